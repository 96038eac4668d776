/*
 * Lets a parent view one homework task and submit a response made of a text remark, at least one
 * picture and optional documents. initView reads the task id, builds the three lists and the text
 * watcher, then loads the task with getWorkData, whose reply setUiWork turns into header, footer
 * and section rows. Picked pictures and files collect in mPicsData and mFilesData, which the two
 * selection adapters display directly. Submitting chains three posts: pictures, then files if
 * there are any, then submitTask with the returned file ids. The loading dialog stays open across
 * the chain until the last call or an error closes it.
 */
package com.norlero.education.ui.parent.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.SectionMultipleItemAdapter;
import com.norlero.education.adapter.SelectFileAdapter;
import com.norlero.education.adapter.SelectPicAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.SectionMultipleItem;
import com.norlero.education.entity.Video;
import com.norlero.education.entity.WorkDetailEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.service.UpdateService;
import com.norlero.education.ui.index.notice.NoticePreview2Activity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;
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
import com.commonlibrary.widget.RecycleViewDivider;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.glideimageview.util.DisplayUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorkUploadParActivity  extends BaseActivity {

    /**
     * The picture and file lists show what the user has picked so far; mRecyclerView below shows
     * the task itself.
     */
    @BindView(R.id.recycler_view_pic)RecyclerView mRecyclerViewPic;
    @BindView(R.id.recycler_view_file)RecyclerView mRecyclerViewFile;
    @BindView(R.id.et_work_content) EditText et_work_content;

    @BindView(R.id.recyclerView_pic)RecyclerView mRecyclerView;
    @BindView(R.id.tv_text_num) TextView tv_text_num;
    /**
     * Inflated in initHeaderView and attached in initRecycleView, so initHeaderView has to run
     * first.
     */
    private  View headerView;

    private TextView tvTitle;
    private TextView tvContent;

    /**
     * Footer views assigned in initRecycleView; setUiWork fills tv_from and tv_time.
     */
    private TextView tv_is_upload;
    private TextView tv_from;
    private TextView tv_time;


    private SectionMultipleItemAdapter sectionAdapter;

    /**
     * Intent extra key under which newInstance stores the task id and initView reads it back.
     */
    private static final String BEAN = "bean";
    private SelectPicAdapter mSelectPicAdapter;

    private SelectFileAdapter mSelectFileAdapter;
    private TimingChooseDialog mTimingChooseDialog;
    /**
     * Local picture paths, shared by reference with SelectPicAdapter, so each change here must be
     * followed by notifyDataSetChanged; a non-empty list is what allows submission.
     */
    List<String> mPicsData = new ArrayList<>() ;
    /**
     * Picked documents, shared the same way with SelectFileAdapter; may be empty.
     */
    List<File> mFilesData = new ArrayList<>() ;
    private String pathFile;

    /**
     * Server records from the picture upload; replaced as a whole on each successful upload and
     * read by sendNext for the "img" id string.
     */
    private List<FileEntity.ListBean> imgFileEntityList=new ArrayList<>();
    /**
     * Server records from the document upload; stays empty when no documents are uploaded, which
     * makes the "file_id" string empty.
     */
    private List<FileEntity.ListBean> fileEntityList=new ArrayList<>();

    /**
     * Task id from the intent, 0 when the extra is absent; sent as task_id to both the info and
     * submit calls.
     */
    private int mId;

    public static void newInstance(Context context, int id) {
        Intent intent = new Intent(context, WorkUploadParActivity.class);
        intent.putExtra(BEAN, id);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_upload_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("上传作业");



        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        // Read before getWorkData is called at the end of this method, which sends this id.
        mId = getIntent().getIntExtra(BEAN, 0);

        initRecylerPic();
        initRecylerFile();

        // Must come before initRecycleView, which adds headerView to the adapter, and before
        // getWorkData, whose reply writes into tvTitle and tvContent.
        initHeaderView();
        initRecycleView();

        initEditText();

        getWorkData(mId);

    }
    @OnClick({R.id.tv_confirm,R.id.img_link,R.id.tv_select_pic,R.id.tv_select_file})
    public void onViewClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_confirm:
                // Pictures are mandatory and documents optional, so only the picture count decides
                // whether the upload chain starts.
                if(mPicsData.size()>0) {
                    sendImg();
                }else {
                    showToast("上传作业必须添加图片");
                }

                break;
            case R.id.tv_select_pic:
                // The chosen photos come back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                PicturesSelectorUtil.chooseMulitPhotos(((Activity) mContext));
                break;
            case R.id.tv_select_file:
                // Allows up to 9 office, PDF or text documents; the result returns under request
                // code 1024, which onActivityResult matches.
                Intent intent4 = new Intent(this, FilePickActivity.class);
                intent4.putExtra("MaxNumber", 9);
                intent4.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "txt"});
                startActivityForResult(intent4, 1024);
                break;

        }
    }

    @Override
    public void actionRightClickEvent() {
        startNewAcitvity(NoticePreview2Activity.class);
    }

    /**
     * First link of the submit chain: each picture path becomes one multipart part, and a status
     * of 1 moves on to sendFile or, with no documents, straight to sendNext.
     */
    private void sendImg()
    {
            showLoadingDialog();
            com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();
            for (int i = 0; i < mPicsData.size(); i++) {
                File file = new File(mPicsData.get(i));
                // Indexed keys send each picture as its own part; two pictures give files[0] and
                // files[1].
                httpParams.put("files[" + i + "]",file);
            }
            HttpRequestUtil.post(mContext,
                    "http://www.edu-platform.example/api/upload/add", mContext.hashCode(), httpParams,
                     new JsonCallback<ResponseBean<FileEntity>>() {
                                @Override
                                public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                                    ResponseBean<FileEntity> body = response.body();
                                    if (body==null) return;
                                    // Only status 1 continues the chain; any other status ends it
                                    // here.
                                    if(body.status==1) {
                                        FileEntity data = body.data;
                                        imgFileEntityList=data.getList();
                                        // Documents are optional, so the document upload is
                                        // skipped when none were picked.
                                        if(mFilesData.size()>0) {
                                            sendFile();
                                        }else
                                        {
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

                            }
                    );
    }

    /**
     * Second link of the chain: same endpoint and files[i] key scheme as sendImg, but for the
     * picked documents; on status 1 it keeps the returned records and moves to sendNext.
     */
    private void sendFile()
    {
        // The dialog is already open from sendImg; calling this again leaves it showing for this
        // upload.
        showLoadingDialog();
        com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();

            for (int i = 0; i < mFilesData.size(); i++) {
                File file = mFilesData.get(i);
                httpParams.put("files[" + i + "]",file);
            }


        HttpRequestUtil.post(mContext,
                "http://www.edu-platform.example/api/upload/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<FileEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                        ResponseBean<FileEntity> body = response.body();
                        if (body==null) return;
                        if(body.status==1) {
                            FileEntity data = body.data;
                            fileEntityList=data.getList();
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

                }
        );
    }

    /**
     * Last link of the chain: joins the uploaded ids into comma strings and submits them together
     * with the remark and task id. For ids 12, 15 and 20 the string is "12,15,20"; an empty list
     * gives "".
     */
    private void sendNext()
    {
        String remark=et_work_content.getText().toString();
        StringBuffer imgSB=new StringBuffer();
        for(int i=0;i<imgFileEntityList.size();i++) {
            FileEntity.ListBean listBean = imgFileEntityList.get(i);
            int file_id = listBean.getFile_id();
            // The last id gets no trailing comma, so the separators come out one fewer than the
            // ids.
            if (i ==imgFileEntityList.size()-1) {
                imgSB.append(file_id);
            } else {
                imgSB.append(file_id+ ",");
            }
        }

        StringBuffer fileSB=new StringBuffer();
        for(int i=0;i<fileEntityList.size();i++) {
            FileEntity.ListBean listBean = fileEntityList.get(i);
            int file_id = listBean.getFile_id();
            if (i ==fileEntityList.size()-1) {
                fileSB.append(file_id);
            } else {
                fileSB.append(file_id+ ",");
            }
        }

        com.lzy.okgo.model.HttpParams httpParams = new com.lzy.okgo.model.HttpParams();

        httpParams.put("file_id",fileSB.toString());
        httpParams.put("img",imgSB.toString());
        httpParams.put("task_id",mId);
        // The remark is sent through string2Unicode; setUiWork applies the matching unicode2String
        // to the task content it receives.
        httpParams.put("remark", CommonUtil.string2Unicode(remark));

        HttpRequestUtil.post(mContext,
                "http://www.edu-platform.example/api/task/submitTask", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        // Success here depends only on a non-null body, without the status check
                        // used in the upload steps; the page then closes and an EventBus event is
                        // posted.
                        if(response.body()!=null) {
                          ToastUtil.show("发送成功");
                          finishCurrentAty(WorkUploadParActivity.this);
                            EventBusUtils.sendEvent(new EventBusEvent<>(111111));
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

                }
        );
    }




    /**
     * Inflated with no parent, because the adapter attaches it as a header; setUiWork fills its
     * title and content.
     */
    private void initHeaderView()
    {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_work_upload,null);
         tvTitle= (TextView) headerView.findViewById(R.id.tv_title);
        tvContent= (TextView) headerView.findViewById(R.id.tv_content);

    }

    /**
     * Shows the task rows with the header above and the footer below them. The adapter starts with
     * no data, and setUiWork fills it later. A click on an attachment row (type 4) opens or
     * downloads the file; a click on a link row (type 1) opens the URL. Image rows (type 2) do
     * nothing when tapped.
     */
    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        sectionAdapter = new SectionMultipleItemAdapter(R.layout.def_section_head, null);
        sectionAdapter.addHeaderView(headerView);


        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_work_detail,null);
        tv_is_upload = (TextView) footerView.findViewById(R.id.tv_is_upload);
        tv_from = (TextView) footerView.findViewById(R.id.tv_from);
        tv_time = (TextView) footerView.findViewById(R.id.tv_time);

        sectionAdapter.addFooterView(footerView);

        sectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SectionMultipleItem> data = sectionAdapter.getData();
                SectionMultipleItem item = data.get(position);
                Video video = item.getVideo();

                // Attachments are kept in the "edufile" folder, so one already downloaded opens
                // without another download.
                if(item.getItemType()==4) {
                    File dir = SDCardUtil.createDirInPacket(mContext, "edufile", true);
                    String path = dir.getPath();
                    Log.i("epyx", path);
                    // The name comes from the server, so it must resolve inside the folder before
                    // it is used to build a path; otherwise the user gets a toast and nothing is
                    // opened.
                    if (!isInsideDir(dir, video.getName())) {
                        showToast("文件名异常，无法打开");
                        return;
                    }
                    String curFilePath = path + "/" + video.getName();
                    Log.i("epyx", curFilePath);
                    if (FileUtil.checkFileExistsPath(curFilePath)) {
                        FileUtils.openFile(mContext, curFilePath);
                    } else {
                        showLoadingDialog();
                        // Downloads into the same folder under the same name, so the next tap
                        // finds the file through checkFileExistsPath.
                        UpdateService.downloadFile(video.getUrl(), path, video.getName(), video.getUrl(), new AsyncHttpClient.OnDownloadProgressListener() {
                            @Override
                            public void onDownloadProgress(int progress, String filePath, String fileName, String id) {
                                // The file is opened only once progress reaches 100; intermediate
                                // calls just leave the loading dialog up.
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
                }else if(item.getItemType()==1)
                {
                    // Opens the link in whatever app handles ACTION_VIEW; a bad URL or no app to
                    // handle it ends in the catch and a toast.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(video.getUrl()));//Url 就是你要打开的网址 http:// 之类的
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
     * Checks that name resolves to a path strictly inside dir. Both paths are made canonical, and
     * the target must start with the base path plus a separator. With dir "/x/edufile", "a.pdf"
     * gives "/x/edufile/a.pdf" and passes, while "../a.pdf" gives "/x/a.pdf" and fails. The
     * separator also rejects a sibling such as "/x/edufile2". A null name, or one that resolves to
     * dir itself, returns false, and so does an IOException.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (name == null) return false;
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Vertical list of picked documents; the close icon removes an entry by position from the
     * shared mFilesData list.
     */
    private void initRecylerFile() {

        mRecyclerViewFile.setLayoutManager(new LinearLayoutManager(this));
        mSelectFileAdapter = new SelectFileAdapter(R.layout.item_select_file,mFilesData);
        mRecyclerViewFile.setAdapter(mSelectFileAdapter);
        mSelectFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.img_close)
                {
                    // Adapter positions match list indexes because the adapter displays this same
                    // list with no header.
                    mFilesData.remove(position);
                    mSelectFileAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Horizontal strip of picked pictures with a 1dp divider; the close icon removes an entry from
     * mPicsData.
     */
    private void initRecylerPic()
    {
        mRecyclerViewPic.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(mContext, 1f)
        ));

        mSelectPicAdapter = new SelectPicAdapter(R.layout.item_select_pic,mPicsData);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewPic.setLayoutManager(ms);
        mRecyclerViewPic.setAdapter(mSelectPicAdapter);
        mSelectPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if(view.getId()==R.id.img_close)
                {
                    mPicsData.remove(position);
                    mSelectPicAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Loads the task details by id and closes the loading dialog on both success and error.
     * setUiWork runs only when the body and its data are both non-null.
     */
    private void getWorkData(int id)
    {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_id", id);

        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/task/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkDetailEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null&&response.body().data!=null) {
                    WorkDetailEntity listBean = response.body().data;
                    setUiWork(listBean);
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
     * Fills the header and footer, then builds the rows in this order: image rows (type 2), one
     * link row (type 1) if a link exists, and attachment rows (type 4). These type numbers are the
     * ones the click handler in initRecycleView switches on.
     */
    private void setUiWork(WorkDetailEntity data) {
        tvTitle.setText(data.getSubject_name()+"作业");
        tv_from.setText("来自：" + data.getSend_realname());
        String content=data.getContent();
        // The content arrives as unicode escapes and is decoded before display, mirroring what
        // sendNext does to the remark.
        String s = CommonUtil.unicode2String(content);
        tvContent.setText(s);
        tv_time.setText("发送时间：" + data.getTime());

        List<SectionMultipleItem> list=new ArrayList<>();
        if(data.getImg_list()!=null&&data.getImg_list().size()>0){
            List<WorkDetailEntity.ImgListBean> img_list = data.getImg_list();
            for (WorkDetailEntity.ImgListBean listBean :img_list){
                list.add(new SectionMultipleItem(2,new Video(listBean.getSave_name(), listBean.getFile_name())));
            }
        }

        if(!StringUtil.isEmpty(data.getLink())){
            list.add(new SectionMultipleItem(1,new Video(data.getLink(), data.getLink(),"链接地址：")));
        }

        if(data.getFile_list()!=null&&data.getFile_list().size()>0){
            List<WorkDetailEntity.FileListBean> file_list = data.getFile_list();
            for (WorkDetailEntity.FileListBean listBean :file_list){
                list.add(new SectionMultipleItem(4,new Video(listBean.getSave_name(), listBean.getFile_name(),"附件：")));
            }
        }

        // Replaces any earlier rows, so calling this again does not duplicate entries.
        sectionAdapter.setNewData(list);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                //  选择照片回调
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // An empty or missing selection leaves the picture list unchanged.
                    if(selectList==null||selectList.size()<1) return;

                    for(LocalMedia localMedia: selectList)
                    {
                        String path = localMedia.getPath();

                        // Paths are appended without checking for duplicates, so the same photo
                        // picked twice is uploaded twice.
                        if(!StringUtil.isEmpty(path))
                        {
                            mPicsData.add(path);
                            mSelectPicAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 1024:
                //  选择文件回调
                if (resultCode == RESULT_OK) {
                    // Documents picked under request code 1024; entries with an empty path are
                    // skipped and the others are added as File objects.
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");

                    for(NormalFile normalFile: list )
                    {
                        String path = normalFile.getPath();
                        if(StringUtil.isEmpty(path)) continue;
                        File file = new File(path);
                        mFilesData.add(file);
                        mSelectFileAdapter.notifyDataSetChanged();
                    }


                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        showBackDialog();
    }


    /**
     * Confirms before leaving; only the first item ("确定", pos 0) finishes the activity, so picked
     * items are discarded only after confirmation.
     */
    private void showBackDialog(){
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
     * Keeps the remark at MAX_NUM characters and updates the counter. Deleting inside
     * afterTextChanged fires the watcher again, but on that second pass the length equals MAX_NUM,
     * so nothing more is deleted. A paste that reaches 1005 characters is cut back to 1000 and
     * shows "1000/1000".
     */
    private void initEditText()
    {
        et_work_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }

                int num = s.length();
                tv_text_num.setText(num + "/" + MAX_NUM);
            }
        });
    }

    /**
     * Upper limit for the remark length, used for both the trimming and the counter text.
     */
    private static final int MAX_NUM = 1000;



}
