/*
 * Shows the detail of one notice or homework record picked by the launch extras, loads it from the
 * server, and lets the user delete it, add a memo, share it, or open its attachments and links.
 * initView reads the extras, then initRecycleView inflates a header and/or footer chosen by the
 * type string before one of three loaders runs. Each loader's success callback fills the text
 * views found in those layouts and replaces the adapter's items with image, link and file
 * sections. The loaded entity stays in a field so a later share can read its share fields, and
 * sharing first passes a storage permission check whose result replays the remembered choice.
 */
package com.norlero.education.ui.index.notice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.SectionMultipleItemAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.CustomShareDialog;
import com.norlero.education.entity.NoticeDelEntity;
import com.norlero.education.entity.NoticeDetailEntity;
import com.norlero.education.entity.SectionMultipleItem;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.entity.Video;
import com.norlero.education.entity.WorkDetailEntity;
import com.norlero.education.entity.WorkUpinfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.service.UpdateService;
import com.norlero.education.ui.index.work.WorkEditActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ShareManager;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.AsyncHttpClient;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.FileUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.SDCardUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述:通知/作业详情
 */
public class NoticeDetailActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra keys written by the two newInstance methods and read back in initView; the
     * class-tab flag uses the literal "FROMCLASSTAB" instead of a constant, so both places must
     * change together.
     */
    private static final String FROMRECEIVER = "fromReceiver";
    private static final String TYPE = "type";
    private static final String BEAN = "bean";
    private static final String UID = "uid";
    private static final String REAL_NAME = "real_name";
    @BindView(R.id.recyclerView_pic)
    RecyclerView mRecyclerView;
    private List<SectionMultipleItem> mData;
    private SectionMultipleItemAdapter sectionAdapter;
    /**
     * Read from the UID extra; it stays 0 when the screen is opened through the first newInstance,
     * and only getWorkUpData sends it.
     */
    private int mUid;
    /**
     * Set only by getData's success callback; share(pos, ss) reads it for every type except
     * "work_par" and returns early while it is null.
     */
    private NoticeDetailEntity mNoticeDetailEntity;


    private ShareManager shareManager;
    /**
     * These views are assigned by whichever initHeaderView* method initRecycleView picked, so each
     * stays null unless that type's layout contains it; every setUI* method writes only the views
     * its own type's layout assigned.
     */
    private TextView tvSendTime;
    private TextView tvFrom;
    private TextView tvTime;
    private TextView tvFor;
    private TextView tvContent;
    private TextView tvFinishTime;
    private TextView tvSubject;
    private TextView tvTitle;
    private TextView tvIsUpload;
    private TextView tvRemark;

    /**
     * Launch without uid or real name, so mUid reads as 0. NEW_TASK allows starting from a
     * non-activity context, and CLEAR_TOP finishes any activities above an existing instance of
     * this screen in its task.
     */
    public static void newInstance(Context context, int id, String type, boolean fromReceiver) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(BEAN, id);
        intent.putExtra(TYPE, type);
        intent.putExtra(FROMRECEIVER, fromReceiver);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * Launch carrying the uid and real name that the "work_up" type needs for its request and
     * title; unlike the other overload it sets no intent flags.
     */
    public static void newInstance(Context context, int id, String type, int uid, String realName, boolean fromClassTab) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(BEAN, id);
        intent.putExtra(TYPE, type);
        intent.putExtra(UID, uid);
        intent.putExtra(REAL_NAME, realName);
        intent.putExtra("FROMCLASSTAB", fromClassTab);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_detail;
    }

    /**
     * Bound container that initView hides for "work" and "work_up", and for a plain notice when
     * the identity id is 1.
     */
    @BindView(R.id.linearLayout2)
    View view;
    /**
     * Id from the BEAN extra; it is sent as notice_id or task_id depending on type, and 0 when the
     * extra is absent.
     */
    private int mId;
    private String type;
    private boolean mFromClassTab = false;
    private boolean mFromReceiver = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read up front because, in the notice branch, identity 1 hides the bound container.
        int identityID = LoginManger.getIdentityID();
        mId = getIntent().getIntExtra(BEAN, 0);
        type = getIntent().getStringExtra(TYPE);
        mUid = getIntent().getIntExtra(UID, 0);
        mFromReceiver = getIntent().getBooleanExtra(FROMRECEIVER, false);
        mFromClassTab = getIntent().getBooleanExtra("FROMCLASSTAB", false);
        String realName = getIntent().getStringExtra(REAL_NAME);
        shareManager = new ShareManager();
        shareManager.setIOAuthShareListener(new ShareManager.IOAuthShareListener() {
            @Override
            public void onOAuthShareSuccess(SHARE_MEDIA platform) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onOAuthShareCancel() {

            }

            @Override
            public void onShareFailure() {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onShareStart() {

            }
        });
        // Must run before any loader: it creates the adapter and assigns the text views that the
        // success callbacks write into. It also reads type, so the extras have to be read first.
        initRecycleView();
        // An empty type string means a notice; "work", "work_par" and "work_up" are the homework
        // cases. Any other string gets the notice header from initRecycleView but no title and no
        // request.
        if (type.equals("")) {
            setTitleTxt("通知详情");
            getData(mId);
            if (identityID == 1) {
                view.setVisibility(View.GONE);
            }
        } else if (type.equals("work")) {
            // Only this type gets the right-side "编辑" text, which actionRightClickEvent turns into
            // opening the editor.
            setTitleTxt("查看定时发送作业");
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            mTitleBar.setRightTextString("编辑");
            view.setVisibility(View.GONE);
            getWorkData(mId);
        } else if (type.equals("work_par")) {
            // Uses the right-text bar style but sets no right text, and actionRightClickEvent
            // ignores this type.
            setTitleTxt("作业详情");
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            getWorkData(mId);
        } else if (type.equals("work_up")) {
            // realName comes from the second newInstance; a screen opened through the first one
            // has no REAL_NAME extra.
            setTitleTxt(realName + "作业详情");
            view.setVisibility(View.GONE);
            getWorkUpData();
        }
        getBaseTitleBar().setLeftDrawable(R.mipmap.ic_close);
    }

    @Override
    public void actionRightClickEvent() {
        // Only the "work" type reacts; for any other type the click does nothing.
        if (type.equals("work")) {
            WorkEditActivity.newInstance(mContext, mId);
        }
    }

    @OnClick({R.id.tv_delete, R.id.tv_share, R.id.tv_add_memorandum})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_memorandum:
                addData();
                break;
            // Delete picks its request by type: "work_par" deletes a task by id, and every other
            // type deletes a notice through a JSON list. Both go through a confirmation dialog
            // first.
            case R.id.tv_delete:
                if (type.equals("work_par")) {
                    ClassOutDialog classOutWorkDialog = new ClassOutDialog(mContext);
                    classOutWorkDialog.setTitle("是否删除该条作业？");
                    classOutWorkDialog.setItem1("确定");
                    // The dialog's pos argument is ignored; any item tap confirms the deletion.
                    classOutWorkDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
                        @Override
                        public void onClick(int pos) {
                            deletesWork(mId);
                        }
                    });
                    classOutWorkDialog.show();
                } else {
                    ClassOutDialog classOutDialog = new ClassOutDialog(mContext);
                    classOutDialog.setTitle("是否删除该条通知？");
                    classOutDialog.setItem1("确定");
                    classOutDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
                        @Override
                        public void onClick(int pos) {
                            // The notice endpoint takes a JSON array, so the single current id is
                            // wrapped in a one-element list and serialised with Gson. The second
                            // constructor argument is the fixed value 1.
                            List<NoticeDelEntity> noticeDelEntityList = new ArrayList<>();
                            NoticeDelEntity noticeDelEntity = new NoticeDelEntity(mId, 1);
                            noticeDelEntityList.add(noticeDelEntity);
                            String toJson = new Gson().toJson(noticeDelEntityList);
                            deletes(toJson);
                        }
                    });
                    classOutDialog.show();
                }
                break;
            case R.id.tv_share:
                share();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Event 105 is posted on every close, before super.onDestroy, whether or not the load or a
        // deletion succeeded.
        EventBusUtils.sendEvent(new EventBusEvent(105));
        super.onDestroy();
    }

    /**
     * 添加备忘录
     */
    private void addData() {
        // Returns without any request when the content text is blank, for example before the
        // detail has loaded or when the loaded content was empty.
        if (tvContent.getText().toString().trim().equals("")) {
            return;
        }
        HttpParams httpParams = new HttpParams();
        // The memo request carries only the id: "work_par" keys it as task_id, and all other types
        // as notice_id.
        if (type.equals("work_par")) {
            httpParams.put("task_id", mId);
        } else {
            httpParams.put("notice_id", mId);
        }


        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/remark/addRemark", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    // On success, the server's own message is shown when a body exists; the screen
                    // stays open.
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 删除作业
     */
    private void deletesWork(int id) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_id", id);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/task/studentTaskDel", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // The screen closes only when a body came back; with a null body the dialog closes
                // but the screen remains.
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    finish();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 删除通知
     */
    private void deletes(String notice_json) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_json", notice_json);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/notice/studentNoticeDel", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // Same success rule as deletesWork: a non-null body shows the toast and finishes
                // the screen.
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    finish();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Sets up the list, its type-specific header and footer, and the click handling for link and
     * attachment rows.
     */
    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with null data; the loaders' setNewData calls supply the items later.
        sectionAdapter = new SectionMultipleItemAdapter(R.layout.def_section_head, null);
        // This branch order mirrors initView, except that any unlisted type, the empty notice type
        // included, falls to the notice header.
        if (type.equals("work")) {
            initHeaderViewWork();
        } else if (type.equals("work_par")) {
            initHeaderViewWorkPar();
        } else if (type.equals("work_up")) {
            initHeaderViewWorkUp();
        } else {
            initHeaderView();
        }

        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SectionMultipleItem> data = sectionAdapter.getData();
                SectionMultipleItem item = data.get(position);
                final Video video = item.getVideo();
                // 4 = 附件, 1 = 链接
                if (item.getItemType() == 4) {
                    // Attachments are cached in the "edufile" folder returned by SDCardUtil and
                    // looked up by the item's name, so a file already downloaded under that name
                    // is opened without another download.
                    String path = SDCardUtil.createDirInPacket(mContext, "edufile", true).getPath();
                    Log.i("epyx", path);
                    final String curFilePath = path + "/" + video.getName();
                    Log.i("epyx", curFilePath);
                    // The joined path is rejected unless its canonical form stays inside the
                    // folder. A name such as "../x.pdf" resolves outside it, so nothing is
                    // downloaded or opened.
                    if (!isInsideDir(new File(path), new File(curFilePath))) {
                        showToast("附件名称异常，无法打开");
                        return;
                    }
                    if (FileUtil.checkFileExistsPath(curFilePath)) {
                        FileUtils.openFile(mContext, curFilePath);
                    } else {
                        // The loading dialog stays up until the download reports 100 percent or an
                        // error.
                        showLoadingDialog();
                        UpdateService.downloadFile(video.getUrl(), path, video.getName(), video.getUrl(), new AsyncHttpClient.OnDownloadProgressListener() {
                            @Override
                            public void onDownloadProgress(int progress, String filePath, String fileName, String id) {
                                // The file is opened once progress reaches 100; earlier progress
                                // reports only keep the dialog showing.
                                if (progress >= 100) {
                                    closeLoadingDialog();
                                    FileUtils.openFile(mContext, curFilePath);
                                }
                            }

                            @Override
                            public void onDowanloadError(String error, String fileName, String id) {
                                // On failure the dialog closes and the error text from the
                                // download client is shown as a toast.
                                Log.i("epyx", "error: " + error);
                                closeLoadingDialog();
                                showToast(error);
                            }
                        });
                    }
                } else if (item.getItemType() == 1) {
                    // Any exception from parsing the link or starting the activity, such as no
                    // installed app being able to view the URI, is caught and shown as a toast.
                    // Items of other types, such as the type 2 image rows, do nothing here.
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

    /**
     * Canonical paths resolve "." and ".." segments, which a plain string check would miss. The
     * appended separator stops a sibling folder that shares the prefix from matching. For example,
     * dir /a/edufile and file /a/edufile/../x.pdf give /a/x.pdf, which does not start with
     * "/a/edufile/", so the result is false. An IOException while resolving also counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * "work_up" has no header, only a footer for the remark; the list itself holds the uploaded
     * images and files.
     */
    private void initHeaderViewWorkUp() {
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_work_up, null);
        tvRemark = footerView.findViewById(R.id.tv_remark);
        sectionAdapter.addFooterView(footerView);
    }

    private View headerView;

    /**
     * "work" puts class, finish time, subject and content in the header and the send time in the
     * footer, matching what setUIWork writes.
     */
    private void initHeaderViewWork() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_work_detail, null);
        tvFor = headerView.findViewById(R.id.tv_for);
        tvFinishTime = headerView.findViewById(R.id.tv_time_finish);
        tvSubject = headerView.findViewById(R.id.tv_subject);
        tvContent = headerView.findViewById(R.id.tv_content);
        sectionAdapter.addHeaderView(headerView);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_notice_detail, null);
        tvSendTime = footerView.findViewById(R.id.footer_notice_detail_title);
        sectionAdapter.addFooterView(footerView);
    }

    /**
     * "work_par" keeps title and content in the header; the upload flag, sender, class, send time
     * and finish time go in the footer that setUIWorkPar fills.
     */
    private void initHeaderViewWorkPar() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_work_upload, null);
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvContent = headerView.findViewById(R.id.tv_content);
        sectionAdapter.addHeaderView(headerView);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_work_detail, null);
        tvIsUpload = footerView.findViewById(R.id.tv_is_upload);
        tvFrom = footerView.findViewById(R.id.tv_from);
        tvFor = footerView.findViewById(R.id.tv_for);
        tvTime = footerView.findViewById(R.id.tv_time);
        tvFinishTime = footerView.findViewById(R.id.tv_finish_time);
        sectionAdapter.addFooterView(footerView);
    }

    /**
     * Notice layout: every text view that setUI writes is in this header, and no footer is added.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_detail, null);
        tvTitle = headerView.findViewById(R.id.tv_title);
        tvFrom = headerView.findViewById(R.id.tv_from);
        tvTime = headerView.findViewById(R.id.tv_time);
        tvFor = headerView.findViewById(R.id.tv_for);
        tvContent = headerView.findViewById(R.id.tv_content);
        sectionAdapter.addHeaderView(headerView);
    }


    /**
     * 获取通知消息详情
     */
    private void getData(int id) {
        // The loading dialog is closed in both callbacks.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_id", id);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/notice/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NoticeDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NoticeDetailEntity>> response) {
                closeLoadingDialog();
                // A null body or null data leaves the views unfilled, leaves mNoticeDetailEntity
                // null (so sharing returns early), and posts no event.
                if (response.body() != null && response.body().data != null) {
                    mNoticeDetailEntity = response.body().data;
                    setUI(mNoticeDetailEntity);
                    // After a successful load, event 111111 is posted when the screen was opened
                    // from the class tab or the receiver launch; otherwise 111112 is posted.
                    if (mFromClassTab || mFromReceiver) {
                        EventBusUtils.sendEvent(new EventBusEvent(111111));
                    } else {
                        EventBusUtils.sendEvent(new EventBusEvent(111112));
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<NoticeDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 刷新ui
     */
    private void setUI(NoticeDetailEntity data) {
        // Each text is set only when it is non-empty, so a missing field keeps whatever text the
        // layout already shows.
        if (!StringUtil.isEmpty(data.getTitle())) {
            tvTitle.setText(data.getTitle());
        }
        if (!StringUtil.isEmpty(data.getSend_realname())) {
            tvFrom.setText("来自：" + data.getSend_realname());
        }
        if (!StringUtil.isEmpty(data.getTime())) {
            tvTime.setText(data.getTime());
        }
        if (!StringUtil.isEmpty(data.getClass_name())) {
            tvFor.setText("发送至：" + data.getClass_name());
        }
        if (!StringUtil.isEmpty(data.getContent())) {
            String content = data.getContent();
            // Content is passed through CommonUtil.unicode2String before display, the same
            // decoding the share fallback and the homework renderers use.
            String s = CommonUtil.unicode2String(content);
            tvContent.setText(s);
        }
        // Section order is images (type 2), then at most one link (type 1), then files (type 4).
        // For example, two images, a link and one file give four items in that order. setNewData
        // replaces the whole list.
        List<SectionMultipleItem> list = new ArrayList<>();
        if (data.getImg_list() != null && data.getImg_list().size() > 0) {
            List<NoticeDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (NoticeDetailEntity.ImgListBean listBean : img_list) {
                list.add(new SectionMultipleItem(2, new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }
        if (!StringUtil.isEmpty(data.getLink())) {
            // The link string fills both Video fields, plus the label shown before it.
            list.add(new SectionMultipleItem(1, new Video(data.getLink(), data.getLink(), "链接地址：")));
        }

        if (data.getFile_list() != null && data.getFile_list().size() > 0) {
            List<NoticeDetailEntity.FileListBean> file_list = data.getFile_list();
            for (NoticeDetailEntity.FileListBean listBean : file_list) {
                list.add(new SectionMultipleItem(4, new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }
        sectionAdapter.setNewData(list);
    }

    /**
     * The dialog choice is saved here so that onRequestPermissionsResult can replay the same share
     * after the user grants storage access.
     */
    private String mShareContent;
    private int mCurPos;

    private void share() {
        CustomShareDialog customShareDialog = new
                CustomShareDialog(mContext, new VersionEntity("1"));
        customShareDialog.showWithContent("123");
        // The choice is stored before the permission check. With both storage permissions already
        // held it shares at once; otherwise it requests them with request code 1, the code the
        // permission callbacks match on.
        customShareDialog.setOnCheckVersionBtn(new CustomShareDialog.OnUpCheckVersionListener() {
            @Override
            public void onUpdate(int pos, String ss) {
                mCurPos = pos;
                mShareContent = ss;
                String[] rp = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(mContext, rp)) {
                    share(pos, ss);
                } else {
                    EasyPermissions.requestPermissions(NoticeDetailActivity.this, "请授予读写手机存储权限", 1, rp);
                }
            }
        });
    }

    /**
     * The source entity follows the type: "work_par" reads mWorkDetailEntity, and every other type
     * reads mNoticeDetailEntity. For "work" and "work_up" the notice entity is never loaded, so
     * those types return here without sharing.
     */
    private void share(int pos, String ss) {
        String content;
        String title;
        String url;
        String imgUrl;
        //来自 作业
        if (type.equals("work_par")) {
            if (mWorkDetailEntity == null) {
                return;
            } else {
                content = mWorkDetailEntity.getShare_desc();
                title = mWorkDetailEntity.getShare_title();
                url = mWorkDetailEntity.getShare_url();
                imgUrl = mWorkDetailEntity.getShare_pic();
            }
        } else {
            if (mNoticeDetailEntity == null) {
                return;
            } else {
                content = mNoticeDetailEntity.getShare_desc();
                title = mNoticeDetailEntity.getShare_title();
                url = mNoticeDetailEntity.getShare_url();
                imgUrl = mNoticeDetailEntity.getShare_pic();
            }
        }
        // Text typed in the dialog replaces the description; when it is empty, the decoded share
        // description from the entity is used instead.
        if (StringUtil.isEmpty(ss)) {
            content = CommonUtil.unicode2String(content);
        } else {
            content = ss;
        }
        // Positions 0 to 4 each map to one SHARE_MEDIA target; any other position shares nothing.
        switch (pos) {
            case 0:
                shareManager.shareUrlTo(this, SHARE_MEDIA.WEIXIN, title, content, url, imgUrl);
                break;
            case 1:
                shareManager.shareUrlTo(this, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, imgUrl);
                break;
            case 2:
                shareManager.shareUrlTo(this, SHARE_MEDIA.QQ, title, content, url, imgUrl);
                break;
            case 3:
                shareManager.shareUrlTo(this, SHARE_MEDIA.QZONE, title, content, url, imgUrl);
                break;
            case 4:
                shareManager.shareUrlTo(this, SHARE_MEDIA.SINA, title, content, url, imgUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both the platform and EasyPermissions are told, so onPermissionsDenied may also run for
        // the same request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 1) {
            // Only the first result is checked, and 0 is the granted value. So results {0, -1}
            // still replay the share, while an empty array counts as a failure.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                share(mCurPos, mShareContent);
            } else {
                showToast("授权失败，无法继续操作");
            }
        }
    }

    /**
     * Left empty because the granted path is handled in onRequestPermissionsResult; sharing here
     * as well would share twice.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // For request code 1 it shows a toast, and when any of the permissions was permanently
        // denied it opens the app settings dialog, since asking again would not show the prompt.
        if (requestCode == 1) {
            ToastUtil.show("没有读写手机存储权限!");
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    /**
     * 拉取家长作业接收情况接口
     */
    private void getWorkUpData() {
        // Sends both the student uid and the task id; the uid is 0 unless the second newInstance
        // supplied it.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", mUid);
        httpParams.put("task_id", mId);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/task/upInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkUpinfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkUpinfoEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    WorkUpinfoEntity listBean = response.body().data;
                    setUIWorkUp(listBean);
                }
                // Event 111111 is posted after every successful response, even when the data is
                // null, but never after an error.
                EventBusUtils.sendEvent(new EventBusEvent(111111));
            }

            @Override
            public void onError(Response<ResponseBean<WorkUpinfoEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Filled by getWorkData for both "work" and "work_par", but share(pos, ss) reads it only for
     * "work_par".
     */
    private WorkDetailEntity mWorkDetailEntity;

    /**
     * 作业详情
     */
    private void getWorkData(int id) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_id", id);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/task/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkDetailEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    mWorkDetailEntity = response.body().data;
                    // Only "work" and "work_par" start this loader, so one of these two renderers
                    // always handles non-null data.
                    if (type.equals("work")) {
                        setUIWork(mWorkDetailEntity);
                    } else if (type.equals("work_par")) {
                        setUIWorkPar(mWorkDetailEntity);
                    }
                }
                EventBusUtils.sendEvent(new EventBusEvent(111111));
            }

            @Override
            public void onError(Response<ResponseBean<WorkDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Unlike the other renderers, it builds no link section: images become type 2 items and
     * uploaded files become type 4 items.
     */
    private void setUIWorkUp(WorkUpinfoEntity data) {
        tvRemark.setText("备注：" + data.getRemark());
        List<SectionMultipleItem> list = new ArrayList<>();
        if (data.getUp_img() != null && data.getUp_img().size() > 0) {
            List<WorkUpinfoEntity.UpImgBean> up_ime = data.getUp_img();
            for (WorkUpinfoEntity.UpImgBean listBean : up_ime) {
                list.add(new SectionMultipleItem(2, new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }
        if (data.getUp_list() != null && data.getUp_list().size() > 0) {
            List<WorkUpinfoEntity.UpListBean> up_list = data.getUp_list();
            for (WorkUpinfoEntity.UpListBean listBean : up_list) {
                list.add(new SectionMultipleItem(4, new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }
        sectionAdapter.setNewData(list);
    }

    /**
     * Unlike setUI, these fields are written unconditionally, with a fixed label prefix on class,
     * finish time and send time.
     */
    private void setUIWork(WorkDetailEntity data) {
        tvFor.setText("接收班级：" + data.getClass_name());
        tvSubject.setText(data.getSubject_name());
        tvFinishTime.setText("完成时间：" + data.getTask_complete_time());
        String content = data.getContent();
        String s = CommonUtil.unicode2String(content);
        tvContent.setText(s);
        tvSendTime.setText("发送时间：" + data.getTime());
        List<SectionMultipleItem> list = new ArrayList<>();
        if (data.getImg_list() != null && data.getImg_list().size() > 0) {
            List<WorkDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (WorkDetailEntity.ImgListBean listBean : img_list) {
                list.add(new SectionMultipleItem(2, new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }
        if (!StringUtil.isEmpty(data.getLink())) {
            list.add(new SectionMultipleItem(1, new Video(data.getLink(), data.getLink(), "链接地址：")));
        }
        if (data.getFile_list() != null && data.getFile_list().size() > 0) {
            List<WorkDetailEntity.FileListBean> file_list = data.getFile_list();
            for (WorkDetailEntity.FileListBean listBean : file_list) {
                list.add(new SectionMultipleItem(4, new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }
        sectionAdapter.setNewData(list);
    }

    private void setUIWorkPar(WorkDetailEntity data) {
        // The title is the subject name followed by "作业".
        tvTitle.setText(data.getSubject_name() + "作业");
        tvFrom.setText("来自：" + data.getSend_realname());
        tvFor.setText("发送至：" + data.getClass_name());
        tvTime.setText("发送时间：" + data.getTime());
        tvFinishTime.setText("完成时间：" + data.getTask_complete_time());
        String content = data.getContent();
        String s = CommonUtil.unicode2String(content);
        tvContent.setText(s);
        // The upload marker is visible only when is_upload_job equals 1; any other value hides it.
        tvIsUpload.setVisibility((data.getIs_upload_job() == 1) ? View.VISIBLE : View.GONE);
        // Same section order as setUI: images, then the optional link, then files, replacing the
        // whole list.
        List<SectionMultipleItem> list = new ArrayList<>();
        if (data.getImg_list() != null && data.getImg_list().size() > 0) {
            List<WorkDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (WorkDetailEntity.ImgListBean listBean : img_list) {
                list.add(new SectionMultipleItem(2, new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }
        if (!StringUtil.isEmpty(data.getLink())) {
            list.add(new SectionMultipleItem(1, new Video(data.getLink(), data.getLink(), "链接地址：")));
        }
        if (data.getFile_list() != null && data.getFile_list().size() > 0) {
            List<WorkDetailEntity.FileListBean> file_list = data.getFile_list();
            for (WorkDetailEntity.FileListBean listBean : file_list) {
                list.add(new SectionMultipleItem(4, new Video(listBean.getSave_name(), listBean.getFile_name(), "附件：")));
            }
        }
        sectionAdapter.setNewData(list);
    }
}
