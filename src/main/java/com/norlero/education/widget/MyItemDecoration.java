/*
 * Draws divider lines for a grid RecyclerView. getItemOffsets reserves a gap to the right of and
 * below each item, and onDraw paints a line into each gap. Both ask isLastColumn, so the last item
 * of each row gets neither a right gap nor a right line.
 */
package com.norlero.education.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlero.education.R;

/**
 * 网格菜单的分隔线：每格右边和下边各一条细线，最右一列不画右线
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;

    public MyItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.line_color));
        // The thickness is the display density truncated, but at least 1 px, so density 2.75 gives
        // 2.
        mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs one thickness past the item's right edge so it fills the corner
            // where it meets the right-hand line.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mSize, child.getBottom() + mSize, mPaint);
            if (!isLastColumn(child, parent)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
            }
        }
    }

    private boolean isLastColumn(View view, RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            // Without a GridLayoutManager every item counts as last, so only bottom gaps and lines
            // remain.
            return true;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // The column is taken as position modulo span count, which holds while each item takes one
        // span; with 3 spans, positions 2, 5 and 8 are last. A child with no adapter position
        // counts as not last.
        return position != RecyclerView.NO_POSITION && position % spanCount == spanCount - 1;
    }
}
