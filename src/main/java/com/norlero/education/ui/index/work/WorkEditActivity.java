/*
 * Loads an existing homework task by its id, fills an edit form with it, and lets the user change
 * receiving classes, subject, finish time, send timing, text, link, pictures and documents before
 * posting it again. Saving runs send, which validates the form and then splits attachments into
 * LOCAL entries still on the device and SERVER entries that already have a server file id. Uploads
 * run in a fixed chain: sendImg, then sendFile, then sendNext, which posts the task with
 * comma-joined file ids. The attachment lists are shared with the two adapters, and dialogs and
 * activity results fill the fields that sendNext reads. The adapters must exist before getData's
 * callback runs setUI, because setUI hands the lists to them.
 */
package com.norlero.education.ui.index.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.SelectFileEditAdapter;
import com.norlero.education.adapter.SelectPicEditAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.FileEditEntity;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.SubjectEntity;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.entity.WorkDetailEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DateUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.RecycleViewDivider;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.glideimageview.util.DisplayUtil;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.commonlibrary.widget.state_view.StateEditText;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 发布作业
 */
public class WorkEditActivity extends BaseActivity {

    /**
     * Intent extra key that carries the task id from newInstance to initView.
     */
    private static final String BEAN = "bean";
    /**
     * Content length cap enforced in afterTextChanged; the counter label text is a fixed "/1000"
     * and does not read this constant.
     */
    private static final int MAX_NUM = 1000;
    /**
     * Attachment type tags: LOCAL means the entry holds a device path still to be uploaded, SERVER
     * means it already has a server file id; send uploads only LOCAL entries.
     */
    private static final int LOCAL = 1;
    private static final int SERVER = 2;

