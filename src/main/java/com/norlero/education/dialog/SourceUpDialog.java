package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;

import com.norlero.education.R;

/**
 * Bottom sheet that asks how to upload a class resource: from the phone (0) or from a computer
 * (1). A row reports its position and closes the sheet; cancel only closes it.
 */
public class SourceUpDialog extends RowSheetDialog<SourceUpDialog> {

    public SourceUpDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_sourceup, null);
        setRow(view.findViewById(R.id.dialog_sourceup_mobile), 0);
        setRow(view.findViewById(R.id.dialog_sourceup_computer), 1);
        setCancel(view.findViewById(R.id.dialog_sourceup_cancel));
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        setRowListener(listener);
    }

    /**
     * pos: 0 upload from the phone, 1 upload from a computer.
     */
    public interface DiscussInfoListener extends RowListener {
    }
}
