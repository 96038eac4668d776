/*
 * Binds one score-entry row per student: a striped background, a ranking, the name and an editable
 * score. Edits are checked in a text watcher and written back into the bound ToUidsBean. The
 * watcher is kept in the field's tag under R.id.search_key, so each rebind can remove the one
 * attached for the previous item.
 */
package com.norlero.education.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;

import com.norlero.education.R;
import com.norlero.education.entity.ResultDetailEntity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.state_view.StateEditText;

import java.util.List;

public class ResultDetailTeaAdapter extends BaseQuickAdapter<ResultDetailEntity.ToUidsBean, BaseViewHolder> {
    private boolean mIsShowDelete;

    public ResultDetailTeaAdapter(@LayoutRes int layoutResId, @Nullable List<ResultDetailEntity.ToUidsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultDetailEntity.ToUidsBean item) {
        StateEditText edit_result_num = helper.getView(R.id.edit_result_num);
        int layoutPosition = helper.getLayoutPosition();
        // Even positions get white and odd positions light gray, which gives alternating stripes.
        if (layoutPosition % 2 == 0) {
            helper.setBackgroundColor(R.id.layout_time_talbe, Color.parseColor("#FFFFFF"));
        } else {
            helper.setBackgroundColor(R.id.layout_time_talbe, Color.parseColor("#F6F5F5"));
        }
        // The ranking shows the raw layout position with no offset, so position 3 shows "3".
        helper.setText(R.id.tv_ranking, "" + layoutPosition);
        helper.setText(R.id.tv_student_name, item.getRealname());
        // Removing the old watcher before setText keeps this item's score from being written into
        // the item bound before.
        if (edit_result_num.getTag(R.id.search_key) instanceof TextWatcher) {
            edit_result_num.removeTextChangedListener((TextWatcher) edit_result_num.getTag(R.id.search_key));
        }
        helper.setText(R.id.edit_result_num, item.getScore());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                String toString = s.toString();
                // Empty text clears the score. Text that does not parse as a number is ignored, so
                // the old score stays. Values above 999 show a toast and are not stored, so
                // "999.5" is rejected while "999" is kept. The stored score is the typed string,
                // not the parsed double.
                if (!StringUtil.isEmpty(toString)) {
                    double value;
                    try {
                        value = Double.parseDouble(toString);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (value > 999) {

                        ToastUtil.show("分数不能大于1000");
                    } else {
                        item.setScore(toString);
                    }
                } else {
                    item.setScore("");
                }

            }
        };
        edit_result_num.addTextChangedListener(textWatcher);
        edit_result_num.setTag(R.id.search_key, textWatcher);


    }

    public boolean ismIsShowDelete() {
        return mIsShowDelete;
    }

    public void setmIsShowDelete(boolean mIsShowDelete) {
        this.mIsShowDelete = mIsShowDelete;
    }
}
