/*
 * Lays out up to nine GlideImageViews in a grid of three columns with equal square cells.
 * setPictures reuses, trims or adds child images to match the url count, starts each one loading
 * and asks for a new layout. onMeasure and onLayout both get the cell side from the width through
 * cellSize, so measuring and placing agree on the grid.
 */
package com.commonlibrary.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.commonlibrary.R;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

/**
 * 类描述：九宫格图片：把一组图片地址排成每行三张的方格。
 * At most nine pictures, each a square cell that is center-cropped; the cells are
 * lib_pictures_spacing apart. With no pictures the layout takes no room.
 */
public class PicturesLayout extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int MAX_PICTURES = 9;
    /**
     * Gap in pixels between neighbouring cells, both across and down.
     */
    private final int mSpacing;

    public PicturesLayout(Context context) {
        this(context, null);
    }

    public PicturesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicturesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.lib_pictures_spacing);
    }

    /** Shows the pictures of the urls (the first nine); null or empty shows none. */
    public void setPictures(List<String> urls) {
        // Caps the count at nine: ten urls give nine cells and the tenth is ignored. A count above
        // 0 means urls is not null, so the loop below can call urls.get.
        int count = urls == null ? 0 : Math.min(urls.size(), MAX_PICTURES);
        while (getChildCount() > count) removeViewAt(getChildCount() - 1);
        while (getChildCount() < count) {
            GlideImageView image = new GlideImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
        }
        // Every child is loaded again, reused ones included, so an old picture gives way to the
        // new url.
        for (int i = 0; i < count; i++) ((GlideImageView) getChildAt(i)).load(urls.get(i));
        requestLayout();
    }

    private int cellSize(int width) {
        // The width left after padding and the two gaps is split in three and truncated. For
        // example, 1080 px with no padding and 12 px spacing gives (1080 - 24) / 3 = 352. A width
        // too narrow for the gaps gives 0 rather than a negative size.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mSpacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int count = getChildCount();
        // Rounds up, so four pictures need two rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(cellSpec, cellSpec);
        // With the numbers above, two rows take 2 * 352 + 12 = 716 px plus the vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child 4 sits in column 1, row 1; with the numbers above its left edge is paddingLeft
            // + 364.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mSpacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mSpacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
