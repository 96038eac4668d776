/*
 * Keeps a phone number field in 3-4-4 groups as the user types. After each edit, afterTextChanged
 * strips the text to ASCII digits, cuts it to 11, regroups it with spaces and puts the cursor back
 * after the same count of digits. mFormatting stops that replacement from formatting itself again.
 */
package com.commonlibrary.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 类描述：手机号输入框：按 3-4-4 分组显示，如 "138 0013 8000"。
 * Takes at most 11 digits; anything else typed or pasted is dropped. {@link #getPhoneText()}
 * gives the digits without the spaces.
 */
public class PhoneEditText extends AppCompatEditText {
    private static final int MAX_DIGITS = 11;
    private boolean mFormatting;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 11 digits and the 2 spaces between the groups.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DIGITS + 2)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires this watcher again; the flag makes that nested call return
                // at once.
                if (mFormatting) return;
                format(s);
            }
        });
    }

    /** The number as typed, digits only; "" when the field is empty. */
    public String getPhoneText() {
        return digitsOf(getText() == null ? "" : getText().toString());
    }

    private void format(Editable s) {
        String text = s.toString();
        // A negative selection end means there is no cursor, and it is then taken as the end of
        // the text.
        int cursor = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        // The cursor is kept after the same number of digits as before.
        int digitsBeforeCursor = digitsOf(text.substring(0, Math.min(cursor, text.length()))).length();
        String digits = digitsOf(text);
        if (digits.length() > MAX_DIGITS) digits = digits.substring(0, MAX_DIGITS);
        String grouped = group(digits);
        if (!grouped.equals(text)) {
            mFormatting = true;
            // The grouped text is at most 13 characters, so the length filter passes the whole
            // replacement.
            s.replace(0, s.length(), grouped);
            mFormatting = false;
        }
        // Typing 8 at the end of "138 00138" (cursor 9, 8 digits before it) gives "138 0013 8" and
        // cursor 10. Backspace over the space in "138 0013" leaves "1380013" with 3 digits before
        // the cursor; regrouping puts the space back and the cursor goes to 3, just before it. The
        // min covers digits cut off past 11.
        int position = positionAfterDigits(grouped, Math.min(digitsBeforeCursor, digits.length()));
        if (position != getSelectionEnd()) setSelection(position);
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII 0 to 9 are kept; every other character, digits of other scripts included,
            // is dropped.
            if (c >= '0' && c <= '9') digits.append(c);
        }
        return digits.toString();
    }

    /** "13800138000" becomes "138 0013 8000". */
    private static String group(String digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the 4th and 8th digits, which gives groups of 3, 4 and 4.
            if (i == 3 || i == 7) out.append(' ');
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    private static int positionAfterDigits(String grouped, int digitCount) {
        // Zero digits means the start. Otherwise the result is the index just past the
        // digitCount-th digit, which leaves the cursor before a following space, not after it.
        if (digitCount == 0) return 0;
        int seen = 0;
        for (int i = 0; i < grouped.length(); i++) {
            if (grouped.charAt(i) != ' ' && ++seen == digitCount) return i + 1;
        }
        return grouped.length();
    }
}
