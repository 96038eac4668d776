/*
 * Previews a NoticeDetailEntity passed in the launch intent. A header shows the title, time, class
 * name and content, and the list below shows images, then the link, then attachments as section
 * items. initView must call initHeaderView before initRecycleView, because the adapter adds
 * headerView. setUI comes last, since it writes both the header text views and the adapter.
 * Tapping an attachment opens it through FileUtils, and tapping the link starts a VIEW intent for
 * its URL.
 */
package com.norlero.education.ui.index.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.SectionMultipleItemAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.NoticeDetailEntity;
import com.norlero.education.entity.SectionMultipleItem;
import com.norlero.education.entity.Video;
import com.norlero.education.utils.file.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticePreviewActivity extends BaseActivity {
    private static final String BEAN = "bean";
    private TextView tvTitle, tvTime, tvFor, tvContent;
    private View headerView;
    private List<SectionMultipleItem> mData;
    private SectionMultipleItemAdapter sectionAdapter;
    private int id;
    @BindView(R.id.recyclerView_pic)
    RecyclerView mRecyclerView;

    /**
     * Stores the entity under BEAN; initView reads it back with getSerializableExtra under the
     * same key.
     */
    static public void newInstance(Context context, NoticeDetailEntity data) {
        Intent intent = new Intent(context, NoticePreviewActivity.class);
        intent.putExtra(BEAN, data);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_preview;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("");
        getBaseTitleBar().setLeftDrawable(R.mipmap.ic_close);
        // setUI dereferences this without a null check, so the activity expects to be started
        // through newInstance with a non-null entity.
        NoticeDetailEntity data = (NoticeDetailEntity) getIntent().getSerializableExtra(BEAN);
        initHeaderView();
        initRecycleView();
        setUI(data);
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no rows; setUI supplies them with setNewData.
        sectionAdapter = new SectionMultipleItemAdapter(R.layout.def_section_head, null);
        sectionAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SectionMultipleItem> data = sectionAdapter.getData();
                SectionMultipleItem item = data.get(position);
                Video video = item.getVideo();
                // 4: attachment, 1: link
                if (item.getItemType() == 4) {
                    FileUtils.openFile(mContext, video.getUrl());
                } else if (item.getItemType() == 1) {
                    // Parsing or starting the intent can throw, for example when no app handles
                    // the URL; the catch shows a toast instead. Image items, type 2, do nothing on
                    // tap.
                    try {
                        Intent intent = new Intent();
                        Uri content_uri_browsers = Uri.parse(video.getUrl());
                        intent.setData(content_uri_browsers);
                        intent.setAction("android.intent.action.VIEW");
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("链接地址异常，无法打开");
                    }
                }
            }
        });
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_preview, null);

        tvTitle = headerView.findViewById(R.id.tv_title);
        tvTime = headerView.findViewById(R.id.tv_time);
        tvFor = headerView.findViewById(R.id.tv_for);
        tvContent = headerView.findViewById(R.id.tv_content);
    }

    /**
     * A null or empty field leaves that header view showing whatever text the layout gives it.
     */
    private void setUI(NoticeDetailEntity data) {
        if (!StringUtil.isEmpty(data.getTitle())) {
            tvTitle.setText(data.getTitle());
        }
        if (!StringUtil.isEmpty(data.getTime())) {
            tvTime.setText(data.getTime());
        }
        if (!StringUtil.isEmpty(data.getClass_name())) {
            tvFor.setText(data.getClass_name());
        }
        if (!StringUtil.isEmpty(data.getContent())) {
            tvContent.setText(data.getContent());
        }

        // Rows are built in a fixed order: images (2), the link (1), then files (4). Example: two
        // images, a link and one file give four rows in that order.
        List<SectionMultipleItem> list = new ArrayList<>();
        if (null != data.getImg_list() && data.getImg_list().size() > 0) {
            List<NoticeDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (NoticeDetailEntity.ImgListBean listBean : img_list) {
                list.add(new SectionMultipleItem(2, new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }
        if (!StringUtil.isEmpty(data.getLink())) {
            // The link string fills both Video fields, with "链接地址：" as the label.
            list.add(new SectionMultipleItem(1, new Video(data.getLink(), data.getLink(), "链接地址：")));
        }
        if (null != data.getFile_list() && data.getFile_list().size() > 0) {
            List<NoticeDetailEntity.FileListBean> file_list = data.getFile_list();
            for (NoticeDetailEntity.FileListBean listBean : file_list) {
                list.add(new SectionMultipleItem(4, new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }
        sectionAdapter.setNewData(list);
    }
}
