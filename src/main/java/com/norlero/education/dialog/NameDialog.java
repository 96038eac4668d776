package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;

import com.norlero.education.R;

/**
 * Centred form to join a class with one's name: a name field, a confirm button and a close
 * button. Confirm hands the trimmed name to the listener and close tells it; the listener closes
 * the dialog.
 */
public class NameDialog extends NameFieldDialog {
    private OnConfirmClickListener listener;

    public NameDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_name, null);
        mEtName = view.findViewById(R.id.dialog_name_name);
        view.findViewById(R.id.dialog_name_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(mEtName.getText().toString().trim());
                }
            }
        });
        view.findViewById(R.id.dialog_name_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        /** name is the trimmed name field, possibly empty. */
        void onConfirmClick(String name);

        /**
         * Part of the interface the callers implement; this dialog has no relationship row, so it
         * never calls it.
         */
        void onConnectionClick();

        void onCloseClick();
    }
}