    @BindView(R.id.edit_subject)
    StateEditText mEditSubject;
    @BindView(R.id.tv_timing)
    TextView mTvTiming;
    @BindView(R.id.recycler_view_pic)
    RecyclerViewWithFooter mRecyclerViewPic;
    @BindView(R.id.recycler_view_file)
    RecyclerViewWithFooter mRecyclerViewFile;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.et_link)
    EditText mEtLink;
    private SelectPicEditAdapter mSelectPicAdapter;
    private SelectFileEditAdapter mSelectFileAdapter;
    /**
     * Same list object is given to mSelectPicAdapter, so adding or removing here and then calling
     * notifyDataSetChanged updates the picture strip; it can hold LOCAL and SERVER entries at
     * once.
     */
    private List<FileEditEntity> mPicsData = new ArrayList<>();
    private List<FileEditEntity> mFilesData = new ArrayList<>();
    private TimingChooseDialog mTimingChooseDialog;
    private String mTiming;
    private String mContent;
    private String pathFile;
    /**
     * LOCAL-only subsets rebuilt at the start of every send and used to build the multipart
     * uploads.
     */
    private List<FileEditEntity> mPicsDataUpload = new ArrayList<>();
    private List<FileEditEntity> mFilesDataUpload = new ArrayList<>();
    /**
     * Replaced by the class picker result and serialized into mToUids.
     */
    private List<UidEntity.ListBean> mUidList = new ArrayList<>();
    @BindView(R.id.tv_classes_option)
    TextView tv_classes_option;
    /**
     * JSON array of receivers, set either from the loaded task's params or from the class picker;
     * send refuses to continue while it is empty or "[]".
     */
    private String mToUids;
    /**
     * Task id from the intent, 0 when the extra is missing; sent as task_id both when loading and
     * when posting.
     */
    private int mId;
    private List<FileEntity.ListBean> imgFileEntityList = new ArrayList<>();
    private List<FileEntity.ListBean> fileEntityList = new ArrayList<>();
    @BindView(R.id.tv_finish_time)
    TextView tv_finish_time;
    @BindView(R.id.tv_text_num)
    TextView tv_text_num;
    @BindView(R.id.switch_button)
    SwitchButton switch_button;
    private WorkDetailEntity mListBean;
    /**
     * Required finish time, set from the loaded task or from chooseFinishTime's dialog.
     */
    private String mFinishTime;
    /**
     * Parallel to subjectEntityList: the dialog shows these names, and the chosen position is
     * looked up in subjectEntityList to get the subject id.
     */
    private List<String> subjectNameList = new ArrayList<>();
    private List<SubjectEntity.ListBean> subjectEntityList = new ArrayList<>();
    /**
     * Both the confirm button and the title bar's right button overwrite this just before calling
     * send.
     */
    private int send_type = 1;//1者为实时发送,2者为定时发送
    /**
     * 0 means no subject chosen; send stops with a toast while it is 0.
     */
    private int subject_id = 0;
    /**
     * 1 or 0 mirroring the switch, sent as is_upload_job.
     */
    private int is_upload_job = 0;

    /**
     * Starts the editor for the task with the given id.
     */
    public static void newInstance(Context context, int id) {
        Intent intent = new Intent(context, WorkEditActivity.class);
        intent.putExtra(BEAN, id);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        setTitleTxt("发布作业");
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("保存");
        // Read before getData so the load request and the later save both use the same task id.
        mId = getIntent().getIntExtra(BEAN, 0);
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar back arrow goes through the same exit confirmation as the system
                // back key.
                showBackDialog();
            }
        });
        // Adapters are created before getData starts, so setUI can call setNewData on them when
        // the response arrives.
        initRecylerPic();
        initRecylerFile();
        initEditText();
        getData(mId);
    }

    @OnClick({R.id.tv_select_pic, R.id.tv_finish_time, R.id.tv_timing, R.id.tv_confirm, R.id.tv_select_file, R.id.img_select_subject, R.id.img_link, R.id.tv_classes_option, R.id.img_select_class})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_select_subject:
                // Subjects are fetched lazily on the first tap; getSubject opens the dialog itself
                // once the list has loaded.
                if (subjectEntityList.size() == 0 || subjectNameList.size() == 0) {
                    getSubject();
                } else {
                    showSubjectDialog();
                }
                break;
            case R.id.img_link:
                // The link field is made focusable before requesting focus, then the soft keyboard
                // is shown for it.
                mEtLink.setFocusable(true);
                mEtLink.setFocusableInTouchMode(true);
                mEtLink.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtLink, 0);
                break;
            case R.id.tv_finish_time:
                chooseFinishTime();
                break;
            // Immediate send: the timing label and mTiming reset to "now" and send_type becomes 1,
            // whatever was picked earlier.
            case R.id.tv_confirm:
                //恢复到定时发送前的状态
                mTvTiming.setText("不定时");
                mTiming = DateUtil.getCurrentTime();

                send_type = 1;
                send();
                break;
            case R.id.tv_select_pic:
                // The picker's result comes back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                PicturesSelectorUtil.chooseMulitPhotos(((Activity) mContext));
                break;
            case R.id.tv_timing:
                choseTiming();
                break;
            case R.id.tv_select_file:
                // Document picker limited to 9 files with office, pdf and txt suffixes; its result
                // comes back under request code 0x400.
                Intent intent4 = new Intent(this, FilePickActivity.class);
                intent4.putExtra("MaxNumber", 9);
                intent4.putExtra("Suffix", new String[]{"xlsx", "xls","doc","docx","ppt","pptx","pdf","txt"});
                startActivityForResult(intent4, 0x400);
                break;
            case R.id.tv_classes_option:
                // Class picker; its result comes back under request code 11001.
                Intent intent = new Intent(this, ClassesOptionActivity.class);
                startActivityForResult(intent, 11001);
                break;
        }
    }


    /**
     * Title bar save button posts with send_type 2, keeping whatever mTiming currently holds.
     */
    @Override
    public void actionRightClickEvent() {
        send_type = 2;
        send();
    }

    /**
     * Checks run in order receivers, subject, finish time, content; the first failure shows a
     * toast and returns before any upload starts.
     */
    private void send() {
        // Cleared so a repeated save rebuilds the upload subsets from the current lists.
        mPicsDataUpload.clear();
        mFilesDataUpload.clear();
        mContent = mEtContent.getText().toString().trim();
        if (StringUtil.isEmpty(mToUids) || "[]".equals(mToUids)) {
            showToast("请选择接收班级");
            return;
        }
        if (subject_id == 0) {
            showToast("请选择科目");
            return;
        }
        if (StringUtil.isEmpty(mFinishTime)) {
            showToast("请选择作业完成时间");
            return;
        }
        if (StringUtil.isEmpty(mContent)) {
            showToast("请输入内容");
            return;
        }
        // Only LOCAL entries need uploading; SERVER entries already carry a file id for sendNext.
        for (FileEditEntity fileEditEntity : mPicsData) {
            if (fileEditEntity.getType() == LOCAL) {
                mPicsDataUpload.add(fileEditEntity);
            }
        }
        for (FileEditEntity fileEditEntity : mFilesData) {
            if (fileEditEntity.getType() == LOCAL) {
                mFilesDataUpload.add(fileEditEntity);
            }
        }
        // Starts the chain at the first step that has work: pictures, then files, otherwise the
        // final post directly.
        if (mPicsDataUpload.size() > 0) {
            sendImg();
        } else if (mFilesDataUpload.size() > 0) {
            sendFile();
        } else {
            sendNext();
        }

    }


    private void getData(final int id) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_id", id);
        // The request is tagged with the context's hash code.
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/task/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkDetailEntity>> response) {
                closeLoadingDialog();
                // A missing body or data leaves the form unfilled.
                if (response.body() != null && response.body().data != null) {
                    mListBean = response.body().data;
                    setUI(mListBean);
                }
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
     * Copies the loaded task into the form fields and into the state that sendNext posts.
     */
    private void setUI(WorkDetailEntity data) {
        if (!StringUtil.isEmpty(data.getTime())) {
            mTvTiming.setText(data.getTime());
            mTiming = data.getTime();
        } else {
            // Without a saved time, mTiming defaults to the current time so a later save still
            // sends a time value.
            mTiming = DateUtil.getCurrentTime();
        }
        if (!StringUtil.isEmpty(data.getClass_name())) {
            tv_classes_option.setText(data.getClass_name());
        }
        if (!StringUtil.isEmpty(data.getContent())) {
            String content = data.getContent();
            // Content is converted with CommonUtil.unicode2String before it is shown in the text
            // field.
            String s = CommonUtil.unicode2String(content);
            mEtContent.setText(s);
        }
        if (!StringUtil.isEmpty(data.getLink())) {
            mEtLink.setText(data.getLink());
        }
        mEditSubject.setText(data.getSubject_name());
        mFinishTime = data.getTask_complete_time();
        tv_finish_time.setText(data.getTask_complete_time());
        switch_button.setChecked(data.getIs_upload_job() == 1 ? true : false);
        subject_id = data.getSubject_id();
        // Receivers are re-serialized into mToUids, so an existing task passes send's receiver
        // check without reopening the class picker.
        if (data.getParams() != null && data.getParams().size() > 0) {
            Gson gson = new Gson();
            mToUids = gson.toJson(data.getParams());
        }

        if (data.getImg_list() != null && data.getImg_list().size() > 0) {
            List<WorkDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (WorkDetailEntity.ImgListBean listBean : img_list) {
                // Server attachments are appended as SERVER entries, so they are never uploaded
                // again.
                mPicsData.add(new FileEditEntity(listBean.getFile_name(), listBean.getSave_name(), listBean.getFile_id(), SERVER));
            }
            mSelectPicAdapter.setNewData(mPicsData);
        }
        if (data.getFile_list() != null && data.getFile_list().size() > 0) {
            List<WorkDetailEntity.FileListBean> file_list = data.getFile_list();
            for (WorkDetailEntity.FileListBean listBean : file_list) {
                mFilesData.add(new FileEditEntity(listBean.getFile_name(), listBean.getSave_name(), listBean.getFile_id(), SERVER));
            }
            mSelectFileAdapter.setNewData(mFilesData);
        }
    }

    /**
     * 发送图片
     */
    private void sendImg() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Each LOCAL picture becomes a multipart part named files[0], files[1] and so on, in list
        // order.
        for (int i = 0; i < mPicsDataUpload.size(); i++) {
            FileEditEntity fileEditEntity = mPicsDataUpload.get(i);
            File file = new File(fileEditEntity.getUrl());
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                // The chain continues only when status is 1.
                if (body != null && body.status == 1) {
                    FileEntity data = body.data;
                    List<FileEntity.ListBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        // LOCAL entries are replaced by the returned SERVER entries. Example:
                        // [SERVER id 5, LOCAL a, LOCAL b] with ids 8 and 9 returned becomes
                        // [SERVER 5, SERVER 8, SERVER 9].
                        Iterator<FileEditEntity> iterator = mPicsData.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getType() == LOCAL) {
                                iterator.remove();
                            }
                        }
                        for (FileEntity.ListBean listBean : list) {
                            FileEditEntity fileEditEntity = new FileEditEntity();
                            fileEditEntity.setFile_id(listBean.getFile_id());
                            fileEditEntity.setUrl(listBean.getUrl());
                            fileEditEntity.setType(SERVER);
                            mPicsData.add(fileEditEntity);
                        }
                    }
                    // Files are uploaded next when any LOCAL file was selected; otherwise the task
                    // is posted.
                    if (mFilesDataUpload.size() > 0) {
                        sendFile();
                    } else {
                        sendNext();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<FileEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });

    }


    /**
     * 发送文件
     */
    private void sendFile() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Same multipart layout as sendImg, using the LOCAL document subset.
        for (int i = 0; i < mFilesDataUpload.size(); i++) {
            FileEditEntity fileEditEntity = mFilesDataUpload.get(i);
            File file = new File(fileEditEntity.getUrl());
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                if (body != null && body.status == 1) {
                    FileEntity data = body.data;
                    List<FileEntity.ListBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        // Same swap as for pictures: LOCAL document entries leave mFilesData and
                        // the returned ids come back as SERVER entries.
                        Iterator<FileEditEntity> iterator = mFilesData.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getType() == LOCAL) {
                                iterator.remove();
                            }
                        }
                        for (FileEntity.ListBean listBean : list) {
                            FileEditEntity fileEditEntity = new FileEditEntity();
                            fileEditEntity.setFile_id(listBean.getFile_id());
                            fileEditEntity.setUrl(listBean.getUrl());
                            fileEditEntity.setType(SERVER);
                            mFilesData.add(fileEditEntity);
                        }
                    }
                    // Last upload step, so the task post always follows a successful file upload.
                    sendNext();
                }
            }

            @Override
            public void onError(Response<ResponseBean<FileEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 下一步操作
     */
    private void sendNext() {
        // Joins every picture's file id with commas and no trailing comma; ids 5, 8, 9 give
        // "5,8,9", and an empty list gives an empty string.
        StringBuffer imgSB = new StringBuffer();
        for (int i = 0; i < mPicsData.size(); i++) {
            FileEditEntity fileEditEntity = mPicsData.get(i);
            int file_id = fileEditEntity.getFile_id();
            if (i == mPicsData.size() - 1) {
                imgSB.append(file_id);
            } else {
                imgSB.append(file_id + ",");
            }
        }
        // Same join for documents.
        StringBuffer fileSB = new StringBuffer();
        for (int i = 0; i < mFilesData.size(); i++) {
            FileEditEntity fileEditEntity = mFilesData.get(i);
            int file_id = fileEditEntity.getFile_id();
            if (i == mFilesData.size() - 1) {
                fileSB.append(file_id);
            } else {
                fileSB.append(file_id + ",");
            }
        }
        // Posts every form field together; task_id identifies the task being edited.
        String link = mEtLink.getText().toString();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_id", mId);
        httpParams.put("to_uids", mToUids);
        httpParams.put("title", "");
        httpParams.put("content", mContent);
        httpParams.put("file", fileSB.toString());
        httpParams.put("img", imgSB.toString());
        httpParams.put("link", link);
        // send_type and time are sent together: 1 with the current time for an immediate send, 2
        // with the chosen time.
        httpParams.put("send_type", send_type);
        httpParams.put("time", mTiming);
        httpParams.put("task_complete_time", mFinishTime);
        httpParams.put("is_upload_job", is_upload_job);
        httpParams.put("subject_id", subject_id);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/task/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // Any non-null body counts as success: a toast is shown and the editor closes.
                if (response.body() != null) {
                    ToastUtil.show("发送成功");
                    finishCurrentAty(WorkEditActivity.this);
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

    private void initEditText() {
        // Keeps is_upload_job in step with the switch; setUI's setChecked call goes through this
        // same listener.
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                is_upload_job = isChecked ? 1 : 0;
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text beyond 1000 characters is cut off; pasting 1005 characters leaves 1000 and
                // the counter shows "1000/1000". The delete fires this callback again, but the
                // length is then 1000, so nothing more is cut.
                if (editable.length() > MAX_NUM) {
                    editable.delete(MAX_NUM, editable.length());
                }
                int num = editable.length();
                tv_text_num.setText(num + "/1000");
            }
        });
    }

    private void initRecylerFile() {
        // The adapter shares mFilesData, so removals here change what send later uploads and
        // posts.
        mSelectFileAdapter = new SelectFileEditAdapter(R.layout.item_select_file, mFilesData);
        mRecyclerViewFile.setAdapter(mSelectFileAdapter);
        mSelectFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an item's close icon removes that entry; a SERVER entry removed here
                // drops out of the file id string in sendNext.
                if (view.getId() == R.id.img_close) {
                    mFilesData.remove(position);
                    mSelectFileAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initRecylerPic() {
        // Horizontal picture strip with a 1dp divider between items.
        mRecyclerViewPic.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(mContext, 1)));
        mSelectPicAdapter = new SelectPicEditAdapter(R.layout.item_select_pic, mPicsData);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewPic.setLayoutManager(ms);
        mRecyclerViewPic.setAdapter(mSelectPicAdapter);
        mSelectPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Same close handling as the file list, applied to pictures.
                if (view.getId() == R.id.img_close) {
                    mPicsData.remove(position);
                    mSelectPicAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty or null selection returns without changing the list.
                    if (null == selectList || selectList.size() < 1) return;
                    for (LocalMedia localMedia : selectList) {
                        String path = localMedia.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            // Each non-empty path is appended as a LOCAL entry, to be uploaded on
                            // the next send.
                            mPicsData.add(new FileEditEntity(path, LOCAL));
                            mSelectPicAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 0x400:
                if (resultCode == RESULT_OK) {
                    // The file picker returns its picks as a parcelable list under
                    // "ResultPickFILE".
                    ArrayList<NormalFile> fileEntityList = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (NormalFile normalFile : fileEntityList) {
                        String path = normalFile.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            File file = new File(path);
                            // The display name is the path's last segment; the full path is kept
                            // for the upload.
                            FileEditEntity fileEditEntity = new FileEditEntity(file.getName(), path, LOCAL);
                            mFilesData.add(fileEditEntity);
                            mSelectFileAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 11001:
                if (resultCode == RESULT_OK) {
                    mUidList.clear();
                    // The class picker result replaces the receivers: the list becomes mToUids
                    // JSON and the class names become the label.
                    UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
                    mUidList = uidEntity.getList();
                    Gson gson = new Gson();
                    mToUids = gson.toJson(mUidList);
                    List<String> classNames = uidEntity.getClassNames();
                    StringBuffer classNamesSB = new StringBuffer();
                    // Names are joined with a full-width comma and no trailing separator; ["A",
                    // "B"] gives "A，B".
                    for (int i = 0; i < classNames.size(); i++) {
                        if (i == classNames.size() - 1) {
                            classNamesSB.append(classNames.get(i));
                        } else {
                            classNamesSB.append(classNames.get(i) + "，");
                        }
                    }
                    tv_classes_option.setText(classNamesSB.toString());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    /**
     * Only option 0 (confirm) closes the editor, and it does so without saving.
     */
    private void showBackDialog() {
        ClassOutDialog classOutDialog = new ClassOutDialog(mContext);
        classOutDialog.setTitle("是否退出编辑？");
        classOutDialog.setItem1("确定");
        classOutDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                if (pos == 0) {
                    finish();
                }
            }
        });
        classOutDialog.show();
    }


    /**
     * 选择时间
     */
    private void choseTiming() {
        // The timing dialog is built once and reused; the first show goes through mTvTiming.post
        // from a new thread, so it runs on the UI thread.
        if (mTimingChooseDialog == null) {
            mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
                @Override
                public void onItemChoose(String date, String hour, String min, Date currentDate) {
                    mTvTiming.setText(date + " " + hour + " " + min);
                    mTiming = CommonUtil.getDateTime(currentDate);
                    send_type = 2;
                }

                @Override
                public void onClick(int pos) {
                    // Option 0 is the cancel button labelled for untimed sending; it restores
                    // immediate send with the current time.
                    if (pos == 0) {
                        //恢复到定时发送前的状态
                        mTvTiming.setText("不定时");
                        mTiming = DateUtil.getCurrentTime();
                        send_type = 1;
                    }
                }
            });
            mTimingChooseDialog.setTitle("定时发送");
            mTimingChooseDialog.setCancelText("不定时");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mTvTiming.post(new Runnable() {
                        @Override
                        public void run() {
                            mTimingChooseDialog.show();
                        }
                    });
                }
            }).start();
        } else {
            mTimingChooseDialog.show();
        }

    }

    /**
     * 选择完成时间
     */
    private void chooseFinishTime() {
        // A new dialog is built on every call; this local variable hides the timing dialog field
        // of the same name.
        final TimingChooseDialog mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
            @Override
            public void onItemChoose(String date, String hour, String min, Date currentDate) {
                tv_finish_time.setText(date + " " + hour + " " + min);
                // Stored formatted for the task_complete_time parameter, while the label shows the
                // raw picked parts.
                mFinishTime = CommonUtil.getDateTime(currentDate);
            }

            @Override
            public void onClick(int pos) {

            }
        });
        mTimingChooseDialog.setCancelText("取消");
        mTimingChooseDialog.setTitle("选择时间");
        mTimingChooseDialog.show();
    }

    /**
     * 选择科目dialog
     */
    private ClassChooseDialog subjectChooseDialog;

    private void showSubjectDialog() {
        // The dialog is built once with subjectNameList as it is then; later taps reuse it.
        if (subjectChooseDialog == null) {
            subjectChooseDialog = new ClassChooseDialog(mContext);
            subjectChooseDialog.setData(subjectNameList);
            subjectChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                @Override
                public void onClick(String data, int position) {
                    mEditSubject.setText(data);
                    // The clicked position indexes the parallel subjectEntityList to get the id
                    // that send checks.
                    subject_id = subjectEntityList.get(position).getSubject_id();
                }
            });
            subjectChooseDialog.show();
        } else {
            subjectChooseDialog.show();
        }

    }

    private void getSubject() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Asks for type 1 subjects; the dialog opens only when a non-empty list comes back.
        httpParams.put("type", 1);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/subject/getAllList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SubjectEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SubjectEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    SubjectEntity subjectEntity = response.body().data;
                    if (subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
                        subjectEntityList = subjectEntity.getList();
                        for (SubjectEntity.ListBean listBean : subjectEntityList) {
                            // Names are added in list order, which keeps both subject lists
                            // aligned by index.
                            subjectNameList.add(listBean.getName());
                        }
                        showSubjectDialog();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<SubjectEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
