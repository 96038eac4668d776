package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Centred form for a parent joining a class: the child's name, the relationship row, a confirm
 * button and a close button. Tapping the relationship row asks the listener to offer
 * relationships; the pick is put in the row with {@link #setEditConnectionText(String)}. Confirm
 * hands the trimmed name and the relationship to the listener and close tells it; the listener
 * closes the dialog.
 */
public class NameConnectionDialog extends CenterDialog {
    private OnConfirmClickListener listener;
    private EditText mEtName;
    private TextView mTvConnection;

    public NameConnectionDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_nameconnection, null);
        mEtName = view.findViewById(R.id.dialog_nameconnection_name);
        mTvConnection = view.findViewById(R.id.dialog_nameconnection_connection);
        mTvConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConnectionClick();
                }
            }
        });
        view.findViewById(R.id.dialog_nameconnection_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(mEtName.getText().toString().trim(),
                            mTvConnection.getText().toString().trim());
                }
            }
        });
        view.findViewById(R.id.dialog_nameconnection_close).setOnClickListener(new View.OnClickListener() {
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
    }

    /** Shows the picked relationship in the relationship row. */
    public void setEditConnectionText(String connection) {
        onCreateView();
        mTvConnection.setText(connection);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        /** name is the trimmed child's name, connection the relationship; either may be empty. */
        void onConfirmClick(String name, String connection);

        /** The relationship row was tapped. */
        void onConnectionClick();

        void onCloseClick();
    }
}
