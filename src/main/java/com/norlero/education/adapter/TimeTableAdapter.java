/*
 * Binds editable timetable rows: begin and end time labels, a section text field, zebra-striped
 * backgrounds and a delete icon. Edit mode, held in mIsEdit, decides whether the field takes focus
 * and whether the delete icon can appear. The flag is read only while binding, so after setmIsEdit
 * the caller must refresh rows to see the change. Typed text is written back into the bound item
 * through a TextWatcher kept in each field's tag.
 */
package com.norlero.education.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;

import com.norlero.education.R;
import com.norlero.education.entity.TimeTableInfoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.state_view.StateEditText;

import java.util.List;

public class TimeTableAdapter extends BaseQuickAdapter<TimeTableInfoEntity.ListBean, BaseViewHolder> {

    private boolean mIsEdit = false;

    public TimeTableAdapter(@LayoutRes int layoutResId, @Nullable List<TimeTableInfoEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeTableInfoEntity.ListBean item) {
        // Defaulting to "00:00" first means an empty time, or a recycled row, never keeps an
        // earlier value.
        helper.setText(R.id.tv_start_time, "00:00");
        if (!StringUtil.isEmpty(item.getBegin_time())) {
            helper.setText(R.id.tv_start_time, item.getBegin_time());
        }
        helper.setText(R.id.tv_end_time, "00:00");
        if (!StringUtil.isEmpty(item.getEnd_time())) {
            helper.setText(R.id.tv_end_time, item.getEnd_time());
        }
        helper.getPosition();

        // Even positions get white and odd ones light grey: row 0 is white, row 1 grey, row 2
        // white.
        if (helper.getPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.layout_time_talbe, Color.parseColor("#FFFFFF"));
        } else {
            helper.setBackgroundColor(R.id.layout_time_talbe, Color.parseColor("#F6F5F5"));
        }

        // Only rows after the sixth (position 6 and up) can show the delete icon, and only in edit
        // mode. The first six rows always hide it.
        if (helper.getPosition() > 5) {
            helper.setVisible(R.id.img_time_table_delete, mIsEdit);
        } else {
            helper.setVisible(R.id.img_time_table_delete, false);
        }
        helper.addOnClickListener(R.id.tv_start_time);
        helper.addOnClickListener(R.id.tv_end_time);
        helper.addOnClickListener(R.id.img_time_table_delete);

        StateEditText etContent = helper.getView(R.id.edit_content);
        etContent.setFocusable(mIsEdit);
        etContent.setFocusableInTouchMode(mIsEdit);
        // The previous watcher must be removed before the text is reset. Otherwise setText on a
        // recycled view would write this row's text into the item it showed before.
        if (etContent.getTag(R.id.search_key) instanceof TextWatcher)
            etContent.removeTextChangedListener((TextWatcher) etContent.getTag(R.id.search_key));
        helper.setText(R.id.edit_content, "");

        if (!StringUtil.isEmpty(item.getSection())) {
            helper.setText(R.id.edit_content, item.getSection());
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setSection(s.toString());
            }
        };
        // The watcher is added after the text is filled, so binding itself never calls setSection.
        // The tag lets the next bind of this view find the watcher and remove it.
        etContent.addTextChangedListener(textWatcher);

        etContent.setTag(R.id.search_key, textWatcher);
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }
}
