package com.commonlibrary.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its own colour, with or without an underline, that hands the click to a
 * plain View.OnClickListener. The TextView needs LinkMovementMethod for the click to arrive.
 */
public class SpanClickUtil extends ClickableSpan {
    private final int color;
    private final boolean underline;
    private final View.OnClickListener listener;

    public SpanClickUtil(int color, boolean underline, View.OnClickListener listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
