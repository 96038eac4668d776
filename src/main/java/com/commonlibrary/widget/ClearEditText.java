/*
 * Lets the user empty the field with one tap. The clear drawable is picked once in init.
 * updateClearButton, called by the text watcher and the focus callback, puts that drawable into
 * the right slot or takes it out, and onTouchEvent reads a lift near the right edge as a tap on it
 * while it shows.
 */
package com.commonlibrary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.commonlibrary.R;

/**
 * 类描述：带清除按钮的输入框。
 * While it has the focus and some text, a clear button shows at its right end; a tap on it
 * empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable end = getCompoundDrawables()[2];
        // A right drawable set in XML is used as the clear button instead of the library's.
        mClearDrawable = end != null ? end : ContextCompat.getDrawable(getContext(), R.drawable.lib_ic_clear);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the library
        // drawable gets a square 1.1 times the text size: 40px text gives 44px.
        int size = (int) (getTextSize() * 1.1f);
        if (end == null) mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Run once here so that a right drawable from XML is hidden at once on an unfocused or
        // empty field.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Called after super, so hasFocus() already gives the new state and the button hides when
        // focus leaves.
        updateClearButton();
    }

    private void updateClearButton() {
        if (mClearDrawable == null) return;
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Left, top and bottom drawables are passed back unchanged; only the right slot changes.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Width 600, right padding 20, drawable 44 and drawable padding 10 give a hit area for
            // x from 526 to 600, the padding included.
            int left = right - mClearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // The watcher then hides the button; returning true keeps super from handling this
                // lift.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
