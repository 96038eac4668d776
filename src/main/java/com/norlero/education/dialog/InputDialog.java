package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * A text field with a send button at the bottom of the screen, above the soft keyboard, which
 * opens with the dialog. Send with blank text only shows a hint; otherwise the sheet closes
 * (hiding the keyboard) and the trimmed text goes to the listener. Touching outside closes it
 * without sending.
 */
public class InputDialog extends BottomBaseDialog<InputDialog> {
    private InputListener listener;
    private EditText mEtText;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_input, null);
        mEtText = view.findViewById(R.id.dialog_input_text);
        view.findViewById(R.id.dialog_input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtText.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(mContext, R.string.dialog_input_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onClick(text);
                }
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mEtText.requestFocus();
    }

    @Override
    public void dismiss() {
        if (mEtText != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    public void setOnclickListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * content is the typed text, trimmed and never empty.
     */
    public interface InputListener {
        void onClick(String content);
    }
}
