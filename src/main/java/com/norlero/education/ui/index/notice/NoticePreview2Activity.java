/*
 * Shows a notice preview screen with a fixed text body and two lists, each holding three entries:
 * pictures with empty strings and files all named the same. initView sets up the title bar with a
 * close icon, fills both lists and then calls initRecycleView to hand them to the picture and file
 * adapters. Tapping a file shows its position as a toast.
 */
package com.norlero.education.ui.index.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.DetailFileAdapter;
import com.norlero.education.adapter.DetailPicAdapter;
import com.norlero.education.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;

import java.util.ArrayList;

import me.codeboy.android.aligntextview.AlignTextView;

public class NoticePreview2Activity extends BaseActivity {

    @BindView(R.id.work_preview_title)
    TextView workPreviewTitle;
    @BindView(R.id.work_preview_subtitle)
    TextView workPreviewSubtitle;
    @BindView(R.id.work_preview_content)
    AlignTextView workPreviewContent;
    @BindView(R.id.work_preview_link1)
    TextView workPreviewLink1;
    @BindView(R.id.recyclerView_pic)
    RecyclerViewWithFooter mRecyclerViewPic;
    @BindView(R.id.recyclerView_file)
    RecyclerViewWithFooter mRecyclerViewFile;
    /**
     * Filled in initView before initRecycleView creates the adapters, so each adapter starts with
     * three entries.
     */
    private ArrayList<String> mPicData = new ArrayList<>();
    private ArrayList<String> mFileData = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_preview2;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("");
        getBaseTitleBar().setLeftDrawable(R.mipmap.ic_close);

        workPreviewContent.setText("关于元旦放假通知关于元旦放假通知关于元旦放假通知");

        for (int i = 0; i < 3; i++) {
            mPicData.add("");
        }
        for (int i = 0; i < 3; i++) {
            mFileData.add("元旦放假.doc");
        }
        initRecycleView();
    }

    /**
     * Both bound views route here, but only tv_quit has an action: it finishes the activity.
     */
    @OnClick({R.id.tv_quit, R.id.work_preview_link1})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_quit) {
            finish();
        }
    }

    /**
     * Each list gets its own adapter over its own backing list; only the file list reacts to taps.
     */
    private void initRecycleView() {
        //图片
        DetailPicAdapter mDetailPicAdapter = new DetailPicAdapter(R.layout.item_notice_detail_pic, mPicData);
        mRecyclerViewPic.setAdapter(mDetailPicAdapter);
        //文件
        DetailFileAdapter mDetailFileAdapter = new DetailFileAdapter(R.layout.item_notice_detail_file, mFileData);
        mRecyclerViewFile.setAdapter(mDetailFileAdapter);
        mDetailFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Shows the zero-based position, e.g. "1" for the second file.
                showToast(position + "");
            }
        });

    }
}
