/*
 * Shows one homework assignment's details: it fetches the task by id, then fills a header (title
 * and content), a footer (sender, class, times and upload notice) and a list of image, link and
 * attachment rows. newInstance stores the id in the arguments, and initView reads it back.
 * initView then builds the RecyclerView with its header and footer before it sends the request, so
 * setUiWork finds every TextView ready when the response arrives. Clicking an attachment row
 * downloads the file into an app folder when needed and then opens it. Clicking a link row hands
 * the address to another app.
 */
package com.norlero.education.ui.index.work;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.norlero.education.entity.SectionMultipleItem;
import com.norlero.education.entity.Video;
import com.norlero.education.entity.WorkDetailEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.service.UpdateService;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.AsyncHttpClient;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DensityUtil;
import com.commonlibrary.utils.FileUtil;
import com.commonlibrary.utils.SDCardUtil;
import com.commonlibrary.utils.StringUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorkCheckInfo2Fragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the task id and initView reads it back.
     */
    private static final String FLAG = "FLAG";
    @BindView(R.id.recyclerView_pic)
    RecyclerView mRecyclerView;
    private List<SectionMultipleItem> mData;
    private SectionMultipleItemAdapter sectionAdapter;
    /**
     * Task id sent as task_id; it stays 0 when the fragment has no arguments.
     */
    private int mId;
    private View headerView;
    // 作业内容
    private TextView tvTitle;
    private TextView tvContent;
    // 作业Foot
    private TextView tvIsUpload, tvFrom, tvFor, tvTime, tvFinishTime;

    /**
     * Creating the fragment through here is what puts the id into its arguments; with the plain
     * constructor initView reads no id and requests task 0.
     */
    public static WorkCheckInfo2Fragment newInstance(int id) {
        Bundle args = new Bundle();
        WorkCheckInfo2Fragment fragment = new WorkCheckInfo2Fragment();
        args.putInt(FLAG, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_work_check_info2;
    }

    @Override
    protected void initView(View v) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt(FLAG);
        }
        // The adapter, header and footer must exist before the request starts, because the
        // response handler writes straight into the header and footer TextViews.
        initRecycleView();
        getWorkData(mId);
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no rows, which arrive later through setNewData. It must be created before
        // initHeaderViewWork runs, because that method adds the header and footer to this adapter.
        sectionAdapter = new SectionMultipleItemAdapter(R.layout.def_section_head, null);

        // 添加头部和底部
        initHeaderViewWork();

        // The item type picks the action: type 4 opens an attachment, downloading it first if
        // needed, and type 1 opens a link; image rows (type 2) do nothing on click.
        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SectionMultipleItem> data = sectionAdapter.getData();
                SectionMultipleItem mySectionEntity = data.get(position);
                Video video = mySectionEntity.getVideo();
                // 4 = 附件, 1 = 链接
                if (mySectionEntity.getItemType() == 4) {
                    // 下载到本地 然后打开
                    String path = SDCardUtil.createDirInPacket(mContext, "edufile", true).getPath();
                    Log.i("epyx",path);
                    // The file is kept under the item's name inside the edufile directory, so a
                    // second click on the same attachment finds the local copy and opens it
                    // without downloading.
                    final String curFilePath = path + "/" + video.getName();
                    Log.i("epyx",curFilePath);
                    // Rejects names that would resolve outside the directory, such as ones with
                    // '..' segments, before any file is checked, written or opened.
                    if (!isInsideDir(path, curFilePath)) {
                        showToast("附件名称异常，无法打开");
                        return;
                    }
                    if (FileUtil.checkFileExistsPath(curFilePath)) {
                        FileUtils.openFile(mContext, curFilePath);
                    } else {
                        // The dialog stays up until progress reaches 100 or the error callback
                        // fires.
                        showLoadingDialog();
                        UpdateService.downloadFile(video.getUrl(), path, video.getName(), video.getUrl(), new AsyncHttpClient.OnDownloadProgressListener() {
                            @Override
                            public void onDownloadProgress(int progress, String filePath, String fileName, String id) {
                                // Only a progress of 100 or more counts as finished; smaller
                                // values leave the dialog showing and the file unopened.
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
                } else if (mySectionEntity.getItemType() == 1) {
                    // A bad address or a missing app to handle it can throw here; any exception
                    // becomes a toast instead of a crash.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(video.getUrl()));
                        intent.setAction(Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("链接地址异常，无法打开");
                    }
                }

            }
        });

        mRecyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Compares canonical paths, so '..' and symbolic links are resolved first. Example: dir
     * /x/edufile with name ../a gives target /x/a, which does not start with /x/edufile/, so the
     * result is false.
     */
    private static boolean isInsideDir(String dir, String filePath) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The appended separator stops a sibling path such as /x/edufile2/a from matching
            // /x/edufile. A path equal to the directory itself also fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * The header holds the title and content, and the footer holds sender, class, send time,
     * finish time and the upload notice. These TextView fields are filled only here, so setUiWork
     * depends on this method having run.
     */
    private void initHeaderViewWork() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_work_upload, null);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        sectionAdapter.addHeaderView(headerView);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_work_detail, null);
        tvIsUpload = (TextView) footerView.findViewById(R.id.tv_is_upload);
        tvFrom = (TextView) footerView.findViewById(R.id.tv_from);
        tvFor = (TextView) footerView.findViewById(R.id.tv_for);
        tvTime = (TextView) footerView.findViewById(R.id.tv_time);
        tvFinishTime = (TextView) footerView.findViewById(R.id.tv_finish_time);
        // The footer's left padding is only read, converted to dp and logged; the layout is not
        // changed.
        View linearLayout = footerView.findViewById(R.id.linearLayout);
        int paddingLeft = linearLayout.getPaddingLeft();
        int px2dp = DensityUtil.px2dp(mContext, paddingLeft);
        Log.i("epyx", "" + px2dp);
        sectionAdapter.addFooterView(footerView);
    }

    // 获取作业详情
    private void getWorkData(int id) {
        // Both the success and the error callbacks close this dialog.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_id", id);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/task/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkDetailEntity>> response) {
                closeLoadingDialog();
                // A success with no body or no data leaves the views as they were, with no
                // message.
                if (response.body() != null && response.body().data != null) {
                    WorkDetailEntity listBean = response.body().data;
                    setUiWork(listBean);
                }
            }

            @Override
            public void onError(Response<ResponseBean<WorkDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // A toast appears only when the error response still carries a body with its
                // message.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void setUiWork(WorkDetailEntity data) {
        tvTitle.setText(data.getSubject_name() + "作业");
        tvFrom.setText("来自：" + data.getSend_realname());
        tvFor.setText("发送至：" + data.getClass_name());
        tvTime.setText("发送时间：" + data.getTime());
        tvFinishTime.setText("完成时间：" + data.getTask_complete_time());
        String content = data.getContent();
        String s = CommonUtil.unicode2String(content);
        tvContent.setText(s);
        // The upload notice shows only when is_upload_job equals 1; any other value hides it.
        tvIsUpload.setVisibility(data.getIs_upload_job() == 1 ? View.VISIBLE : View.GONE);

        // Rows are built in a fixed order: images, then the link, then attachments. Example: two
        // images, a link and one file give types 2, 2, 1, 4.
        List<SectionMultipleItem> list = new ArrayList<>();

        if (data.getImg_list() != null && data.getImg_list().size() > 0) {
            List<WorkDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (WorkDetailEntity.ImgListBean listBean : img_list) {
                list.add(new SectionMultipleItem(2,
                        new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }

        // The link row gets the link as both of its first two Video values, and a label.
        if (!StringUtil.isEmpty(data.getLink())) {
            list.add(new SectionMultipleItem(1,
                    new Video(data.getLink(), data.getLink(), "链接地址：")));
        }

        if (data.getFile_list() != null && data.getFile_list().size() > 0) {
            List<WorkDetailEntity.FileListBean> file_list = data.getFile_list();
            for (WorkDetailEntity.FileListBean listBean : file_list) {
                list.add(new SectionMultipleItem(4,
                        new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }

        // setNewData replaces any earlier rows rather than appending to them.
        sectionAdapter.setNewData(list);
    }

}
