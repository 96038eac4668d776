package com.commonlibrary.widget.state_view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 类描述：背景和文字颜色随状态变化的输入框。
 * The colours come from the sv_* XML attributes (values/lib_attrs.xml): a normal, a pressed (also
 * focused or selected) and an unable (disabled) look each for the background, its border and the
 * text, with sv_radius and sv_strokeWidth for the shape.
 */
public class StateEditText extends AppCompatEditText {

    public StateEditText(Context context) {
        super(context);
    }

    public StateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateStyle.apply(this, context, attrs);
    }

    public StateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        StateStyle.apply(this, context, attrs);
    }
}
