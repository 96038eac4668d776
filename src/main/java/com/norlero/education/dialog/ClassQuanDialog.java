package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;

import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom sheet of the class circle's header: one row to change the cover picture and a cancel
 * row. The cover row reports position 0 and closes the sheet; cancel only closes it.
 */
public class ClassQuanDialog extends BottomBaseDialog<ClassQuanDialog> {
    private DiscussInfoListener listener;

    public ClassQuanDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_classquan, null);
        view.findViewById(R.id.dialog_classquan_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        view.findViewById(R.id.dialog_classquan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        this.listener = listener;
    }

    /**
     * position is 0, the change-cover row.
     */
    public interface DiscussInfoListener {
        void onClick(int position);
    }
}
