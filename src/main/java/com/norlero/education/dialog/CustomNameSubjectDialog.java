package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Centred form for a teacher joining a class: a name field, a subject row, a confirm button and a
 * close button. Tapping the subject row asks the listener to offer subjects; the pick is put in
 * the row with {@link #setEditSubjectText(String)}. Confirm hands the trimmed name to the listener
 * and close tells it; the listener closes the dialog.
 */
public class CustomNameSubjectDialog extends CenterDialog {
    private OnConfirmClickListener listener;
    private String mName;
    private boolean mNameEditable = true;
    private EditText mEtName;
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

    @Override
    public void setUiBeforShow() {
        if (!isViewCreated()) {
            return;
        }
        if (mName != null) {
            mEtName.setText(mName);
            mEtName.setSelection(mEtName.length());
            mName = null;
        }
        mEtName.setFocusable(mNameEditable);
        mEtName.setFocusableInTouchMode(mNameEditable);
    }

    /** Fills in the name field. */
    public void setmName(String name) {
        mName = name;
        setUiBeforShow();
    }

    /** 0 locks the name field (e.g. the real name is known already); any other value unlocks it. */
    public void setEtNameNoEdit(int noEdit) {
        mNameEditable = noEdit != 0;
        setUiBeforShow();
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
