package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;

import com.norlero.education.R;

/**
 * Bottom sheet of the class circle's header: one row to change the cover picture and a cancel
 * row. The cover row reports position 0 and closes the sheet; cancel only closes it.
 */
public class ClassQuanDialog extends RowSheetDialog<ClassQuanDialog> {

    public ClassQuanDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_classquan, null);
        setRow(view.findViewById(R.id.dialog_classquan_bg), 0);
        setCancel(view.findViewById(R.id.dialog_classquan_cancel));
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        setRowListener(listener);
    }

    /**
     * position is 0, the change-cover row.
     */
    public interface DiscussInfoListener extends RowListener {
    }
}
