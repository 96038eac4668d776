package com.norlero.education.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog in the middle of the screen, 85% of the screen wide, that shows the view its subclass
 * builds in {@link #createView()}. Callers may build the view early with {@link #onCreateView()}
 * and fill it with {@link #setUiBeforShow()} before they show the dialog; both also run when the
 * dialog is first shown, so a caller that only calls show() gets the same dialog.
 */
public abstract class CenterDialog extends Dialog {
    protected Context mContext;
    private View mContentView;

    public CenterDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the content view; called once. */
    protected abstract View createView();

    /**
     * Builds the content on the first call and makes it the dialog's content; later calls return
     * the same view.
     */
    public View onCreateView() {
        if (mContentView == null) {
            mContentView = createView();
            setContentView(mContentView);
        }
        return mContentView;
    }

    /** Puts the texts and visibilities set so far on the built views. */
    public abstract void setUiBeforShow();

    /** Whether {@link #onCreateView()} has built the views yet. */
    protected boolean isViewCreated() {
        return mContentView != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView();
        setUiBeforShow();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
