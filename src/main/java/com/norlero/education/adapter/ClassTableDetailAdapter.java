/*
 * Renders a timetable grid in which each list item is one row of seven text cells (t1–t7) and
 * seven image cells (img1–img7), with a click target per cell (on1–on7). Each bind numbers the
 * row, gives every text cell a background drawn at random from ranColor, and shows a cell only
 * when its text is non-empty. It then reads the select string to show at most one image in place
 * of its text cell. Callers mark a cell by assigning select and rebinding; an empty select hides
 * all images.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ClassTableEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;

import java.util.List;
import java.util.Random;

public class ClassTableDetailAdapter extends BaseQuickAdapter<ClassTableEntity.ListBean, BaseViewHolder> {
    /**
     * Shared by every bind, so a row gets new random colors each time it is rebound, for example
     * while scrolling.
     */
    private Random myRandom = new Random();
    /**
     * Packed color ints passed straight to setBackgroundColor; setColor picks any of the six with
     * equal chance.
     */
    int[] ranColor = new int[]{-2979756, -49859, -9321994, -9407244, -4991899, -16736618};
    /**
     * Format expected by convert: the row index, a comma, then the column index as the final
     * single character, e.g. "3,5".
     */
    public String select = "";
    /**
     * view and view1 are parallel by column: index i addresses the image and the text cell of the
     * same column, so both must keep the same order and length.
     */
    public int[] view = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7};
    public int[] view1 = new int[]{R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7};

    public ClassTableDetailAdapter(@LayoutRes int layoutResId, @Nullable List<ClassTableEntity.ListBean> data) {
        super(layoutResId, data);

    }

    /**
     * nextInt(length) returns 0..length-1, so the index always falls within ranColor.
     */
    private int setColor() {
        int r = myRandom.nextInt(ranColor.length);
        return ranColor[r];
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassTableEntity.ListBean item) {
        // Zero-based adapter position; the label shows it plus one, while select is compared with
        // the zero-based value.
        int position = helper.getPosition();
        helper.setText(R.id.num, position + 1 + "");
        helper.addOnClickListener(R.id.on1);
        helper.addOnClickListener(R.id.on2);
        helper.addOnClickListener(R.id.on3);
        helper.addOnClickListener(R.id.on4);
        helper.addOnClickListener(R.id.on5);
        helper.addOnClickListener(R.id.on6);
        helper.addOnClickListener(R.id.on7);
        helper.setBackgroundColor(R.id.t1, setColor());
        helper.setBackgroundColor(R.id.t2, setColor());
        helper.setBackgroundColor(R.id.t3, setColor());
        helper.setBackgroundColor(R.id.t4, setColor());
        helper.setBackgroundColor(R.id.t5, setColor());
        helper.setBackgroundColor(R.id.t6, setColor());
        helper.setBackgroundColor(R.id.t7, setColor());
        // text
        String one = item.getOne();

        // Null and "" both hide the cell; setVisible(false) makes it invisible, so an empty cell
        // keeps its place in the grid.
        if (one != null && !one.equals("")) {
            helper.setText(R.id.t1, one);
            helper.setVisible(R.id.t1, true);
        } else {
            helper.setVisible(R.id.t1, false);
        }

        String two = item.getTwo();
        if (two != null && !two.equals("")) {
            helper.setText(R.id.t2, two);
            helper.setVisible(R.id.t2, true);
        } else {
            helper.setVisible(R.id.t2, false);
        }
        String three = item.getThree();
        if (three != null && !three.equals("")) {
            helper.setText(R.id.t3, three);
            helper.setVisible(R.id.t3, true);
        } else {
            helper.setVisible(R.id.t3, false);
        }
        String four = item.getFour();
        if (four != null && !four.equals("")) {
            helper.setText(R.id.t4, four);
            helper.setVisible(R.id.t4, true);
        } else {
            helper.setVisible(R.id.t4, false);
        }
        String five = item.getFive();
        if (five != null && !five.equals("")) {
            helper.setText(R.id.t5, five);
            helper.setVisible(R.id.t5, true);
        } else {
            helper.setVisible(R.id.t5, false);
        }
        String six = item.getSix();
        if (six != null && !six.equals("")) {
            helper.setText(R.id.t6, six);
            helper.setVisible(R.id.t6, true);
        } else {
            helper.setVisible(R.id.t6, false);
        }
        String seven = item.getSeven();
        if (seven != null && !seven.equals("")) {
            helper.setText(R.id.t7, seven);
            helper.setVisible(R.id.t7, true);
        } else {
            helper.setVisible(R.id.t7, false);
        }

        // A non-empty select must contain a comma, since indexOf returning -1 would make substring
        // fail. Trace for "3,5": the text before the comma, "3", matches position 3, and the last
        // character "5" parses to 5, so img6 is shown and t6 is hidden; every other row hides all
        // of its images.
        if (!StringUtil.isEmpty(select)) {
            String substring = select.substring(0, select.indexOf(","));
            if ((position + "").equals(substring)) {
                // Only the last character is read, so columns 0–6 are the whole range and a
                // multi-digit column cannot be expressed.
                String endSub = select.substring(select.length() - 1, select.length());
                int i1 = Integer.parseInt(endSub);
                setV(i1, helper);
                helper.setVisible(view1[i1], false);
            } else {
                for (int i = 0; i < view.length; i++) {
                    helper.setGone(view[i], false);
                }
            }
        } else {
            // Rows are recycled, so images must be hidden explicitly here or a previously marked
            // row would keep showing one.
            for (int i = 0; i < view.length; i++) {
                helper.setGone(view[i], false);
            }
        }


    }

    /**
     * Shows (setGone true) only the image at column i1 and removes every other image of the row
     * from layout; i1 must be 0–6.
     */
    private void setV(int i1, BaseViewHolder helper) {
        for (int i = 0; i < view.length; i++) {
            if (i == i1) {
                helper.setGone(view[i1], true);
            } else {
                helper.setGone(view[i], false);
            }
        }
    }


}
