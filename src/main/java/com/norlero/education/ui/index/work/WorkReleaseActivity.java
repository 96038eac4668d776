/*
 * Builds and submits a homework-release form: text content capped at 1000 characters, optional
 * pictures and document files, an optional link, target classes, a subject, a completion time, a
 * send time and an upload-required switch. Pictures, files and classes are picked on other screens
 * and come back through onActivityResult, which fills the lists shown by the two adapters and the
 * class label. On confirm, the form is validated, then the requests run in a chain: pictures
 * upload first, then files, then sendNext posts the task with the returned file ids. A step is
 * skipped when its list is empty. The send time, send_type, finish time and subject id are set by
 * dialog callbacks and read only when the final request is built.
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
import com.norlero.education.adapter.SelectFileAdapter;
import com.norlero.education.adapter.SelectPicAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.SubjectEntity;
import com.norlero.education.entity.UidEntity;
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
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.RecycleViewDivider;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.glideimageview.util.DisplayUtil;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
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
import java.util.List;

public class WorkReleaseActivity extends BaseActivity {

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
    @BindView(R.id.tv_text_num)
    TextView tv_text_num;
    @BindView(R.id.tv_classes_option)
    TextView tv_classes_option;
    @BindView(R.id.tv_subject)
    TextView tv_subject;
    @BindView(R.id.tv_finish_time)
    TextView tv_finish_time;
    @BindView(R.id.switch_button)
    SwitchButton switch_button;

    /**
     * Upper bound on content length. afterTextChanged enforces it by truncation and shows it in
     * the counter as "n/1000".
     */
    private static final int MAX_NUM = 1000;

    /**
     * Local paths of chosen pictures. The list is passed to SelectPicAdapter in initRecylerPic and
     * is changed here before each notifyDataSetChanged call; sendImg uploads every entry.
     */
    List<String> mPicsData = new ArrayList<>();
    /**
     * Picked documents as File objects. Each one becomes a files[i] part in sendFile.
     */
    List<File> mFilesData = new ArrayList<>();

    private String mContent;
    private String pathFile;
    /**
     * JSON form of mUidList, built on confirm and sent as to_uids.
     */
    private String mToUids;
    /**
     * Starts as the current time in initView. It is reset to now when "不定时" is picked and set to
     * the chosen moment when sending is scheduled.
     */
    private String mTiming;  //发布时间
    /**
     * Null until the finish-time dialog reports a choice. Confirm refuses to send while it is
     * empty.
     */
    private String mFinishTime;  //作业完成时间

    private SelectPicAdapter mSelectPicAdapter;
    private SelectFileAdapter mSelectFileAdapter;
    private TimingChooseDialog mTimingChooseDialog;
    /**
     * Created on the first showSubjectDialog call and reused afterwards, so it keeps the name list
     * it was given then.
     */
    private ClassChooseDialog subjectChooseDialog;

    /**
     * Replaced, not merged, each time the class picker returns RESULT_OK.
     */
    private List<UidEntity.ListBean> mUidList = new ArrayList<>();
    /**
     * Upload records returned for the pictures; their file ids become the img parameter. It stays
     * empty when no pictures are chosen.
     */
    private List<FileEntity.ListBean> imgFileEntityList = new ArrayList<>();
    /**
     * Upload records returned for the documents; their file ids become the file parameter.
     */
    private List<FileEntity.ListBean> fileEntityList = new ArrayList<>();
    /**
     * Parallel to subjectEntityList: the name at index i belongs to the subject at index i, which
     * lets the dialog's position select subject_id.
     */
    private List<String> subjectNameList = new ArrayList<>();
    private List<SubjectEntity.ListBean> subjectEntityList = new ArrayList<>();

    /**
     * Defaults to immediate sending and is switched only by the callbacks of the send-time dialog.
     */
    private int send_type = 1;
    /**
     * Zero means no subject chosen, and confirm blocks on it.
     */
    private int subject_id = 0;
    private int is_upload_job = 0; //作业是否需要上传  1是 0否

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_release;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("发布作业");
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        // The title bar's back button goes through the same exit confirmation as the hardware back
        // key.
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        // Gives an immediate send a time value even if the send-time dialog is never opened.
        mTiming = DateUtil.getCurrentTime();
        initRecylerPic();
        initRecylerFile();
        initEditText();
    }

    @OnClick({R.id.tv_select_pic, R.id.tv_select_file, R.id.tv_timing, R.id.img_link, R.id.img_link_tip, R.id.tv_confirm, R.id.tv_classes_option,
            R.id.tv_subject, R.id.tv_finish_time})
    public void onViewClick(View view) {
        // One handler serves every form button, dispatched by view id.
        switch (view.getId()) {
            case R.id.tv_select_pic:
                //选择照片
                PicturesSelectorUtil.chooseMulitPhotos((Activity) mContext);
                break;
            case R.id.tv_timing:
                choseTiming();
                break;
            case R.id.tv_subject:
                // The subject list is fetched lazily. The first tap loads it, and getSubject opens
                // the dialog on success; later taps open the dialog directly.
                if (subjectEntityList.size() == 0 || subjectNameList.size() == 0) {
                    getSubject();
                } else {
                    showSubjectDialog();
                }
                break;
            case R.id.tv_select_file:
                //选择文件
                Intent intent = new Intent(this, FilePickActivity.class);
                // Passes FilePickActivity a limit of 9 files and the accepted suffixes. Request
                // code 1024 must match the file branch in onActivityResult.
                intent.putExtra("MaxNumber", 9);
                intent.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "txt"});
                startActivityForResult(intent, 1024);
                break;
            case R.id.img_link:
                //添加链接
                mEtLink.setFocusable(true);
                mEtLink.setFocusableInTouchMode(true);
                mEtLink.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtLink, 0);
                break;
            case R.id.tv_classes_option:   //班级选项
                Intent intent2 = new Intent(this, ClassesOptionActivity.class);
                // Request code 11001 must match the class branch in onActivityResult.
                startActivityForResult(intent2, 11001);
                break;
            case R.id.tv_finish_time:
                chooseFinishTime();
                break;
            case R.id.tv_confirm:
                //发布
                mContent = mEtContent.getText().toString().trim();
                Gson gson = new Gson();
                // Gson turns an empty list into "[]", so the check below treats both an empty
                // string and an empty JSON array as no class chosen.
                mToUids = gson.toJson(mUidList);
                // Validation order is classes, subject, finish time, then content. The first
                // failed check shows a toast and nothing is sent.
                if (StringUtil.isEmpty(mToUids) || "[]".equals(mToUids)) {
                    showToast("请选择接收班级");
                } else if (subject_id == 0) {
                    showToast("请选择科目");
                } else if (StringUtil.isEmpty(mFinishTime)) {
                    showToast("请选择作业完成时间");
                } else if (StringUtil.isEmpty(mContent)) {
                    showToast("请输入内容");
                } else {
                    // Starts the upload chain. With 2 pictures and 0 files it runs sendImg then
                    // sendNext; with 0 pictures and 3 files it runs sendFile then sendNext; with
                    // neither it posts the task at once.
                    if (mPicsData.size() > 0) {
                        sendImg();
                    } else {
                        if (mPicsData.size() == 0 && mFilesData.size() > 0) {
                            sendFile();
                        } else {
                            sendNext();
                        }
                    }
                }
                break;
        }
    }

    //发送图片
    private void sendImg() {
        // The loading dialog opened here stays up through the whole chain. It is closed by
        // sendNext's callbacks or by any onError.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        for (int i = 0; i < mPicsData.size(); i++) {
            File file = new File(mPicsData.get(i));
            // Each picture becomes a multipart entry named files[0], files[1] and so on, in list
            // order.
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                // Only status 1 moves the chain on. The returned records are stored, then the
                // files are uploaded if any exist, otherwise the task is posted.
                if (body != null && body.status == 1) {
                    FileEntity data = body.data;
                    imgFileEntityList = data.getList();
                    if (mFilesData.size() > 0) {
                        sendFile();
                    } else {
                        sendNext();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<FileEntity>> response) {
                super.onError(response);
                // Closes the loading dialog and shows the server message when the error response
                // has a body.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    //上传文件
    private void sendFile() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Uses the same part naming and endpoint as the picture upload, but the results go into
        // fileEntityList.
        for (int i = 0; i < mFilesData.size(); i++) {
            File file = mFilesData.get(i);
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                if (body != null && body.status == 1) {
                    FileEntity data = body.data;
                    // Stores the document records, then posts the task, which also reads
                    // imgFileEntityList from any earlier picture upload.
                    fileEntityList = data.getList();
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

    private void sendNext() {
        //获取图片file_id
        StringBuffer imgSB = new StringBuffer();
        for (int i = 0; i < imgFileEntityList.size(); i++) {
            FileEntity.ListBean listBean = imgFileEntityList.get(i);
            int file_id = listBean.getFile_id();
            if (i == imgFileEntityList.size() - 1) {
                imgSB.append(file_id);
            } else {
                imgSB.append(file_id + ",");
            }
        }
        //获取文件
        StringBuffer fileSB = new StringBuffer();
        // Joins the document ids the same way as the picture ids.
        for (int i = 0; i < fileEntityList.size(); i++) {
            FileEntity.ListBean listBean = fileEntityList.get(i);
            int file_id = listBean.getFile_id();
            if (i == fileEntityList.size() - 1) {
                fileSB.append(file_id);
            } else {
                fileSB.append(file_id + ",");
            }
        }

        //绑定参数
        String link = mEtLink.getText().toString();
        HttpParams httpParams = new HttpParams();
        httpParams.put("to_uids", mToUids, new boolean[0]);
        // The title is always sent as an empty string.
        httpParams.put("title", "", new boolean[0]);
        // The content passes through CommonUtil.string2Unicode before it is sent.
        httpParams.put("content", CommonUtil.string2Unicode(mContent), new boolean[0]);
        httpParams.put("file", fileSB.toString(), new boolean[0]);
        httpParams.put("img", imgSB.toString(), new boolean[0]);
        httpParams.put("link", link, new boolean[0]);
        //发送类型  1立即发送 2定时发送
        httpParams.put("send_type", send_type, new boolean[0]);
        httpParams.put("time", mTiming, new boolean[0]);
        // Completion time uses the format produced by CommonUtil.getDateTime.
        httpParams.put("task_complete_time", mFinishTime, new boolean[0]);
        httpParams.put("is_upload_job", is_upload_job, new boolean[0]);
        httpParams.put("subject_id", subject_id, new boolean[0]);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/task/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // For any non-null body, it shows the success toast and closes the screen through
                // finishCurrentAty.
                if (response.body() != null) {
                    ToastUtil.show("发送成功");
                    finishCurrentAty(WorkReleaseActivity.this);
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
        // The switch starts off, matching the initial is_upload_job of 0.
        switch_button.setChecked(false);
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Keeps is_upload_job in step with the switch as 1 or 0.
                is_upload_job = isChecked ? 1 : 0;
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuts anything past the limit: pasting 1200 characters keeps the first 1000. The
                // delete fires this watcher again, but on that pass the length is 1000, so nothing
                // more is removed.
                if (editable.length() > MAX_NUM) {
                    editable.delete(MAX_NUM, editable.length());
                }
                int num = editable.length();
                // Updates the counter, for example "37/1000" or "1000/1000".
                tv_text_num.setText(num + "/" + MAX_NUM);
            }
        });
    }

    private void initRecylerFile() {
        mSelectFileAdapter = new SelectFileAdapter(R.layout.item_select_file, mFilesData);
        mRecyclerViewFile.setAdapter(mSelectFileAdapter);
        // The close icon removes the item at the clicked position and refreshes the whole list.
        mSelectFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_close:  //删除
                        mFilesData.remove(position);
                        mSelectFileAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    private void initRecylerPic() {
        // The pictures form a horizontal strip with a 1dp divider between items.
        mRecyclerViewPic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(mContext, 1.0f)));
        mSelectPicAdapter = new SelectPicAdapter(R.layout.item_select_pic, mPicsData);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewPic.setLayoutManager(ms);
        mRecyclerViewPic.setAdapter(mSelectPicAdapter);
        mSelectPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_close:  //删除
                        // Removes the picture at the clicked position. The removed path is then
                        // not uploaded on confirm.
                        mPicsData.remove(position);
                        mSelectPicAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code, and each branch ignores results that are not RESULT_OK.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:  //图片及拍照
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Returns early when the picker reports no selection.
                    if (selectList == null || selectList.size() < 1) {
                        return;
                    }
                    // Appends the paths to the current pictures with no duplicate check, so
                    // picking the same image twice lists it twice. Empty paths are skipped.
                    for (LocalMedia localMedia : selectList) {
                        String path = localMedia.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            mPicsData.add(path);
                            mSelectPicAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 1024:   //文件
                if (resultCode == RESULT_OK) {
                    // Reads the picked files from the "ResultPickFILE" extra and appends them to
                    // the current files instead of replacing them.
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (NormalFile normalFile : list) {
                        String path = normalFile.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            File file = new File(path);
                            mFilesData.add(file);
                            mSelectFileAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 11001:  //班级
                if (resultCode == RESULT_OK) {
                    // Replaces the recipients with the new selection and builds the label with a
                    // full-width comma: ["A", "B"] gives "A，B".
                    mUidList.clear();
                    UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
                    mUidList = uidEntity.getList();
                    List<String> classNames = uidEntity.getClassNames();
                    StringBuffer classNamesSB = new StringBuffer();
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

    private void showBackDialog() {
        // Only position 0, the "确定" item, finishes the activity, and the form content is
        // discarded.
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

    //发送时间选择
    private void choseTiming() {
        // The send-time dialog is built once and then reused.
        if (mTimingChooseDialog == null) {
            mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
                @Override
                public void onItemChoose(String date, String hour, String minute, Date currentDate) {
                    mTvTiming.setText(date + " " + hour + " " + minute);
                    mTiming = CommonUtil.getDateTime(currentDate);
                    send_type = 2;
                }

                @Override
                public void onClick(int pos) {
                    // The cancel button, labelled "不定时", is position 0. It goes back to immediate
                    // sending and resets the time to now.
                    if (pos == 0) {  //不定时发送
                        mTvTiming.setText("不定时");
                        mTiming = DateUtil.getCurrentTime();
                        send_type = 1;
                    }
                }
            });
            mTimingChooseDialog.setTitle("定时发送");
            mTimingChooseDialog.setCancelText("不定时");

            // On first creation, show is posted from a new thread to mTvTiming's message queue, so
            // it runs on the main thread after the current click handling. Later calls show the
            // dialog directly.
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

    //时间选择器--作业完成时间
    private void chooseFinishTime() {
        // A new dialog is built on every call, and this local variable hides the field of the same
        // name. Cancelling leaves any earlier mFinishTime in place.
        TimingChooseDialog mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
            @Override
            public void onItemChoose(String date, String hour, String minute, Date currentDate) {
                tv_finish_time.setText(date + " " + hour + " " + minute);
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

    private void showSubjectDialog() {
        if (subjectChooseDialog == null) {
            subjectChooseDialog = new ClassChooseDialog(mContext);
            // The dialog gets subjectNameList once, when it is first created.
            subjectChooseDialog.setData(subjectNameList);
            subjectChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                @Override
                public void onClick(String s, int position) {
                    tv_subject.setText(s);
                    // The chosen position indexes subjectEntityList, which relies on both lists
                    // keeping the same order.
                    subject_id = subjectEntityList.get(position).getSubject_id();
                }
            });
            subjectChooseDialog.show();
        } else {
            subjectChooseDialog.show();
        }
    }

    /**
     * 获取科目列表
     */
    private void getSubject() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Requests the subject list with type 1.
        httpParams.put("type", 1, new boolean[0]);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/subject/getAllList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SubjectEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SubjectEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    SubjectEntity subjectEntity = response.body().data;
                    if (subjectEntity != null) {
                        // Only a non-empty list is taken. It replaces the entities and appends
                        // each name to subjectNameList in the same order.
                        if (subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
                            subjectEntityList = subjectEntity.getList();
                            for (SubjectEntity.ListBean listBean : subjectEntityList) {
                                subjectNameList.add(listBean.getName());
                            }
                            // Opens the dialog right after loading, so the tap that triggered the
                            // load still shows the choices. An empty result opens nothing and
                            // shows no message.
                            showSubjectDialog();
                        }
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
