package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom sheet that asks a question (the title) with one confirming row and a cancel row. The
 * confirming row reports position 0 to the listener and closes the sheet; cancel only closes it.
 */
public class ClassOutDialog extends BottomBaseDialog<ClassOutDialog> {
    private DiscussInfoListener listener;
    private CharSequence mTitle;
    private String mItem1;
    private TextView mTvTitle;
    private TextView mTvItem1;

    public ClassOutDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_classout, null);
        mTvTitle = view.findViewById(R.id.dialog_classout_title);
        mTvItem1 = view.findViewById(R.id.dialog_classout_item1);
        mTvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        view.findViewById(R.id.dialog_classout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        refresh();
    }

    /** The question above the rows; the title row is hidden while it is empty. */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        refresh();
    }

    /** The text of the confirming row; "退出" unless set. */
    public void setItem1(String item1) {
        mItem1 = item1;
        refresh();
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(mTitle == null || mTitle.length() == 0 ? View.GONE : View.VISIBLE);
        if (mItem1 != null) {
            mTvItem1.setText(mItem1);
        }
    }

    /**
     * pos is 0, the confirming row; cancel is not reported.
     */
    public interface DiscussInfoListener {
        void onClick(int pos);
    }
}
