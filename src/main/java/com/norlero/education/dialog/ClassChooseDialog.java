package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonlibrary.widget.pickerview.view.WheelView;
import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that picks one string (a class, school, subject, appellation, ...) on a wheel.
 * Confirm reports the string in the middle and its position in the list given to
 * {@link #setData(List)}, then closes the sheet; cancel only closes it. The wheel keeps its
 * position when the same dialog is shown again.
 */
public class ClassChooseDialog extends BottomBaseDialog<ClassChooseDialog> {
    private ChooseListener listener;
    private final List<String> mDataLists = new ArrayList<>();
    private CharSequence mTitle;
    private TextView mTvTitle;
    private WheelView mWheelView;

    public ClassChooseDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_classchoose, null);
        mTvTitle = view.findViewById(R.id.dialog_classchoose_title);
        mWheelView = new WheelView(mContext);
        mWheelView.setItems(mDataLists);
        LinearLayout wheels = view.findViewById(R.id.dialog_classchoose_wheels);
        wheels.addView(mWheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.findViewById(R.id.dialog_classchoose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_classchoose_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                int position = mWheelView.getCurrentItem();
                // With an empty list there is nothing to report.
                if (listener != null && position >= 0 && position < mDataLists.size()) {
                    listener.onClick(mDataLists.get(position), position);
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        refresh();
    }

    /** The strings on the wheel, copied; a null list empties the wheel. */
    public void setData(List<String> data) {
        mDataLists.clear();
        if (data != null) {
            mDataLists.addAll(data);
        }
        if (mWheelView != null) {
            mWheelView.setItems(mDataLists);
        }
    }

    /** The title in the bar; "请选择" unless set. */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        refresh();
    }

    public void setOnclickListener(ChooseListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        if (mTitle == null) {
            mTvTitle.setText(R.string.dialog_choose);
        } else {
            mTvTitle.setText(mTitle);
        }
    }

    /**
     * s is the chosen string, position its index in the list given to setData.
     */
    public interface ChooseListener {
        void onClick(String s, int position);
    }
}
