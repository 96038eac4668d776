package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Bottom sheet that asks a question (the title) with one confirming row and a cancel row. The
 * confirming row reports position 0 to the listener and closes the sheet; cancel only closes it.
 */
public class ClassOutDialog extends RowSheetDialog<ClassOutDialog> {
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
        setRow(mTvItem1, 0);
        setCancel(view.findViewById(R.id.dialog_classout_cancel));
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
        setRowListener(listener);
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        showTitle(mTvTitle, mTitle);
        if (mItem1 != null) {
            mTvItem1.setText(mItem1);
        }
    }

    /**
     * pos is 0, the confirming row; cancel is not reported.
     */
    public interface DiscussInfoListener extends RowListener {
    }
}
