/*
 * Builds a fixed sample of ten class groups and shows them in an expandable list with a header and
 * an empty-state view. Tapping the right title-bar text returns the whole group list, with its
 * current selection flags, to the caller. The adapter is given the same list object, so the
 * toggles it makes show up in mDataList.
 */
package com.norlero.education.ui.index.classes_option;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.widget.TitleBarLayout;
import com.hgdendi.expandablerecycleradapter.ViewProducer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//选择班级
public class ClassesOption2Activity extends BaseActivity {
    private List<ClassesGroupBean> mDataList;
    private ClassesOptionAdapter adapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_classes_option;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("选择接收的班级");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("确定");
        // Group i gets i children, so group 0 is empty and not expandable. Names join the digits
        // as text; for i = 3 and j = 1 the child is "同学 31". All groups and children start
        // selected.
        mDataList = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) {
            List<ClassesChildBean> childBeanList = new ArrayList<>(i);
            for (int j = 0; j < i; j++) {
                childBeanList.add(new ClassesChildBean("同学 " + i + j, true));
            }
            mDataList.add(new ClassesGroupBean(childBeanList, "三年 " + i + "班", true));
        }


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassesOptionAdapter(mDataList);
        // The empty and header layouts are static, so their bind callbacks do nothing.
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new DefaultEmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_classes_empty, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        });
        adapter.setHeaderViewProducer(new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new DefaultEmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_classes_header, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        }, false);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void actionRightClickEvent() {
        Intent intent = new Intent();
        // The ArrayList of Serializable groups is cast so that it uses the Serializable putExtra
        // overload. It is returned under the key ResultPickCLASS.
        intent.putExtra("ResultPickCLASS", (Serializable) mDataList);
        setResult(RESULT_OK, intent);
        finish();
    }

}
