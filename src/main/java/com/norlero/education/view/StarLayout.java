/*
 * Builds a horizontal row of five star images once, in the constructor; setChoose then only swaps
 * their images.
 */
package com.norlero.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlero.education.R;

/**
 * 星级：一排五颗星，前 choose 颗点亮
 */
public class StarLayout extends LinearLayout {

    private static final int MAX = 5;

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 14 dp in pixels, used as the side of each square star, with a quarter of it as right
        // margin; at density 3 that is 42 px and 10 px.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            star.setLayoutParams(params);
            star.setImageResource(R.mipmap.star_off);
            addView(star);
        }
    }

    /**
     * 点亮前 choose 颗星（超出范围按 0 或 5 算）
     */
    public void setChoose(int choose) {
        // Assumes the first five children are the stars added in the constructor. A choose of 3
        // lights indices 0 to 2, and any value below 1 lights none.
        for (int i = 0; i < MAX; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < choose ? R.mipmap.star_on : R.mipmap.star_off);
        }
    }
}
