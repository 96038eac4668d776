/*
 * Lists a fixed set of class names and filters them as the user types in the search box, and
 * tapping any row opens ClassTableDetailActivity. The full list lives in mDataLists, while the
 * text watcher hands the adapter either that list or a fresh list of matches.
 */
package com.norlero.education.ui.index.class_table;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassTableAddAdapter;
import com.norlero.education.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class ClassTableAddActivity extends BaseActivity {
    @BindView(R.id.classtableadd_et)
    EditText classtableaddEt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ClassTableAddAdapter mAdapter;
    /**
     * Master list of names, filled once in initView; filtering never modifies it.
     */
    private ArrayList<String> mDataLists = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_table_add;
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("新增课程表");
        mDataLists.add("三年一班");
        mDataLists.add("三年二班");
        mDataLists.add("三年三班");
        mDataLists.add("四年一班");
        mDataLists.add("四年二班");
        mDataLists.add("四年五班");
        mDataLists.add("五年一班");
        mDataLists.add("五年二班");
        mDataLists.add("六年一班");
        mDataLists.add("六年二班");
        mDataLists.add("六年三班");
        mDataLists.add("二年一班");
        mDataLists.add("二年二班");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ClassTableAddAdapter(R.layout.item_classtableadd,mDataLists);
        recyclerView.setAdapter(mAdapter);
        // The tapped position is not used, so every row opens the same detail screen and no class
        // is passed along.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startNewAcitvity(ClassTableDetailActivity.class);
            }
        });
        classtableaddEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ArrayList<String> mData = new ArrayList<>();
                String s = editable.toString();
                // The adapter gets the empty list first, so the matches added to this same list
                // below appear once notifyDataSetChanged runs; an empty query swaps it for the
                // master list instead.
                mAdapter.setNewData(mData);
                if (s.equals("")) {
                    mAdapter.setNewData(mDataLists);
                } else {
                    // Substring match: typing "四年" keeps 四年一班, 四年二班 and 四年五班, "一班" keeps five
                    // rows, and text with no match leaves the list empty.
                    for (int k = 0; k < mDataLists.size(); k++) {
                        String name = mDataLists.get(k);
                        if (name.contains(s)) {
                            mData.add(name);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
