package com.norlero.education.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.VersionEntity;

/**
 * Centred notice of a new app version: its explanation and the buttons "以后再说", which closes
 * the dialog, and "立即更新", which hands the version to the listener (the caller starts the
 * download and closes the dialog). Back and touches outside do not close it.
 */
public class UpdateVersionDialog extends CenterDialog {
    private OnUpCheckVersionListener listener;
    private final VersionEntity mBean;
    private String mExplain;
    private TextView mTvExplain;

    public UpdateVersionDialog(Context context, VersionEntity bean) {
        super(context);
        mBean = bean;
        setCancelable(false);
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_updateversion, null);
        mTvExplain = view.findViewById(R.id.dialog_updateversion_explain);
        mTvExplain.setMovementMethod(new ScrollingMovementMethod());
        view.findViewById(R.id.dialog_updateversion_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_updateversion_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdate(mBean);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        if (isViewCreated()) {
            mTvExplain.setText(mExplain);
        }
    }

    /**
     * Shows the dialog with the version's explanation.
     *
     * @param url     the download URL; not shown (the listener gets the whole version)
     * @param explain the release notes shown in the dialog
     */
    public void showWithContent(String url, String explain) {
        mExplain = explain;
        setUiBeforShow();
        show();
    }

    public void setOnCheckVersionBtn(OnUpCheckVersionListener listener) {
        this.listener = listener;
    }

    public interface OnUpCheckVersionListener {
        /** bean is the version given to the constructor. */
        void onUpdate(VersionEntity bean);
    }
}
