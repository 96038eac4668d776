package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Centred form for a teacher joining a class: a name field, a subject row, a confirm button and a
 * close button. Tapping the subject row asks the listener to offer subjects; the pick is put in
 * the row with {@link #setEditSubjectText(String)}. Confirm hands the trimmed name to the listener
 * and close tells it; the listener closes the dialog.
 */
public class CustomNameSubjectDialog extends NameFieldDialog {
    private OnConfirmClickListener listener;
    private TextView mTvSubject;

    public CustomNameSubjectDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_customnamesubject, null);
        mEtName = view.findViewById(R.id.dialog_customnamesubject_name);
        mTvSubject = view.findViewById(R.id.dialog_customnamesubject_subject);
        mTvSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubjectClick();
                }
            }
        });
        view.findViewById(R.id.dialog_customnamesubject_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(mEtName.getText().toString().trim());
                }
            }
        });
        view.findViewById(R.id.dialog_customnamesubject_close).setOnClickListener(new View.OnClickListener() {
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

    /** Shows the picked subject in the subject row; call after {@link #onCreateView()}. */
    public void setEditSubjectText(String subject) {
        onCreateView();
        mTvSubject.setText(subject);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        /** name is the trimmed name field, possibly empty. */
        void onConfirmClick(String name);

        /** The subject row was tapped. */
        void onSubjectClick();

        void onCloseClick();
    }
}
