/*
 * Binds one question row as a numbered title over a nested vertical list of its options, which a
 * separate ResearchAnswerAddAdapter handles.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norlero.education.R;
import com.norlero.education.entity.AddQuestionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResearchQuestionAdapter extends BaseQuickAdapter<AddQuestionEntity, BaseViewHolder> {


    public ResearchQuestionAdapter(@LayoutRes int layoutResId, @Nullable List<AddQuestionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddQuestionEntity item) {
        // Numbering is position plus one, so position 2 gives "3." before the name.
        helper.setText(R.id.tv_title, helper.getLayoutPosition() + 1 + "." + item.getName());

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and child adapter are made on every bind, so the nested list always
        // shows the item now bound and not a recycled row's earlier item.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ResearchAnswerAddAdapter mResearchAnswerAdapter = new ResearchAnswerAddAdapter(R.layout.item_research_answer, item.getListdata());
        recyclerView.setAdapter(mResearchAnswerAdapter);
    }
}
