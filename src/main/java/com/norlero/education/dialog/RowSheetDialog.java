package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom sheet of rows: a row closes the sheet and reports its position to the listener; the
 * cancel row only closes it.
 *
 * @param <T> the subclass itself
 */
public abstract class RowSheetDialog<T extends RowSheetDialog<T>> extends BottomBaseDialog<T> {
    private RowListener mRowListener;

    public RowSheetDialog(Context context) {
        super(context);
    }

    /** Makes the view a row that closes the sheet and reports pos. */
    protected void setRow(View row, final int pos) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onRow(pos);
            }
        });
    }

    /** Tells the listener the row tapped; a sheet with a listener of its own type overrides this. */
    protected void onRow(int pos) {
        if (mRowListener != null) {
            mRowListener.onClick(pos);
        }
    }

    /** Makes the view the cancel row, which only closes the sheet. */
    protected void setCancel(View cancel) {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void setRowListener(RowListener listener) {
        mRowListener = listener;
    }

    /** Shows the title, or hides its view while the title is empty. */
    protected static void showTitle(TextView view, CharSequence title) {
        view.setText(title);
        view.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Told the position of the row tapped. */
    public interface RowListener {
        void onClick(int pos);
    }
}
