/*
 * Binds one editable option row: a label, an optional picture, and an EditText whose edits are
 * written straight back into the bound entity's title. Each row's text watcher is kept in the
 * EditText's tag under R.id.search_key, so it can be swapped on every rebind.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norlero.education.R;
import com.norlero.education.entity.QuestionOptionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class ResearchQuestionOptionAdapter extends BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder> {


    public ResearchQuestionOptionAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionOptionEntity> data) {
        super(layoutResId, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, QuestionOptionEntity item) {

        // Taps on these three child views go to the adapter's item-child click listener, and the
        // hosting screen decides what each tap does.
        helper.addOnClickListener(R.id.img_pic_option);
        helper.addOnClickListener(R.id.img_pic_delete);
        helper.addOnClickListener(R.id.iv_delete);
        helper.getView(R.id.img_pic_option);
        GlideImageView img_pic = helper.getView(R.id.img_pic);
        EditText editText3 = helper.getView(R.id.editText3);

        helper.setText(R.id.tv_answer_option, item.getStartTime());
        // With a picture path, the picture area is shown and img_pic_option is hidden; without
        // one, the reverse.
        if (!StringUtil.isEmpty(item.getPicPath())) {
            helper.setGone(R.id.layout_pic, true);
            helper.setGone(R.id.img_pic_option, false);
            img_pic.load(item.getPicPath());
        } else {
            helper.setGone(R.id.layout_pic, false);
            helper.setGone(R.id.img_pic_option, true);
        }
        // The old watcher must be removed before setText. Otherwise setting this item's title
        // would fire it and write the title into the item that watcher was made for.
        if (editText3.getTag(R.id.search_key) instanceof TextWatcher) {
            editText3.removeTextChangedListener((TextWatcher) editText3.getTag(R.id.search_key));
        }
        helper.setText(R.id.editText3, item.getTitle());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setTitle(s.toString());
            }
        };

        editText3.addTextChangedListener(textWatcher);
        // Storing the new watcher in the tag lets the next bind of this holder find it and remove
        // it.
        editText3.setTag(R.id.search_key, textWatcher);


    }
}
