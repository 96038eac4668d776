/*
 * Composes and sends a class notice: the user picks recipient classes, types a title and content,
 * and can add a link, images, documents and a timed send. Confirm validates the input and then
 * runs a chain of uploads: images first, then documents, then the notice post, which carries the
 * uploaded file ids as comma-separated lists. Picker screens report back through onActivityResult,
 * keyed by their request codes. The upload callbacks fill imgFileEntityList and fileEntityList,
 * which sendNext reads. Preview builds a NoticeDetailEntity from the local paths instead of
 * uploading anything.
 */
package com.norlero.education.ui.index.notice;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.SelectFileAdapter;
import com.norlero.education.adapter.SelectPicAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.NoticeDetailEntity;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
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
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps all draft state in fields, so the validation in onViewClick and actionRightClickEvent
 * reads whatever the widgets and pickers last set.
 */
public class NoticeSendActivity extends BaseActivity {
    private static final String TAG = "NoticeSendActivity";
    /**
     * Extra key that carries msg_type. A value of 1 gives the ordinary notice title and the timing
     * row; any other value gives the urgent title and hides the timing row.
     */
    public static final String INTENT_TYPE = "INTENT_TYPE";
    /** 内容最多输入字数 */
    private static final int MAX_NUM = 1000;
    /**
     * The title cap, enforced by the title TextWatcher in initEditText.
     */
    private static final int MAX_NUM_TITLE = 30;
    @BindView(R.id.tv_classes_option)
    TextView tv_classes_option;
    @BindView(R.id.tv_text_num)
    TextView tv_text_num;
    @BindView(R.id.et_link)
    EditText mEtLink;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.recycler_view_pic)
    RecyclerViewWithFooter mRecyclerViewPic;
    /**
     * Local image paths. This same list is handed to SelectPicAdapter, so every add or remove is
     * followed by notifyDataSetChanged to keep the strip in step.
     */
    List<String> mPicsData = new ArrayList<>();
    @BindView(R.id.recycler_view_file)
    RecyclerViewWithFooter mRecyclerViewFile;
    /**
     * Chosen documents, shared with SelectFileAdapter in the same way as the image paths.
     */
    List<File> mFilesData = new ArrayList<>();
    private SelectPicAdapter mSelectPicAdapter;
    private SelectFileAdapter mSelectFileAdapter;

    @BindView(R.id.layout_timing)
    LinearLayout layout_timing;
    @BindView(R.id.tv_timing)
    TextView mTvTiming;
    private TimingChooseDialog mTimingChooseDialog;
    /**
     * Sent as the "time" parameter. It starts at the current time and is replaced by the timing
     * dialog.
     */
    private String mTiming;

    /**
     * Captured from the widgets at confirm or preview. mToUids is the JSON form of mUidList.
     */
    private String mTitle, mContent, mToUids;
    private int msg_type = 1;
    /**
     * Set to 1 for an immediate send and 2 for a timed send. Only choseTiming changes it.
     */
    private int send_type = 1;

    /**
     * Recipients returned by the class picker. While it is empty it serialises to "[]" and confirm
     * is refused.
     */
    private List<UidEntity.ListBean> mUidList = new ArrayList<>();


    public static Intent createIntent(Context context, int type) {
        return new Intent(context, NoticeSendActivity.class).putExtra(INTENT_TYPE, type);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_send;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        intent = getIntent();
        // If the extra is absent, the default of 1 (ordinary notice) is kept.
        msg_type = intent.getIntExtra(INTENT_TYPE, msg_type);
        mTiming = DateUtil.getCurrentTime();
        setTitleTxt(msg_type == 1 ? "发送普通通知" : "发送紧急通知");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("预览");
        // The left arrow goes through the same exit confirmation as the back key, so an accidental
        // tap cannot discard the draft.
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        //普通通知才有定时发送
        layout_timing.setVisibility(msg_type == 1 ? View.VISIBLE : View.GONE);

        initEditText();
        initRecylerPic();
        initRecylerFile();
    }

    @OnClick({R.id.tv_select_file, R.id.tv_select_pic, R.id.tv_confirm, R.id.tv_classes_option, R.id.img_link, R.id.img_link_tip, R.id.tv_timing})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_timing:
                //定时发送
                choseTiming();
                break;
            case R.id.img_link:
                //链接地址
                mEtLink.setFocusable(true);
                mEtLink.setFocusableInTouchMode(true);
                mEtLink.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtLink, 0);
                break;
            case R.id.tv_select_pic:
                //选择图片
                PicturesSelectorUtil.chooseMulitPhotos((Activity) mContext);
                break;
            case R.id.tv_select_file:
                //选择文件
                Intent filePickIntent = new Intent(NoticeSendActivity.this, FilePickActivity.class);
                filePickIntent.putExtra("MaxNumber", 9);
                filePickIntent.putExtra("isNeedFolderList", false);
                filePickIntent.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "txt"});

                // The picker allows at most 9 files with the listed office, pdf and txt suffixes.
                // Its result comes back under request code 1024.
                NoticeSendActivity.this.startActivityForResult(filePickIntent, 1024);
                break;
            case R.id.tv_classes_option:
                //选择班级
                Intent intent = new Intent(NoticeSendActivity.this, ClassesOptionActivity.class);
                intent.putExtra("nameType", 1);
                // Request code 11001 is matched in onActivityResult, which replaces mUidList and
                // the class label.
                startActivityForResult(intent, 11001);
                break;
            case R.id.tv_confirm:
                mTitle = mEtTitle.getText().toString().trim();
                mContent = mEtContent.getText().toString().trim();
                Gson gson = new Gson();
                // Gson turns an empty list into "[]", which is why that literal is checked
                // alongside the empty string.
                mToUids = gson.toJson(mUidList);
                if (StringUtil.isEmpty(mToUids) || "[]".equals(mToUids)) {
                    showToast("请选择接收班级");
                    return;
                }
                if (StringUtil.isEmpty(mTitle)) {
                    showToast("请输入标题");
                    return;
                }
                if (StringUtil.isEmpty(mContent)) {
                    showToast("请输入内容");
                    return;
                }

                //判断图片
                imgFileEntityList = new ArrayList<>();
                fileEntityList = new ArrayList<>();
                // Picks where the chain starts. With 2 pictures and 1 file: sendImg, then
                // sendFile, then sendNext. With 0 pictures and 1 file: sendFile, then sendNext.
                // With neither: sendNext at once.
                if (mPicsData.size() > 0) {
                    sendImg();
                } else if (mPicsData.size() == 0 && mFilesData.size() > 0) {
                    sendFile();
                } else {
                    sendNext();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Filled by the upload callbacks and joined into id strings by sendNext.
     */
    private List<FileEntity.ListBean> imgFileEntityList = new ArrayList<>();
    private List<FileEntity.ListBean> fileEntityList = new ArrayList<>();
    // 发送图片
    private void sendImg() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Each path becomes a multipart part named files[0], files[1] and so on, all sent in one
        // request.
        for (int i = 0; i < mPicsData.size(); i++) {
            File file = new File(mPicsData.get(i));
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<FileEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                        ResponseBean<FileEntity> body = response.body();
                        // Only status 1 moves the chain on. The ids returned for the images are
                        // kept for sendNext.
                        if (body != null && body.status == 1) {
                            FileEntity data = body.data;
                            imgFileEntityList = data.getList();
                            // If documents remain, they are uploaded next. sendFile calls
                            // showLoadingDialog again before its own request.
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
                        // On a network or server error the dialog is closed. The server message is
                        // shown only when a body came back.
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }
    // 发送文件
    private void sendFile() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        for (int i = 0; i < mFilesData.size(); i++) {
            File file = mFilesData.get(i);
            // Same part naming as the image upload, using the File objects directly.
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<FileEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                        ResponseBean<FileEntity> body = response.body();
                        if (body != null && body.status == 1) {
                            FileEntity data = body.data;
                            fileEntityList = data.getList();
                            // The file upload is always the last upload, so a success goes
                            // straight to posting the notice.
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
    // 发送通知
    private void sendNext(){
        //3.添加通知
        StringBuffer imgSB = new StringBuffer();
        // Joins the ids without a trailing comma: ids 12, 15 and 20 become "12,15,20". An empty
        // list gives "".
        for (int i = 0; i < imgFileEntityList.size(); i++) {
            FileEntity.ListBean listBean = imgFileEntityList.get(i);
            int file_id = listBean.getFile_id();
            if (i == imgFileEntityList.size() - 1) {
                imgSB.append(file_id);
            } else {
                imgSB.append(file_id + ",");
            }
        }
        StringBuffer fileSB = new StringBuffer();
        for (int i = 0; i < fileEntityList.size(); i++) {
            FileEntity.ListBean listBean = fileEntityList.get(i);
            int file_id = listBean.getFile_id();
            if (i == fileEntityList.size() - 1) {
                fileSB.append(file_id);
            } else {
                fileSB.append(file_id + ",");
            }
        }
        // The link is read untrimmed and sent even when empty.
        String link = mEtLink.getText().toString();
        HttpParams httpParams = new HttpParams();
        httpParams.put("to_uids", mToUids);
        httpParams.put("title", mTitle);
        // The content is converted with CommonUtil.string2Unicode before posting. The title goes
        // as typed.
        httpParams.put("content", CommonUtil.string2Unicode(mContent));
        httpParams.put("file", fileSB.toString());
        httpParams.put("img", imgSB.toString());
        httpParams.put("link", link);
        httpParams.put("msg_type", msg_type);
        httpParams.put("send_type", send_type);
        // Always sent. With send_type 1 it holds the time the screen opened or the time the timing
        // was last reset.
        httpParams.put("time", mTiming);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/notice/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        // Success needs only a non-null body. The activity then closes through
                        // finishCurrentAty.
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("发送成功");
                            finishCurrentAty(NoticeSendActivity.this);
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
     * 初始化输入框，标题不能超过30个，内容不能超过1000个
     */
    private void initEditText() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Cuts anything past 1000 characters. Pasting 1005 characters deletes indexes 1000
                // to 1004. The delete fires this watcher again with length 1000, which does not
                // delete again.
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }
                int num = s.length();
                // The counter shows the length after truncation, so it never exceeds "1000/1000".
                tv_text_num.setText(num + "/" + MAX_NUM);
            }
        });

        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cut-off for the title at 30 characters. The title has no counter.
                if (s.length() > MAX_NUM_TITLE) {
                    s.delete(MAX_NUM_TITLE, s.length());
                }
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        mTitle = mEtTitle.getText().toString().trim();

        mContent = mEtContent.getText().toString().trim();
        String link = mEtLink.getText().toString();
        Gson gson = new Gson();
        mToUids = gson.toJson(mUidList);
        if (StringUtil.isEmpty(mToUids) || "[]".equals(mToUids)) {
            showToast("请选择接收班级");
            return;
        }
        if (StringUtil.isEmpty(mTitle)) {
            showToast("请输入标题");
            return;
        }
        if (StringUtil.isEmpty(mContent)) {
            showToast("请输入内容");
            return;
        }
        //数据转换
        NoticeDetailEntity data = new NoticeDetailEntity();
        data.setTitle(mTitle);
        data.setContent(mContent);
        data.setClass_name(tv_classes_option.getText().toString());
        data.setTime(mTiming);
        data.setLink(link);
        if (mPicsData.size() > 0) {
            List<NoticeDetailEntity.ImgListBean> imgListBeans = new ArrayList<>();
            for (String listBean : mPicsData) {
                // Each entry gets an empty first argument and the local path as its second,
                // because nothing has been uploaded yet.
                imgListBeans.add(new NoticeDetailEntity.ImgListBean("", listBean));
            }
            data.setImg_list(imgListBeans);
        }

        if (mFilesData.size() > 0) {
            List<NoticeDetailEntity.FileListBean> fileListBeans = new ArrayList<>();
            for (File file : mFilesData) {
                // Name and full path come straight from the File.
                fileListBeans.add(new NoticeDetailEntity.FileListBean(file.getName(), file.getPath()));
            }
            data.setFile_list(fileListBeans);
        }
        // Opens the preview with the assembled entity. This screen stays open underneath, so the
        // draft survives going back.
        NoticePreviewActivity.newInstance(this, data);
    }

    /**
     * 初始化文件列表
     */
    private void initRecylerFile() {
        mSelectFileAdapter = new SelectFileAdapter(R.layout.item_select_file, mFilesData);
        mRecyclerViewFile.setAdapter(mSelectFileAdapter);
        mSelectFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //删除
                if (view.getId() == R.id.img_close) {
                    // Removes from the shared list, then notifies. The position comes from the
                    // adapter, so it matches mFilesData.
                    mFilesData.remove(position);
                    mSelectFileAdapter.notifyDataSetChanged();
                }
            }
        });

        mSelectFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //浏览文件
                FileUtils.openFile(mContext, mFilesData.get(position).getPath());
            }
        });


    }

    /**
     * 初始化图片列表
     */
    private void initRecylerPic() {
        // Images lie in a horizontal strip with a 1dp divider converted from dp to pixels.
        mRecyclerViewPic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(mContext, 1)));
        mSelectPicAdapter = new SelectPicAdapter(R.layout.item_select_pic, mPicsData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewPic.setLayoutManager(layoutManager);
        mRecyclerViewPic.setAdapter(mSelectPicAdapter);
        mSelectPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //删除
                if (view.getId() == R.id.img_close) {
                    mPicsData.remove(position);
                    mSelectPicAdapter.notifyDataSetChanged();
                }
            }
        });

        // Tapping an image does nothing. Only the close icon acts.
        mSelectPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sorts picker results by request code: the picture selector's code, 1024 for documents
        // and 11001 for classes.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    if (selectList == null || selectList.size() < 1) {
                        return;
                    }
                    for (LocalMedia localMedia : selectList) {
                        // Only the original path is used, not the cut or compressed one.
                        String path = localMedia.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            mPicsData.add(path);
                            mSelectPicAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 1024:
                if (resultCode == RESULT_OK) {
                    // The document picker returns its choices under "ResultPickFILE". Entries with
                    // an empty path are skipped.
                    ArrayList<NormalFile> fileEntityList = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (NormalFile normalFile : fileEntityList) {
                        String path = normalFile.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            File file = new File(path);
                            mFilesData.add(file);
                            mSelectFileAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 11001:
                //重置班级，学生
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                mUidList.clear();
                UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
                // The list from the picker replaces mUidList entirely, so the earlier clear
                // affects only the old list object.
                mUidList = uidEntity.getList();
                List<String> classNames = uidEntity.getClassNames();
                StringBuffer classNamesSB = new StringBuffer();
                // Joins names with a full-width comma and none at the end: "A", "B" becomes "A，B".
                for (int i = 0; i < classNames.size(); i++) {
                    if (i == classNames.size() - 1) {
                        classNamesSB.append(classNames.get(i));
                    } else {
                        classNamesSB.append(classNames.get(i) + "，");
                    }
                }
                tv_classes_option.setText(classNamesSB.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    private void showBackDialog() {
        //是否退出编辑 弹窗
        ClassOutDialog classOutDialog = new ClassOutDialog(mContext);
        classOutDialog.setTitle("是否退出编辑？");
        classOutDialog.setItem1("确定");
        classOutDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                // Item 0 is the confirm choice and finishes without saving. Any other choice
                // leaves the screen as it is.
                if (pos == 0) {
                    finish();
                }
            }
        });
        classOutDialog.show();
    }

    /**
     * 定时发送
     */
    private void choseTiming() {
        // Picking a slot shows date, hour and minute, stores the formatted time and switches to a
        // timed send.
        mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
            @Override
            public void onItemChoose(String date, String hour, String minute, Date currentDate) {
                mTvTiming.setText(date + " " + hour + " " + minute);
                mTiming = CommonUtil.getDateTime(currentDate);
                send_type = 2;
            }

            @Override
            public void onClick(int pos) {
                // The cancel button ("不定时", pos 0) goes back to an immediate send at the current
                // time.
                if (pos == 0) {
                    mTvTiming.setText("不定时");
                    mTiming = DateUtil.getCurrentTime();
                    send_type = 1;
                }
            }
        });
        mTimingChooseDialog.setTitle("定时发送");
        mTimingChooseDialog.setCancelText("不定时");
        // The background thread only posts show() to the view's UI queue, so the dialog opens on
        // the main thread after the pending messages.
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
    }
}
