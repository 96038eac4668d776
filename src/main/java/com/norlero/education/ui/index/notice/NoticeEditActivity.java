/*
 * Edits an existing notice: the screen loads the notice by id, fills the form, and lets the user
 * change the recipients, text, link, send time, pictures and files, then posts the whole notice
 * back. Pictures and files share one model in which entries tagged LOCAL hold a device path that
 * still needs uploading, and entries tagged SERVER already carry a server file id. Sending runs as
 * a chain of callbacks: first validation, then upload of local pictures, then upload of local
 * files, and last the notice request itself. Each upload swaps the LOCAL entries for SERVER
 * entries with the returned ids. The picture and file lists are also the adapters' backing lists,
 * and the timing fields are shared by the confirm button, the save button and the timing dialog.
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
import com.norlero.education.adapter.SelectFileEditAdapter;
import com.norlero.education.adapter.SelectPicEditAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.FileEditEntity;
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
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Form state lives in fields rather than locals because the asynchronous request callbacks read it
 * and change it after the method that started them has returned.
 */
public class NoticeEditActivity extends BaseActivity {

    public static final String INTENT_TYPE = "INTENT_TYPE";
    /**
     * Intent key for the int notice id, not for a serialized object; initView reads it with a
     * default of 0.
     */
    private static final String BEAN = "bean";
    /**
     * Type tags stored in FileEditEntity: LOCAL marks a path picked on this device that still has
     * to be uploaded, and SERVER marks an entry with a server file id that is only referenced.
     */
    private static final int LOCAL = 1;
    private static final int SERVER = 2;
    /**
     * Caps enforced by the text watchers in initEditText: 30 characters for the title and 1000 for
     * the content, and the content counter shows the second value.
     */
    private static final int MAX_NUM_TITLE = 30;
    private static final int MAX_NUM= 1000;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.tv_text_num)
    TextView tv_text_num;
    @BindView(R.id.et_link)
    EditText mEtLink;
    @BindView(R.id.recycler_view_pic)
    RecyclerViewWithFooter mRecyclerViewPic;
    @BindView(R.id.recycler_view_file)
    RecyclerViewWithFooter mRecyclerViewFile;
    @BindView(R.id.layout_timing)
    LinearLayout layout_timing;
    @BindView(R.id.tv_timing)
    TextView mTvTiming;
    @BindView(R.id.tv_classes_option)
    TextView tv_classes_option;
    /**
     * The picture and file lists are handed to the adapters, so changes made here appear once the
     * adapter is notified; their order is also the order of ids in the sent notice.
     */
    private List<FileEditEntity> mPicsData = new ArrayList<>();
    private List<FileEditEntity> mFilesData = new ArrayList<>();
    /**
     * Rebuilt on every send() with only the LOCAL entries; the position of each entry becomes its
     * files[i] part in the upload request.
     */
    private List<FileEditEntity> mPicsDataUpload = new ArrayList<>();
    private List<FileEditEntity> mFilesDataUpload = new ArrayList<>();
    private SelectPicEditAdapter mSelectPicAdapter;
    private SelectFileEditAdapter mSelectFileAdapter;
    private String mTitle;
    private String mContent;
    private TimingChooseDialog mTimingChooseDialog;
    /**
     * Time string sent as "time"; it comes from the loaded notice, from the current time, or from
     * the timing dialog.
     */
    private String mTiming;
    private List<UidEntity.ListBean> mUidList = new ArrayList<>();
    /**
     * Recipient list as a JSON array; it comes from the loaded notice's params or from the class
     * picker, and send() refuses to run while it is empty.
     */
    private String mToUids;
    private int msg_type = 1;
    private NoticeDetailEntity mListBean;
    /**
     * Sent back as notice_id in the add request, so the saved notice keeps the id it was opened
     * with.
     */
    private int mNoticeId;
    private int send_type = 1;//  发送类型 1=立即发送，2=定时发送



    /**
     * Opens the editor for the notice with the given id, stored under the BEAN key.
     */
    public static void newInstance(Context context,  int id) {
        Intent intent = new Intent(context, NoticeEditActivity.class);
        intent.putExtra(BEAN,id);
        PageSwitchUtil.start(context,intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("发送普通通知");
        //默认左右按钮
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        //公共属性
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("保存");

        // With no id extra this is 0, and getData still requests notice 0.
        mNoticeId = getIntent().getIntExtra(BEAN, 0);

        // The left title button goes through the same exit confirmation as the system back key.
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        initEditText();

        // The adapters are created before the detail request starts, so setUI can call setNewData
        // on them when the response comes back.
        initRecylerPic();
        initRecylerFile();
        getData(mNoticeId);
    }

    @OnClick({R.id.img_link,R.id.tv_timing, R.id.tv_confirm,R.id.tv_select_pic, R.id.tv_select_file, R.id.tv_classes_option, R.id.img_link_tip})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_classes_option:
                Intent intent = new Intent(this, ClassesOptionActivity.class);
                // Request code 11001 is matched in onActivityResult to read the chosen classes.
                startActivityForResult(intent, 11001);
                break;
            case R.id.tv_select_pic:
                // The selector's result comes back under PictureConfig.CHOOSE_REQUEST.
                PicturesSelectorUtil.chooseMulitPhotos((Activity) mContext);
                break;
            case R.id.tv_select_file:
                Intent intent4 = new Intent(this, FilePickActivity.class);
                // The picker allows at most 9 files, shows no folder list, and offers only office,
                // pdf and txt suffixes; its result comes back under request code 1024.
                intent4.putExtra("MaxNumber", 9);
                intent4.putExtra("isNeedFolderList", false);
                intent4.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "txt"});
                startActivityForResult(intent4, 1024);
                break;
            case R.id.tv_timing:
                choseTiming();
                break;
            case R.id.img_link:
                // The link field is made focusable on demand, then it takes focus and the soft
                // keyboard is shown for it.
                mEtLink.setFocusable(true);
                mEtLink.setFocusableInTouchMode(true);
                mEtLink.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtLink, 0);
                break;
            case R.id.tv_confirm:
                // Confirm always sends right away: it resets the timing label, sets the time to
                // now and sets send_type to 1, which discards any time picked earlier.
                mTvTiming.setText("不定时");
                mTiming = DateUtil.getCurrentTime();
                send_type = 1;
                send();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Event 105 is posted each time this screen is destroyed, whether it was left by a
        // successful send or by the back dialog.
        EventBusUtils.sendEvent(new EventBusEvent<>(105));
        super.onDestroy();
    }

    /**
     * Checks recipients, then title, then content, and the first one missing shows a toast and
     * stops. It then collects the LOCAL entries and starts the upload chain at its first step that
     * has work to do. Example: 2 new pictures and no new files give sendImg and then sendNext;
     * nothing new goes straight to sendNext.
     */
    private void send() {
        // Cleared first because send() can run again after a failed attempt; without this, the
        // entries collected last time would be uploaded a second time.
        mPicsDataUpload.clear();
        mFilesDataUpload.clear();
        mTitle = mEtTitle.getText().toString().trim();
        mContent = mEtContent.getText().toString().trim();
        if (StringUtil.isEmpty(mToUids)) {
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
        for (FileEditEntity fileData : mPicsData) {
            if (fileData.getType() == LOCAL) {
                mPicsDataUpload.add(fileData);
            }
        }
        for (FileEditEntity fileData : mFilesData) {
            if (fileData.getType() == LOCAL) {
                mFilesDataUpload.add(fileData);
            }
        }
        if (mPicsDataUpload.size() > 0) {
            sendImg();
        } else if (mFilesDataUpload.size() > 0) {
            sendFile();
        } else {
            sendNext();
        }
    }

    /**
     * Loads the notice detail and hands it to setUI. The loading dialog is closed on both success
     * and error.
     */
    private void getData(int id) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_id", id);
        HttpRequestUtil.post(mContext, "https://www.notice-service.example/api/notice/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NoticeDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NoticeDetailEntity>> response) {
                closeLoadingDialog();
                // A missing body or data leaves the form empty and shows no message.
                if (response.body() != null) {
                    if (response.body().data != null){
                        mListBean=response.body().data;
                        setUI(mListBean);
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
     * Copies only the non-empty fields into the form. A notice without a time keeps the default
     * label and takes the current time as mTiming.
     */
    private void setUI(NoticeDetailEntity data) {
        if (!StringUtil.isEmpty(data.getTitle())){
            mEtTitle.setText(data.getTitle());
        }
        if (!StringUtil.isEmpty(data.getTime())){
            mTvTiming.setText(data.getTime());
            mTiming = data.getTime();
        }else{
            mTiming = DateUtil.getCurrentTime();
        }
        if (!StringUtil.isEmpty(data.getClass_name())){
            tv_classes_option.setText(data.getClass_name());
        }

        if (!StringUtil.isEmpty(data.getContent())){
            //content转过字符
            String content = data.getContent();
            // Content is stored in escaped form; it is decoded here and encoded again with
            // string2Unicode in sendNext.
            String s= CommonUtil.unicode2String(content);
            mEtContent.setText(s);
        }
        if (!StringUtil.isEmpty(data.getLink())){
            mEtLink.setText(data.getLink());
        }

        if (data.getParams()!= null&&data.getParams().size()>0){
            Gson gson = new Gson();
            // The stored params become mToUids again, so a loaded notice can be sent again without
            // picking its classes a second time.
            mToUids = gson.toJson(data.getParams());
        }
        if (data.getImg_list()!= null&&data.getImg_list().size()>0){
            List<NoticeDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (NoticeDetailEntity.ImgListBean listBean : img_list) {
                // Existing attachments become SERVER entries with their file id, so the upload
                // steps skip them and only their ids are sent again.
                mPicsData.add(new FileEditEntity(listBean.getFile_name(),listBean.getSave_name(),listBean.getFile_id(),SERVER));
            }
            mSelectPicAdapter.setNewData(mPicsData);
        }
        if (data.getFile_list()!= null&&data.getFile_list().size()>0){
            List<NoticeDetailEntity.FileListBean> file_list = data.getFile_list();
            for (NoticeDetailEntity.FileListBean listBean : file_list) {
                mFilesData.add(new FileEditEntity(listBean.getFile_name(),listBean.getSave_name(),listBean.getFile_id(),SERVER));
            }
            mSelectFileAdapter.setNewData(mFilesData);
        }
    }

    /**
     * Uploads every pending picture in one multipart request, with parts named files[0] through
     * files[n-1] and read from each entry's local path.
     */
    private void sendImg() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        for(int i = 0; i < mPicsDataUpload.size(); i++) {
            FileEditEntity fileEditEntity = mPicsDataUpload.get(i);
            File file = new File(fileEditEntity.getUrl());
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "https://www.notice-service.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                // Only status 1 moves the chain forward; any other status ends it here.
                if (body != null && body.status==1) {
                    FileEntity data = body.data;
                    List<FileEntity.ListBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        // Removes every LOCAL picture and appends the returned SERVER entries at
                        // the end. Example: [S1, L1, S2, L2] becomes [S1, S2, N1, N2], so the
                        // existing ids keep their order and come first.
                        Iterator<FileEditEntity> iterator = mPicsData.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getType()==LOCAL){
                                iterator.remove();
                            }
                        }
                        for (FileEntity.ListBean listBean : list) {
                            FileEditEntity fileEditEntity=new FileEditEntity();
                            fileEditEntity.setFile_id(listBean.getFile_id());
                            fileEditEntity.setUrl(listBean.getUrl());
                            fileEditEntity.setType(SERVER);
                            mPicsData.add(fileEditEntity);
                        }
                    }
                    // The chain goes on to the file upload only if local files are pending, and
                    // otherwise goes straight to saving the notice.
                    if (mFilesDataUpload.size()>0){
                        sendFile();
                    }else{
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
     * Same steps as sendImg but for mFilesData, and it always ends by calling sendNext, because
     * files are the last upload step.
     */
    private void sendFile() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        for(int i = 0; i < mFilesDataUpload.size(); i++) {
            FileEditEntity fileEditEntity = mFilesDataUpload.get(i);
            File file = new File(fileEditEntity.getUrl());
            httpParams.put("files[" + i + "]", file);
        }
        HttpRequestUtil.post(mContext, "https://www.notice-service.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                if (body != null && body.status==1) {
                    FileEntity data = body.data;
                    List<FileEntity.ListBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        // Same swap as for pictures: LOCAL files are dropped, and the uploaded
                        // copies are appended as SERVER entries with their new ids.
                        Iterator<FileEditEntity> iterator = mFilesData.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getType()==LOCAL){
                                iterator.remove();
                            }
                        }
                        for (FileEntity.ListBean listBean : list) {
                            FileEditEntity fileEditEntity=new FileEditEntity();
                            fileEditEntity.setFile_id(listBean.getFile_id());
                            fileEditEntity.setUrl(listBean.getUrl());
                            fileEditEntity.setType(SERVER);
                            mFilesData.add(fileEditEntity);
                        }
                    }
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
     * Joins the picture ids and the file ids into strings separated by commas, with no comma at
     * the end. Example: ids 4, 7 and 9 give "4,7,9", and an empty list gives an empty string.
     */
    private void sendNext() {
        StringBuffer imgSB=new StringBuffer();
        for (int i=0;i<mPicsData.size();i++){
            FileEditEntity listBean=mPicsData.get(i);
            int file_id = listBean.getFile_id();
            if (i==mPicsData.size()-1){
                imgSB.append(file_id);
            }else{
                imgSB.append(file_id+",");
            }
        }
        StringBuffer fileSB= new StringBuffer();
        for (int i=0;i<mFilesData.size();i++){
            FileEditEntity listBean=mFilesData.get(i);
            int file_id = listBean.getFile_id();
            if (i==mFilesData.size()-1){
                fileSB.append(file_id);
            }else{
                fileSB.append(file_id+",");
            }
        }
        // Unlike the title and content, the link is sent untrimmed.
        String link = mEtLink.getText().toString();
        HttpParams httpParams = new HttpParams();

        httpParams.put("notice_id", mNoticeId);
        httpParams.put("to_uids", mToUids);
        httpParams.put("title", mTitle);
        // Content is encoded before sending, which is the reverse of the unicode2String call in
        // setUI.
        httpParams.put("content", CommonUtil.string2Unicode(mContent));
        httpParams.put("file", fileSB.toString());
        httpParams.put("img", imgSB.toString());
        httpParams.put("link", link);
        httpParams.put("msg_type", msg_type);
        httpParams.put("send_type", send_type);
        httpParams.put("time", mTiming);


        HttpRequestUtil.post(mContext, "https://www.notice-service.example/api/notice/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                // On success the loading dialog is closed and the screen finishes, which also
                // posts event 105 from onDestroy.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("发送成功");
                    finishCurrentAty(NoticeEditActivity.this);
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
     * Enforces the length caps in afterTextChanged by deleting whatever goes past the cap. The
     * delete fires the watcher again with the shortened text, and that second pass updates the
     * counter. Example: pasting 1005 characters removes the last 5 and shows 1000/1000.
     */
    private void initEditText() {

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // editText最大值
                if (editable.length() > MAX_NUM) {
                    editable.delete(MAX_NUM, editable.length());
                }
                int num = editable.length();
                tv_text_num.setText(num+"/"+MAX_NUM);
            }
        });
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // The title is capped at 30 characters and, unlike the content, has no counter.
            @Override
            public void afterTextChanged(Editable editable) {
                // editText最大值
                if (editable.length() > MAX_NUM_TITLE) {
                    editable.delete(MAX_NUM_TITLE, editable.length());
                }
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        // The save button sends with send_type 2 and with whatever value mTiming holds at that
        // moment.
        send_type = 2;
        send();
    }

    /**
     * Tapping a row's close icon removes that entry; tapping the row itself opens the entry's url,
     * which is a local path for LOCAL entries.
     */
    private void initRecylerFile() {
        mSelectFileAdapter = new SelectFileEditAdapter(R.layout.item_select_file, mFilesData);
        mRecyclerViewFile.setAdapter(mSelectFileAdapter);
        mSelectFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_close) {
                    mFilesData.remove(position);
                    mSelectFileAdapter.notifyDataSetChanged();
                }
            }
        });
        mSelectFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileUtils.openFile(mContext, mFilesData.get(position).getUrl());
            }
        });
    }

    /**
     * Pictures are shown in a horizontal strip with 1dp dividers, and tapping a thumbnail does
     * nothing.
     */
    private void initRecylerPic() {
        mRecyclerViewPic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(mContext, 1)));
        mSelectPicAdapter = new SelectPicEditAdapter(R.layout.item_select_pic, mPicsData);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewPic.setLayoutManager(ms);
        mRecyclerViewPic.setAdapter(mSelectPicAdapter);
        mSelectPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_close) {
                    mPicsData.remove(position);
                    mSelectPicAdapter.notifyDataSetChanged();
                }
            }
        });
        mSelectPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    /**
     * Each request code adds to the picture list, the file list or the recipients. A cancelled
     * result leaves the state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // picture selector result
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode != RESULT_OK) {
                    break;
                }
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty selection returns at once and adds nothing.
                if (selectList == null || selectList.size() < 1) {
                    return;
                }
                for (LocalMedia localMedia : selectList) {
                    String path = localMedia.getPath();
                    if (!StringUtil.isEmpty(path)) {
                        // A new picture keeps its device path and is tagged LOCAL, so the next
                        // send uploads it.
                        mPicsData.add(new FileEditEntity(path, LOCAL));
                        mSelectPicAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1024:
                if (resultCode != RESULT_OK) {
                    return;
                }
                ArrayList<NormalFile> fileEntityList = data.getParcelableArrayListExtra("ResultPickFILE");
                for (NormalFile normalFile : fileEntityList) {
                    String path = normalFile.getPath();
                    if (!StringUtil.isEmpty(path)) {
                        File file = new File(path);
                        // The file's display name is taken from the last part of its path.
                        FileEditEntity fileEditEntity =new FileEditEntity(file.getName(),path,LOCAL);
                        mFilesData.add(fileEditEntity);
                        mSelectFileAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 11001:
                if (resultCode == RESULT_OK) {
                    // The chosen classes replace the earlier selection completely, and they are
                    // serialized to JSON as the new mToUids.
                    mUidList.clear();
                    Serializable serializableExtra1 = data.getSerializableExtra("ResultPickCLASS");
                    UidEntity uidEntity = (UidEntity) serializableExtra1;

                    mUidList = uidEntity.getList();
                    Gson gson = new Gson();
                    mToUids = gson.toJson(mUidList);

                    List<String> classNames = uidEntity.getClassNames();
                    StringBuffer classNamesSB = new StringBuffer();
                    // Joins the class names with a full-width comma for the label. Example: ["A",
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
     * Asks before leaving; only option 0 finishes the screen, and any other choice keeps the
     * editor open.
     */
    private void showBackDialog() {
        final ClassOutDialog classOutDialog = new ClassOutDialog(mContext);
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
     * The dialog is built on the first call and reused afterwards. Picking a date shows it in the
     * label, formats it into mTiming and sets send_type to 2. Option 0 goes back to sending right
     * away with the current time.
     */
    private void choseTiming() {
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
                    if (pos == 0) {
                        mTvTiming.setText("不定时");
                        mTiming = DateUtil.getCurrentTime();
                        send_type = 1;
                    }

                }
            });
            mTimingChooseDialog.setTitle("定时发送");
            mTimingChooseDialog.setCancelText("不定时");

            // On the first call, show() is posted to the timing label's view queue, so it runs on
            // the UI thread after the work already queued there; later calls show the dialog
            // directly.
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


}
