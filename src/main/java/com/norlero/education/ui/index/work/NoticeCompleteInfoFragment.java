/*
 * Shows one notice in full: a header with title, sender, time, class and content, followed by its
 * images, its link and its attachments. initView builds the RecyclerView and header first, then
 * fetches the notice by the id given to setId, and setUI fills both from the response. Tapping a
 * link opens it with ACTION_VIEW. Tapping an attachment opens the local copy in the app's edufile
 * directory, downloading it there first when absent, and refuses names that would resolve outside
 * that directory.
 */
package com.norlero.education.ui.index.work;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.SectionMultipleItemAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.NoticeDetailEntity;
import com.norlero.education.entity.SectionMultipleItem;
import com.norlero.education.entity.Video;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.service.UpdateService;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.AsyncHttpClient;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.FileUtil;
import com.commonlibrary.utils.SDCardUtil;
import com.commonlibrary.utils.StringUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoticeCompleteInfoFragment extends BaseFragment {
    @BindView(R.id.recyclerView_pic)
    RecyclerView mRecyclerView;
    private SectionMultipleItemAdapter sectionAdapter;
    /**
     * initView reads this notice id, and it stays 0 unless setId runs before the view is created.
     */
    private int id;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notice_complete_info;
    }

    @Override
    protected void initView(View v) {
        // Order matters: the adapter and header views must exist before getData's callback runs
        // setUI on them.
        initRecycleView();
        getData(id);
    }

    private TextView tvTitle;
    private TextView tvFrom;
    private TextView tvTime;
    private TextView tvFor;
    private TextView tvContent;
    /**
     * setUI fills these header views, and any field whose value comes back empty keeps its layout
     * text.
     */
    private View headerView;

    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_detail, null);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        tvFrom = (TextView) headerView.findViewById(R.id.tv_from);
        tvTime = (TextView) headerView.findViewById(R.id.tv_time);
        tvFor = (TextView) headerView.findViewById(R.id.tv_for);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        sectionAdapter.addHeaderView(headerView);
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data, and setUI later supplies the item list through
        // setNewData.
        sectionAdapter = new SectionMultipleItemAdapter(R.layout.def_section_head, null);
        initHeaderView();
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SectionMultipleItem> data = sectionAdapter.getData();
                SectionMultipleItem itemm = data.get(position);
                final Video video = itemm.getVideo();
                // Type 4 is an attachment and type 1 a link; type 2 image rows have no click
                // action here.
                if (itemm.getItemType() == 4) {
                    final File file = SDCardUtil.createDirInPacket(mContext, "edufile", true);
                    final String path = file.getPath();
                    Log.i("epyx", path);
                    // The local path joins the edufile directory and the item's name, so a name
                    // holding path segments could point elsewhere, which the check below rejects.
                    final String curFilePath = path + "/" + video.getName();
                    Log.i("epyx", curFilePath);
                    if (!isInsideDir(file, new File(curFilePath))) {
                        showToast("文件名异常，无法打开");
                        return;
                    }
                    // An existing file opens at once; otherwise it is downloaded into the same
                    // directory under the same name and opened when done.
                    if (FileUtil.checkFileExistsPath(curFilePath)) {
                        FileUtils.openFile(mContext, curFilePath);
                    } else {
                        showLoadingDialog();
                        UpdateService.downloadFile(video.getUrl(), path, video.getName(), video.getUrl(), new AsyncHttpClient.OnDownloadProgressListener() {
                            @Override
                            public void onDownloadProgress(int progress, String filePath, String fileName, String id) {
                                // The file opens only once progress reaches 100, which also closes
                                // the loading dialog shown before the download.
                                if (progress >= 100) {
                                    closeLoadingDialog();
                                    FileUtils.openFile(mContext, curFilePath);
                                }
                            }

                            @Override
                            public void onDowanloadError(String error, String fileName, String id) {
                                Log.i("epyx", "error: " + error);
                                closeLoadingDialog();
                                showToast(error);
                            }
                        });
                    }
                } else if (itemm.getItemType() == 1) {
                    // Starting the activity can fail, for example when no app handles the URL, and
                    // the toast reports that instead of letting it crash.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(video.getUrl()));//Url 就是你要打开的网址
                        intent.setAction(Intent.ACTION_VIEW);
                        mContext.startActivity(intent); //启动浏览器
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("链接地址异常，无法打开");
                    }
                }
            }
        });

        mRecyclerView.setAdapter(sectionAdapter);

    }

    private void getData(int id) {
        // The loading dialog is closed in both callbacks.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_id", id);
        HttpRequestUtil.post(mContext, "http://www.edu-api.example/api/notice/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NoticeDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NoticeDetailEntity>> response) {
                closeLoadingDialog();
                // A missing body or missing data leaves the header and list untouched.
                if (response.body() != null && response.body().data != null) {
                    NoticeDetailEntity listBean = response.body().data;
                    setUI(listBean);
                }
            }

            @Override
            public void onError(Response<ResponseBean<NoticeDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) ToastUtil.show(response.body().msg);
            }
        });
    }

    private void setUI(NoticeDetailEntity data) {
        if (!StringUtil.isEmpty(data.getTitle())) tvTitle.setText(data.getTitle());
        if (!StringUtil.isEmpty(data.getSend_realname()))
            tvFrom.setText("来自：" + data.getSend_realname());
        if (!StringUtil.isEmpty(data.getTime())) tvTime.setText(data.getTime());
        if (!StringUtil.isEmpty(data.getClass_name())) tvFor.setText(data.getClass_name());
        if (!StringUtil.isEmpty(data.getContent())) {
            String content = data.getContent();
            String s = CommonUtil.unicode2String(content);

            tvContent.setText(s);
        }
        // Items are built in display order: all images as type 2, then the link as type 1 if
        // present, then each attachment as type 4. These are the type numbers the click handler
        // checks.
        List<SectionMultipleItem> list = new ArrayList<>();
        if (data.getImg_list() != null && data.getImg_list().size() > 0) {
            List<NoticeDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (NoticeDetailEntity.ImgListBean listBean : img_list) {
                list.add(new SectionMultipleItem(2, new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }
        if (!StringUtil.isEmpty(data.getLink()))
            list.add(new SectionMultipleItem(1, new Video(data.getLink(), data.getLink(), "链接地址：")));
        if (data.getFile_list() != null && data.getFile_list().size() > 0) {
            List<NoticeDetailEntity.FileListBean> file_list = data.getFile_list();
            for (NoticeDetailEntity.FileListBean listBean : file_list) {
                list.add(new SectionMultipleItem(4, new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }
        // Replaces whatever the adapter held, so a second load does not duplicate rows.
        sectionAdapter.setNewData(list);
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Canonical paths resolve dot-dot segments and links, and the trailing separator keeps a
     * sibling such as edufile2 from matching edufile as a prefix. A name like ../x therefore
     * resolves outside and returns false.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the file is not opened.
            return false;
        }
    }
}
