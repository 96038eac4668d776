/*
 * A bottom sheet of wheel columns for picking a date, a time or both within the Builder's [min,
 * max]. onCreateDialog turns min, max and the clamped current moment into five-field arrays, adds
 * one wheel per shown field and calls refreshFrom, which rebuilds each wheel's rows from the
 * fields before it. A wheel change writes its value into mValues and refreshes the later fields.
 * The sure button turns mValues back into milliseconds for the listener.
 */
package com.commonlibrary.widget.TimePickerDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonlibrary.R;
import com.commonlibrary.widget.TimePickerDialog.data.Type;
import com.commonlibrary.widget.TimePickerDialog.listener.OnDateSetListener;
import com.commonlibrary.widget.pickerview.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：日期/时间选择框（DialogFragment），从屏幕底部弹出。
 * Made by {@link Builder}; shows the columns of its {@link Type} and never lets a moment outside
 * [min, max] be chosen. The sure button reports the chosen moment to the listener and closes the
 * dialog; the cancel button only closes it.
 */
public class TimePickerDialog extends DialogFragment {
    /**
     * Indices into the five arrays, ordered from coarse to fine, since each field's range depends
     * only on the fields before it.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;

    /**
     * Set only by Builder.build and not kept in saved state, so it is null in a fragment that the
     * system rebuilt.
     */
    private Builder mConfig;
    /** The chosen fields: year, month (1-12), day, hour, minute. */
    private final int[] mValues = new int[5];
    private final int[] mMin = new int[5];
    private final int[] mMax = new int[5];
    /**
     * Stays null for the fields that the type does not show; refreshFrom still clamps their
     * values.
     */
    private final WheelView[] mWheels = new WheelView[5];
    /** The first value of each wheel's rows, to turn a row back into a value. */
    private final int[] mFirst = new int[5];

