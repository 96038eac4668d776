/*
 * Collects the title, button, divider and row styles for an options picker, and build() passes
 * them all to a new OptionsPickerView. Each setter stores one value and returns the builder, so
 * calls can be chained before build().
 */
package com.commonlibrary.widget.pickerview.builder;

import android.content.Context;

import com.commonlibrary.widget.pickerview.listener.OnOptionsSelectListener;
import com.commonlibrary.widget.pickerview.view.OptionsPickerView;

/**
 * 类描述：OptionsPickerView 的构建器。
 * Colours are colour values (not resource ids) and sizes are in sp.
 */
public class OptionsPickerBuilder {
    /**
     * These fields are package-visible and read only by build(), so a setter called after build()
     * does not change a picker already made.
     */
    final Context context;
    /**
     * May be null; the picker then closes on submit without a callback.
     */
    final OnOptionsSelectListener listener;
    String titleText = "";
    /**
     * The defaults are ARGB colour ints with full alpha.
     */
    int titleColor = 0xff333333;
    int titleSize = 16;
    int subCalSize = 15;
    int cancelColor = 0xff999999;
    int submitColor = 0xfff88647;
    int dividerColor = 0xffe5e5e5;
    int textColorCenter = 0xff333333;
    /**
     * Colour of rows outside the dividers.
     */
    int textColorOut = 0xffaaaaaa;
    /**
     * Text size of the wheel rows in sp; each wheel's row height follows it.
     */
    int contentTextSize = 17;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    /** Text size of the cancel and submit buttons. */
    public OptionsPickerBuilder setSubCalSize(int subCalSize) {
        this.subCalSize = subCalSize;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    /** Colour of the lines above and below the selected row. */
    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** Colour of the selected row's text. */
    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /**
     * T is inferred from the assignment, for example OptionsPickerView<String>. Each call makes a
     * new dialog with the values held at that moment.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, titleText, titleColor, titleSize, subCalSize,
                cancelColor, submitColor, dividerColor, textColorCenter, textColorOut, contentTextSize);
    }
}
