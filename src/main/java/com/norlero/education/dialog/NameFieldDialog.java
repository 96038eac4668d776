package com.norlero.education.dialog;

import android.content.Context;
import android.widget.EditText;

/**
 * A centred form with a name field that callers can fill in and lock before it is shown
 * (NameDialog, CustomNameSubjectDialog). The subclass sets {@link #mEtName} in createView().
 */
public abstract class NameFieldDialog extends CenterDialog {
    protected EditText mEtName;
    private String mName;
    private boolean mNameEditable = true;

    public NameFieldDialog(Context context) {
        super(context);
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
}