    /**
     * Fragments need a public no-argument constructor to be recreated; dialogs are made through
     * Builder.
     */
    public TimePickerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system brings back after its process died has lost its builder.
        if (mConfig == null) dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LibBottomDialog);
        // Without a builder there is nothing to show, and onCreate has already asked for a
        // dismiss.
        if (mConfig == null) return dialog;
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.lib_dialog_picker, null);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);

        root.findViewById(R.id.lib_picker_bar).setBackgroundColor(mConfig.themeColor);
        ((TextView) root.findViewById(R.id.lib_picker_title)).setText(mConfig.title);
        TextView cancel = (TextView) root.findViewById(R.id.lib_picker_cancel);
        cancel.setText(mConfig.cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sure = (TextView) root.findViewById(R.id.lib_picker_submit);
        sure.setText(mConfig.sureText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the moment is built from mValues as the wheels left
                // them.
                if (mConfig.callBack != null) mConfig.callBack.onDateSet(TimePickerDialog.this, getChosenMillis());
                dismiss();
            }
        });

        Calendar min = calendar(mConfig.minMillis);
        // A maximum below the minimum is raised to it, and the current moment is clamped into the
        // range: min 10:00, max 8:00 and current 12:00 give max 10:00 and current 10:00.
        Calendar max = calendar(Math.max(mConfig.minMillis, mConfig.maxMillis));
        Calendar current = calendar(Math.max(mConfig.minMillis, Math.min(mConfig.currentMillis, max.getTimeInMillis())));
        fields(min, mMin);
        fields(max, mMax);
        // mValues starts as the clamped current moment; fields without a wheel keep these values
        // through to getChosenMillis.
        fields(current, mValues);

        LinearLayout wheels = (LinearLayout) root.findViewById(R.id.lib_picker_wheels);
        boolean date = mConfig.type != Type.HOURS_MINS;
        boolean time = mConfig.type != Type.YEAR_MONTH_DAY;
        if (date) {
            // The year column takes 1.2 shares of the row width, against 1 for each other column.
            addWheel(wheels, YEAR, 1.2f);
            addWheel(wheels, MONTH, 1f);
            addWheel(wheels, DAY, 1f);
        }
        if (time) {
            addWheel(wheels, HOUR, 1f);
            addWheel(wheels, MINUTE, 1f);
        }
        // Fills every added wheel and clamps all five values before the dialog shows.
        refreshFrom(YEAR);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addWheel(LinearLayout parent, final int field, float weight) {
        WheelView wheel = new WheelView(getActivity());
        wheel.setCyclic(mConfig.cyclic);
        wheel.setTextSize(mConfig.textSize);
        wheel.setTextColorCenter(mConfig.textSelectorColor);
        wheel.setTextColorOut(mConfig.textNormalColor);
        wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView w, int index) {
                // A row index becomes a value by adding the value of the first row: with months 3
                // to 12, row 2 is month 5.
                mValues[field] = mFirst[field] + index;
                // Later fields are rebuilt because their ranges depend on this one; this field and
                // the earlier ones keep their rows.
                refreshFrom(field + 1);
            }
        });
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        mWheels[field] = wheel;
    }

    /**
     * Recomputes the rows of the wheels from field on, since the range of a field depends on the
     * fields before it, and moves each value into its range.
     */
    private void refreshFrom(int from) {
        // Each flag stays true while every earlier field equals that of min (or max), and only
        // then does min's (or max's) bound apply to the next field; otherwise the field's full
        // calendar range applies. With min 2020-03-15 10:30 and year 2020, months run 3 to 12;
        // month 3 gives days 15 to 31, month 4 gives days 1 to 30.
        boolean atMin = true, atMax = true;
        for (int field = YEAR; field <= MINUTE; field++) {
            int low = atMin ? mMin[field] : lowest(field);
            int high = atMax ? mMax[field] : highest(field);
            // Earlier fields keep their values and rows, but they are still walked so that the
            // flags are right by the time field from is reached.
            if (field >= from) {
                // Applied whether or not the field has a wheel, so every value ends inside its
                // current range.
                mValues[field] = Math.max(low, Math.min(mValues[field], high));
                WheelView wheel = mWheels[field];
                if (wheel != null) {
                    List<String> rows = new ArrayList<>();
                    for (int v = low; v <= high; v++) rows.add(label(field, v));
                    mFirst[field] = low;
                    wheel.setItems(rows);
                    wheel.setCurrentItem(mValues[field] - low);
                }
            }
            // Uses the clamped value, so a value pulled up to min's makes the next field start at
            // min's bound.
            atMin = atMin && mValues[field] == mMin[field];
            atMax = atMax && mValues[field] == mMax[field];
        }
    }

    /**
     * YEAR never gets here, because both flags are still true at the first field, so its range is
     * always that of min and max.
     */
    private int lowest(int field) {
        return field == MONTH || field == DAY ? 1 : 0;
    }

    private int highest(int field) {
        switch (field) {
            case MONTH:
                return 12;
            case DAY:
                Calendar c = Calendar.getInstance();
                c.clear();
                // Uses the year and month already clamped in this pass, so February 2024 gives 29
                // and February 2023 gives 28; Calendar months count from 0.
                c.set(mValues[YEAR], mValues[MONTH] - 1, 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            case HOUR:
                return 23;
            case MINUTE:
                return 59;
            default:
                return Integer.MAX_VALUE;
        }
    }

    private String label(int field, int value) {
        switch (field) {
            case YEAR:
                return value + mConfig.yearText;
            case MONTH:
                // Locale.US keeps ASCII digits, and %02d pads to two places, so 5 becomes "05"
                // before the unit text.
                return String.format(Locale.US, "%02d", value) + mConfig.monthText;
            case DAY:
                return String.format(Locale.US, "%02d", value) + mConfig.dayText;
            case HOUR:
                return String.format(Locale.US, "%02d", value) + getString(R.string.lib_picker_hour);
            default:
                return String.format(Locale.US, "%02d", value) + getString(R.string.lib_picker_minute);
        }
    }

    private long getChosenMillis() {
        Calendar c = Calendar.getInstance();
        // clear() resets every field, so the result holds only the five chosen fields, with second
        // and millisecond 0, in the default time zone.
        c.clear();
        c.set(mValues[YEAR], mValues[MONTH] - 1, mValues[DAY], mValues[HOUR], mValues[MINUTE], 0);
        return c.getTimeInMillis();
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static void fields(Calendar c, int[] out) {
        out[YEAR] = c.get(Calendar.YEAR);
        // Calendar months count from 0, while the arrays hold 1 to 12.
        out[MONTH] = c.get(Calendar.MONTH) + 1;
        out[DAY] = c.get(Calendar.DAY_OF_MONTH);
        out[HOUR] = c.get(Calendar.HOUR_OF_DAY);
        out[MINUTE] = c.get(Calendar.MINUTE);
    }

    /**
     * 构建器。Colours are colour values (not resource ids); the text size is in sp. Without a
     * minimum or maximum the range is 50 years either side of now; without a current moment the
     * dialog opens at now.
     */
    public static class Builder {
        /**
         * Package-private, so the dialog reads them directly from the builder it keeps.
         */
        OnDateSetListener callBack;
        String cancelText = "取消";
        String sureText = "确定";
        String title = "";
        String yearText = "";
        String monthText = "";
        String dayText = "";
        boolean cyclic;
        long minMillis;
        long maxMillis;
        long currentMillis;
        /**
         * Record which of the three moments were given, so that build fills in only the others,
         * even when a given value is 0.
         */
        boolean minSet, maxSet, currentSet;
        int themeColor = 0xfff5f5f5;
        Type type = Type.ALL;
        int textNormalColor = 0xffaaaaaa;
        int textSelectorColor = 0xff333333;
        int textSize = 17;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Takes the text itself, not a resource id.
         */
        public Builder setCancelStringId(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSureStringId(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        /** Unit shown after each year. */
        public Builder setYearText(String yearText) {
            this.yearText = yearText;
            return this;
        }

        public Builder setMonthText(String monthText) {
            this.monthText = monthText;
            return this;
        }

        public Builder setDayText(String dayText) {
            this.dayText = dayText;
            return this;
        }

        /** Whether the wheels wrap around from their last row to their first. */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long minMillis) {
            this.minMillis = minMillis;
            this.minSet = true;
            return this;
        }

        public Builder setMaxMillseconds(long maxMillis) {
            this.maxMillis = maxMillis;
            this.maxSet = true;
            return this;
        }

        public Builder setCurrentMillseconds(long currentMillis) {
            this.currentMillis = currentMillis;
            this.currentSet = true;
            return this;
        }

        /** Background colour of the bar with the cancel and sure buttons. */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** Text colour of the rows that are not selected. */
        public Builder setWheelItemTextNormalColor(int color) {
            this.textNormalColor = color;
            return this;
        }

        /** Text colour of the selected rows. */
        public Builder setWheelItemTextSelectorColor(int color) {
            this.textSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Fills each moment that was not given: current becomes now, and min and max lie 50
         * calendar years before and after now. The builder object itself, not a copy, becomes the
         * dialog's config.
         */
        public TimePickerDialog build() {
            long now = System.currentTimeMillis();
            if (!currentSet) currentMillis = now;
            if (!minSet) {
                Calendar c = calendar(now);
                c.add(Calendar.YEAR, -50);
                minMillis = c.getTimeInMillis();
            }
            if (!maxSet) {
                Calendar c = calendar(now);
                c.add(Calendar.YEAR, 50);
                maxMillis = c.getTimeInMillis();
            }
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mConfig = this;
            return dialog;
        }
    }
}
