/*
 * Renders each survey question as a numbered title over a nested list of its options. Every bind
 * builds a new LinearLayoutManager and a new ResearchAnswerAdapter from the question's items and
 * the same type string. Outside "info" mode, tapping an option toggles its is_choose, clears the
 * other options of a single-choice question, writes the list back to the question and refreshes
 * the nested list.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlero.education.R;
import com.norlero.education.entity.ResearchQueryInfoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResearchDetailAdapter extends BaseQuickAdapter<ResearchQueryInfoEntity.QuestionsBean, BaseViewHolder> {
    private String type;

    public ResearchDetailAdapter(@LayoutRes int layoutResId, @Nullable List<ResearchQueryInfoEntity.QuestionsBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ResearchQueryInfoEntity.QuestionsBean questionsBean) {
        // Numbering is position plus one, so the first row reads "1." before its description.
        helper.setText(R.id.tv_title, helper.getPosition() + 1 + "." + questionsBean.getDesc());

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final ResearchAnswerAdapter mResearchAnswerAdapter = new ResearchAnswerAdapter(R.layout.item_research_answer, questionsBean.getItems(), type);
        recyclerView.setAdapter(mResearchAnswerAdapter);

        mResearchAnswerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!type.equals("info")) {
                    List<ResearchQueryInfoEntity.QuestionsBean.ItemsBean> itemsBeans = adapter.getData();
                    int multi_select = questionsBean.getMulti_select();
                    ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean = itemsBeans.get(position);
                    int is_choose = itemsBean.getIs_choose();

                    // Flips the tapped option: 0 becomes 1 and any other value becomes 0. When
                    // multi_select is not 0, each option toggles on its own.
                    if (is_choose == 0) {
                        is_choose = 1;
                    } else {
                        is_choose = 0;
                    }


                    // single-choice question: selecting one option clears the others
                    if (multi_select == 0) {
                        // Clearing runs only when an option turns on. For example, with B chosen,
                        // tapping C sets B to 0 and C to 1, while tapping B again leaves nothing
                        // chosen.
                        if (is_choose == 1) {
                            for (int i = 0; i < itemsBeans.size(); i++) {
                                if (i != position) {
                                    ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean1 = itemsBeans.get(i);
                                    itemsBean1.setIs_choose(0);
                                    itemsBeans.set(i, itemsBean1);
                                }
                            }
                        }
                    }
                    itemsBean.setIs_choose(is_choose);
                    itemsBeans.set(position, itemsBean);
                    // Writing the list back keeps the choice in the question, which matters
                    // because the nested adapter is rebuilt from questionsBean.getItems() on the
                    // next bind.
                    questionsBean.setItems(itemsBeans);
                    mResearchAnswerAdapter.setNewData(itemsBeans);
                }
            }
        });
    }
}
