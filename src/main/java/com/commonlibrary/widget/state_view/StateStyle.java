/*
 * Turns the sv_* attributes of one inflated view into a background and a text colour that follow
 * the view's state. apply reads the attributes once, right after the view's own constructor, and
 * hands the same TypedArray to applyBackground and then applyTextColor. Each of the two does
 * nothing unless at least one of its own attributes is set, so an XML background or textColor is
 * kept when only the other group is given. Both build their state lists in the same order from the
 * shared state arrays below.
 */
package com.commonlibrary.widget.state_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * 类描述：StateTextView 和 StateEditText 共用：把 sv_* 属性变成随状态变化的背景和文字颜色。
 * Three looks: "unable" while disabled, "pressed" while pressed, focused or selected, "normal"
 * otherwise. A look that has no colour of its own takes the normal one.
 */
final class StateStyle {
    /**
     * A negative attribute id matches when that state is off, so this set matches any view that is
     * not enabled.
     */
    private static final int[] UNABLE = {-android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    /**
     * An empty set matches every state, so it must stay last: both state lists use the first entry
     * that matches.
     */
    private static final int[] NORMAL = {};

    private StateStyle() {
    }

    static void apply(TextView view, Context context, AttributeSet attrs) {
        // Views built without XML have no attributes and keep their default look.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LibStateView);
        try {
            applyBackground(view, a);
            applyTextColor(view, a);
        } finally {
            // Recycling in finally returns the array even when applying throws.
            a.recycle();
        }
    }

    private static void applyBackground(TextView view, TypedArray a) {
        boolean hasBackground = a.hasValue(R.styleable.LibStateView_sv_normalBackgroundColor)
                || a.hasValue(R.styleable.LibStateView_sv_pressedBackgroundColor)
                || a.hasValue(R.styleable.LibStateView_sv_unableBackgroundColor)
                || a.hasValue(R.styleable.LibStateView_sv_normalStrokeColor)
                || a.hasValue(R.styleable.LibStateView_sv_pressedStrokeColor)
                || a.hasValue(R.styleable.LibStateView_sv_unableStrokeColor);
        if (!hasBackground) return;
        float radius = a.getDimension(R.styleable.LibStateView_sv_radius, 0);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.LibStateView_sv_strokeWidth, 0);
        int normalBg = a.getColor(R.styleable.LibStateView_sv_normalBackgroundColor, 0);
        // Unset looks fall back to the normal colour. With only sv_normalBackgroundColor given,
        // all three shapes get that colour. With no background colour at all, the fill is 0, which
        // is fully transparent.
        int pressedBg = a.getColor(R.styleable.LibStateView_sv_pressedBackgroundColor, normalBg);
        int unableBg = a.getColor(R.styleable.LibStateView_sv_unableBackgroundColor, normalBg);
        int normalStroke = a.getColor(R.styleable.LibStateView_sv_normalStrokeColor, 0);
        int pressedStroke = a.getColor(R.styleable.LibStateView_sv_pressedStrokeColor, normalStroke);
        int unableStroke = a.getColor(R.styleable.LibStateView_sv_unableStrokeColor, normalStroke);

        // One drawable object serves the pressed, focused and selected states.
        GradientDrawable pressed = shape(radius, strokeWidth, pressedBg, pressedStroke);
        StateListDrawable states = new StateListDrawable();
        // Order decides which look wins when several states hold. A disabled view that is also
        // focused shows the unable shape, because UNABLE comes before FOCUSED.
        states.addState(UNABLE, shape(radius, strokeWidth, unableBg, unableStroke));
        states.addState(PRESSED, pressed);
        states.addState(FOCUSED, pressed);
        states.addState(SELECTED, pressed);
        states.addState(NORMAL, shape(radius, strokeWidth, normalBg, normalStroke));
        // The padding set in XML is kept; a new background would otherwise reset it.
        int left = view.getPaddingLeft(), top = view.getPaddingTop();
        int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
        ViewCompat.setBackground(view, states);
        view.setPadding(left, top, right, bottom);
    }

    private static GradientDrawable shape(float radius, int strokeWidth, int color, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radius);
        d.setColor(color);
        // Without a positive sv_strokeWidth the stroke colours are read, but no border is drawn.
        if (strokeWidth > 0) d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    private static void applyTextColor(TextView view, TypedArray a) {
        boolean hasText = a.hasValue(R.styleable.LibStateView_sv_normalTextColor)
                || a.hasValue(R.styleable.LibStateView_sv_pressedTextColor)
                || a.hasValue(R.styleable.LibStateView_sv_unableTextColor);
        if (!hasText) return;
        // The fallback is the colour the view already has from its XML or theme, since the
        // superclass constructor ran first.
        int normal = a.getColor(R.styleable.LibStateView_sv_normalTextColor, view.getCurrentTextColor());
        int pressed = a.getColor(R.styleable.LibStateView_sv_pressedTextColor, normal);
        int unable = a.getColor(R.styleable.LibStateView_sv_unableTextColor, normal);
        view.setTextColor(new ColorStateList(
                new int[][]{UNABLE, PRESSED, FOCUSED, SELECTED, NORMAL},
                new int[]{unable, pressed, pressed, pressed, normal}));
    }
}
