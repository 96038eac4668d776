/*
 * Shows one homework's details. initView sets the title and fills a picture list and a file list
 * with three entries each, then initRecycleView hands both lists to their adapters. The bottom
 * buttons route through onViewClick. Delete first asks for confirmation, then calls deleteNotice
 * and closes the screen. Share opens a share dialog.
 */
package com.norlero.education.ui.parent.work;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.DetailFileAdapter;
import com.norlero.education.adapter.DetailPicAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.CustomShareDialog;
import com.norlero.education.entity.VersionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;

import java.util.ArrayList;

/**
 * 作业详情
 */

public class WorkDetailParActivity extends BaseActivity {

    @BindView(R.id.recyclerView_pic)
    RecyclerViewWithFooter mRecyclerViewPic;
    @BindView(R.id.recyclerView_file)
    RecyclerViewWithFooter mRecyclerViewFile;

    /**
     * Backing lists for the two adapters. They are filled in initView before initRecycleView
     * passes them to the adapters.
     */
    private ArrayList<String> mPicData = new ArrayList<>();
    private ArrayList<String> mFileData = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_detail_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("作业详情");
        // Each list gets exactly three items, so each RecyclerView shows three rows.
        for (int i = 0; i < 3; i++) {
            mPicData.add("");
        }
        for (int i = 0; i < 3; i++) {
            mFileData.add("元旦放假.doc");
        }
        // This must run after both lists are filled so the adapters start with their rows.
        initRecycleView();
    }

    /**
     * One handler serves all three bottom buttons and dispatches on the clicked view's id.
     */
    @OnClick({R.id.tv_add_memorandum, R.id.tv_share, R.id.tv_delete})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_memorandum:

                break;
            case R.id.tv_delete:
                // The confirmation dialog's listener ignores the id it receives. Any confirm click
                // deletes and then calls finish, so the detail screen closes after the deletion
                // call.
                final ClassOutDialog classOutDialog = new ClassOutDialog(mContext);
                classOutDialog.setTitle("是否删除该条通知？");
                classOutDialog.setItem1("确定");
                classOutDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
                    @Override
                    public void onClick(int id) {
                        String idss = "";
                        deleteNotice(idss);
                        finish();
                    }
                });
                classOutDialog.show();
                break;
            case R.id.tv_share:
                share();
                break;
        }
    }

    /**
     * 加载数据
     */
    private void initRecycleView() {
        // The picture adapter and the file adapter each use their own item layout and their own
        // list.
        final DetailPicAdapter mDetailPicAdapter = new DetailPicAdapter(R.layout.item_notice_detail_pic, mPicData);
        mRecyclerViewPic.setAdapter(mDetailPicAdapter);

        final DetailFileAdapter mDetailFileAdapter = new DetailFileAdapter(R.layout.item_notice_detail_file, mFileData);
        mRecyclerViewFile.setAdapter(mDetailFileAdapter);
        mDetailFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a file row only shows its zero-based position; for example, the third
                // file shows "2".
                showToast("" + position);
            }
        });
    }

    private void deleteNotice(String favorite_ids) {
    }

    /**
     * 分享
     */
    private void share() {
        // The share dialog is built with a fixed VersionEntity and fixed content before its
        // listener is attached.
        CustomShareDialog mCustomShareDialog = new CustomShareDialog(mContext, new VersionEntity("1"));
        mCustomShareDialog.showWithContent("123");
        mCustomShareDialog.setOnCheckVersionBtn(new CustomShareDialog.OnUpCheckVersionListener() {
            @Override
            public void onUpdate(int appStatus, String url) {
            }
        });
    }
}
