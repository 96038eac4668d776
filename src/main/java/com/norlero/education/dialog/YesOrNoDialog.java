/*
 * Asks a yes-or-no question in a centred dialog. Each setter only stores its value and then calls
 * setUiBeforShow, which copies the stored title visibility, question and confirm text into the
 * views once they exist. The setters can therefore be called before or after the view is created.
 * Each button dismisses the dialog first and only then calls the listener, so the listener runs
 * with the dialog already closing.
 */
package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Centred question with cancel and confirm buttons. Either button closes the dialog and then
 * tells the listener which one was tapped.
 */
public class YesOrNoDialog extends CenterDialog {
    private OnConfirmClickListener listener;
    private String mContent;
    private String mBtnConfirmText;
    /**
     * Defaults to true, so the title shows until setmIsShowTitle(false) is called.
     */
    private boolean mIsShowTitle = true;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvConfirm;

    public YesOrNoDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_yesorno, null);
        mTvTitle = view.findViewById(R.id.dialog_yesorno_title);
        mTvContent = view.findViewById(R.id.dialog_yesorno_content);
        mTvConfirm = view.findViewById(R.id.dialog_yesorno_confirm);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener set, either button only closes the dialog.
                if (listener != null) {
                    listener.onConfirmClick();
                }
            }
        });
        view.findViewById(R.id.dialog_yesorno_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Stored values are applied here once the views exist, so a setter called earlier is not
        // lost.
        if (!isViewCreated()) {
            return;
        }
        mTvTitle.setVisibility(mIsShowTitle ? View.VISIBLE : View.GONE);
        // The question is set even when null, so a missing question shows as empty text.
        mTvContent.setText(mContent);
        // A null confirm text keeps whatever the button already shows. Passing null later does not
        // restore an earlier text.
        if (mBtnConfirmText != null) {
            mTvConfirm.setText(mBtnConfirmText);
        }
    }

    /** The question. */
    public void setContent(String content) {
        mContent = content;
        setUiBeforShow();
    }

    /** The confirm button's text; "确定" unless set. */
    public void setBtnConfirmText(String btnConfirmText) {
        mBtnConfirmText = btnConfirmText;
        setUiBeforShow();
    }

    /** Shows or hides the title "提示"; shown unless set. */
    public void setmIsShowTitle(boolean isShowTitle) {
        mIsShowTitle = isShowTitle;
        setUiBeforShow();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
