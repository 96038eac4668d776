/*
 * The three texts are fixed in the constructor, and createView wires the single button.
 * setUiBeforShow copies the stored texts and the title flag into the views, but only once
 * isViewCreated() is true. setShowTitle can be called before or after the view exists: the flag is
 * always stored and applied whenever the views are present.
 */
package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Centred notice with a title, a message and one button. The button calls the listener, which
 * closes the dialog itself; with no listener the button just closes it.
 */
public class CustomConfirmDialog extends CenterDialog {
    private OnConfirmClickListener listener;
    private final String mTitle;
    private final String mContent;
    private final String mBtnText;
    private boolean mShowTitle = true;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvButton;

    public CustomConfirmDialog(Context context, String title, String content, String btnText) {
        super(context);
        mTitle = title;
        mContent = content;
        mBtnText = btnText;
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_customconfirm, null);
        mTvTitle = view.findViewById(R.id.dialog_customconfirm_title);
        mTvContent = view.findViewById(R.id.dialog_customconfirm_content);
        mTvButton = view.findViewById(R.id.dialog_customconfirm_button);
        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over closing, so the dialog stays open unless onConfirmClick
                // dismisses it.
                if (listener != null) {
                    listener.onConfirmClick();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The TextView fields are null until createView has run, and setShowTitle may call this
        // earlier.
        if (!isViewCreated()) {
            return;
        }
        mTvTitle.setText(mTitle);
        // GONE, unlike INVISIBLE, frees the title's space, so the message moves up.
        mTvTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        mTvContent.setText(mContent);
        mTvButton.setText(mBtnText);
    }

    /** Shows or hides the title row; shown unless set. */
    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        // Re-applying at once makes a change on an already created dialog visible without
        // reopening it.
        setUiBeforShow();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
