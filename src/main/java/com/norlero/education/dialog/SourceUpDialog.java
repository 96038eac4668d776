package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;

import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom sheet that asks how to upload a class resource: from the phone (0) or from a computer
 * (1). A row reports its position and closes the sheet; cancel only closes it.
 */
public class SourceUpDialog extends BottomBaseDialog<SourceUpDialog> {
    private DiscussInfoListener listener;

    public SourceUpDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_sourceup, null);
        setRow(view.findViewById(R.id.dialog_sourceup_mobile), 0);
        setRow(view.findViewById(R.id.dialog_sourceup_computer), 1);
        view.findViewById(R.id.dialog_sourceup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void setRow(View row, final int pos) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(pos);
                }
            }
        });
    }

    @Override
    public void setUiBeforShow() {
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        this.listener = listener;
    }

    /**
     * pos: 0 upload from the phone, 1 upload from a computer.
     */
    public interface DiscussInfoListener {
        void onClick(int pos);
    }
}
