/*
 * Shows one to three linked wheels in a dialog at the bottom of the screen and reports the chosen
 * rows. The constructor builds the dialog, its buttons and three wheels. setPicker stores the item
 * lists and fills the columns from left to right through fillSecond and fillThird. When the first
 * wheel comes to rest on a new row, the second and third columns are refilled from their row 0;
 * when the second wheel rests, only the third is refilled. Submit reads each wheel's current row
 * and then closes the dialog.
 */
package com.commonlibrary.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonlibrary.R;
import com.commonlibrary.widget.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：一到三列联动的选项选择框，从屏幕底部弹出。
 * Made by {@link com.commonlibrary.widget.pickerview.builder.OptionsPickerBuilder}. The second
 * column lists options2Items.get(row of the first column), the third one
 * options3Items.get(first row).get(second row). A row's text is the item itself if it is a
 * CharSequence, else what its public getPickerViewText() returns, else its toString().
 */
public class OptionsPickerView<T> {
    private final Dialog mDialog;
    private final OnOptionsSelectListener mListener;
    private final LinearLayout mWheelsLayout;
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private final WheelView mWheel3;

    /**
     * The lists are kept by reference; the wheels hold only their display text.
     */
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int titleColor, int titleSize, int subCalSize, int cancelColor,
                             int submitColor, int dividerColor, int textColorCenter,
                             int textColorOut, int contentTextSize) {
        mListener = listener;
        mDialog = new Dialog(context, R.style.LibBottomDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.lib_dialog_picker, null);
        mDialog.setContentView(root);
        // A tap outside closes the dialog without a callback, like cancel.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView title = (TextView) root.findViewById(R.id.lib_picker_title);
        title.setText(titleText);
        title.setTextColor(titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        TextView cancel = (TextView) root.findViewById(R.id.lib_picker_cancel);
        cancel.setTextColor(cancelColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = (TextView) root.findViewById(R.id.lib_picker_submit);
        submit.setTextColor(submitColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no callback when the first column has no rows, but the dialog still
                // closes.
                if (mListener != null && mOptions1Items != null && !mOptions1Items.isEmpty()) {
                    // Math.max turns the -1 of an empty or hidden wheel into 0.
                    mListener.onOptionsSelect(Math.max(0, mWheel1.getCurrentItem()),
                            Math.max(0, mWheel2.getCurrentItem()), Math.max(0, mWheel3.getCurrentItem()), v);
                }
                dismiss();
            }
        });

        // This must be assigned before newWheel runs, because each wheel is added to this layout.
        // The wheels appear from left to right in the order they are created.
        mWheelsLayout = (LinearLayout) root.findViewById(R.id.lib_picker_wheels);
        mWheel1 = newWheel(context, dividerColor, textColorCenter, textColorOut, contentTextSize);
        mWheel2 = newWheel(context, dividerColor, textColorCenter, textColorOut, contentTextSize);
        mWheel3 = newWheel(context, dividerColor, textColorCenter, textColorOut, contentTextSize);
        mWheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                // The wheel calls this only when its row changes, so a fling that lands on the
                // same first row keeps the lower columns as they are.
                fillSecond(index, 0, 0);
            }
        });
        mWheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                fillThird(Math.max(0, mWheel1.getCurrentItem()), index, 0);
            }
        });
    }

    private WheelView newWheel(Context context, int dividerColor, int textColorCenter, int textColorOut,
                               int textSize) {
        WheelView wheel = new WheelView(context);
        wheel.setDividerColor(dividerColor);
        wheel.setTextColorCenter(textColorCenter);
        wheel.setTextColorOut(textColorOut);
        wheel.setTextSize(textSize);
        // Zero width with equal weight makes the visible wheels share the row evenly, and a GONE
        // wheel gives up its share.
        mWheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * Sets the rows of the columns; options2Items and options3Items may be null for fewer columns.
     * The first row of each column is selected.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        // A null list hides its column; an empty list keeps the column shown but with no rows.
        mWheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mWheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        mWheel1.setItems(texts(options1Items));
        mWheel1.setCurrentItem(0);
        // Starts the lower columns at row 0 to match the first wheel.
        fillSecond(0, 0, 0);
    }

    private void fillSecond(int first, int second, int third) {
        // itemAt gives null for a missing sublist, and texts turns that into an empty column; for
        // example, first = 5 with only three sublists.
        mWheel2.setItems(texts(itemAt(mOptions2Items, first)));
        // On an empty wheel setCurrentItem does nothing, so the wheel stays at -1.
        mWheel2.setCurrentItem(second);
        fillThird(first, second, third);
    }

    private void fillThird(int first, int second, int third) {
        // The lookup takes two steps, options3Items.get(first) and then get(second), and each step
        // is null-safe and bounds-checked.
        List<List<T>> byFirst = itemAt(mOptions3Items, first);
        mWheel3.setItems(texts(itemAt(byFirst, second)));
        mWheel3.setCurrentItem(third);
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static List<String> texts(List<?> items) {
        if (items == null) return Collections.emptyList();
        List<String> texts = new ArrayList<>(items.size());
        for (Object item : items) texts.add(textOf(item));
        return texts;
    }

    private static String textOf(Object item) {
        if (item == null) return "";
        if (item instanceof CharSequence) return item.toString();
        try {
            // getMethod finds only public methods, inherited ones included. A missing method or a
            // failing call falls through to toString below.
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            // A null returned text shows as an empty row.
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    public void show() {
        // The guards make repeated show or dismiss calls harmless.
        if (!mDialog.isShowing()) mDialog.show();
    }

    private void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }
}
