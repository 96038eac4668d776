/*
 * Lets the user gather pictures, videos or documents, upload them, and then either save them to
 * the collection or send them to chosen classes. Callers start it through newInstance with a
 * numeric type (1 picture, 2 video, 3 file), a second type string and the starting lists, and
 * initView decides from the type which list section is shown. The title bar's right button checks
 * the selection, uploads through sendImg or sendFile, and their success handlers chain into
 * sendNext, which posts the returned ids. onActivityResult feeds picker and class results into the
 * shared lists mPicsData, mFilesData and mUidList, which the adapters display directly.
 */
package com.norlero.education.ui.index.class_source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.SelectFileAdapter;
import com.norlero.education.adapter.SelectPicAdapter;
import com.norlero.education.adapter.SelectVideoAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.utils.FullyGridLayoutManager;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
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
import java.util.List;

/**
 * 班级资源上传
 */
public class SourceNativeUpActivity extends BaseActivity {

    //显示类型
    public static final String INTENT_TYPE = "INTENT_TYPE";
    /**
     * Extra key for the second type string; the value "collection" switches the screen from
     * sending to classes to saving to the collection.
     */
    public static final String TYPE = "TYPE";
    /**
     * Extra keys for the starting path list and file list, both passed as Serializable.
     */
    public static final String PICS_DATA = "PICS_DATA";
    public static final String FILES_DATA = "FILES_DATA";
    private static final String TAG = "SourceNativeUpActivity";
    @BindView(R.id.tv_classes_option)
    TextView tv_classes_option;
    @BindView(R.id.recycler_view_pic)
    RecyclerViewWithFooter mRecyclerViewPic;
    @BindView(R.id.recycler_view_file)
    RecyclerViewWithFooter mRecyclerViewFile;
    @BindView(R.id.layout_pic)
    View layout_pic;
    @BindView(R.id.layout_file)
    View layout_file;
    @BindView(R.id.tv_select_pic)
    TextView tv_select_pic;
    /**
     * Paths of the chosen pictures in type 1, or of the chosen videos in type 2; the picture or
     * video adapter holds this same list, so every add or remove must be followed by
     * notifyDataSetChanged.
     */
    List<String> mPicsData = new ArrayList<>();
    /**
     * Files chosen in type 3; shared with the file adapter in the same way as mPicsData.
     */
    List<File> mFilesData = new ArrayList<>();
    private SelectPicAdapter mSelectPicAdapter;
    private SelectVideoAdapter mSelectVideoAdapter;
    private SelectFileAdapter mSelectFileAdapter;

    //类型：1-图片，2-视频，3-文件
    private int mType;
    /**
     * Compared only against "collection"; any other value, including null, means send to classes.
     */
    private String mType2;


    /**
     * Classes returned by the class picker; turned into JSON for mToUids when the user sends.
     */
    private List<UidEntity.ListBean> mUidList = new ArrayList<>();

    /**
     * JSON form of mUidList, assigned only when sending to classes and posted as to_uids.
     */
    private String mToUids;
    /**
     * Comma-joined file ids built by sendNext from the upload response.
     */
    private String mFiles;
    /**
     * Upload results kept until sendNext reads their file ids; images and videos use the first
     * list, documents the second.
     */
    private List<FileEntity.ListBean> imgFileEntityList = new ArrayList<>();
    private List<FileEntity.ListBean> fileEntityList = new ArrayList<>();

    /**
     * Both lists are cast to Serializable, so callers must pass a serializable List such as
     * ArrayList; initView reads them back from the same keys.
     */
    public static void newInstance(Context context, int type, String type2, List<String> paths, List<File> files) {
        Intent intent = new Intent(context, SourceNativeUpActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(TYPE, type2);
        intent.putExtra(PICS_DATA, (Serializable) paths);
        intent.putExtra(FILES_DATA, (Serializable) files);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_source_native_up;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        intent = getIntent();
        // A missing extra gives 0, which matches no case in the switch below, so no section is
        // hidden and only the file list gets an adapter.
        mType = intent.getIntExtra(INTENT_TYPE, 0);
        mType2 = intent.getStringExtra(TYPE);

        // The lists are replaced before any adapter is built, because each adapter keeps a
        // reference to the list it is given.
        mPicsData = ((List<String>) intent.getSerializableExtra(PICS_DATA));
        mFilesData = ((List<File>) intent.getSerializableExtra(FILES_DATA));
        setTitleTxt("手机上传文件");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);

        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("发送");
        // The left button and onBackPressed both go through the same confirmation dialog, so the
        // edit is never left without asking.
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });

        // Types 1 and 2 share the picture recycler and hide the file section; type 3 hides the
        // picture section instead.
        switch (mType) {
            case 1:
                initRecylerPic();
                layout_file.setVisibility(View.GONE);
                break;
            case 2:
                initRecylerVideo();
                layout_file.setVisibility(View.GONE);
                tv_select_pic.setText("视频");
                break;
            case 3:
                layout_pic.setVisibility(View.GONE);
                break;
        }
        // Built for every type, so mSelectFileAdapter always exists when the file picker result
        // arrives.
        initRecylerFile();
        // Saving to the collection needs no receiver, so the class chooser is hidden in that mode.
        if ("collection".equals(mType2)) {
            tv_classes_option.setVisibility(View.GONE);
        } else {
            tv_classes_option.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_classes_option, R.id.tv_select_pic, R.id.tv_select_file})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_classes_option:
                //选择班级
                Intent itMore = new Intent(this, ClassesOptionActivity.class);
                // Request code 11001 is matched in onActivityResult to read the chosen classes.
                startActivityForResult(itMore, 11001);
                break;
            case R.id.tv_select_pic:
                // The type chooses the photo or video picker; type 3 does nothing here, since its
                // picture section is hidden.
                switch (mType) {
                    case 1:
                        PicturesSelectorUtil.chooseMulitPhotos(((Activity) mContext));
                        break;
                    case 2:
                        PicturesSelectorUtil.chooseMulitVideos(((Activity) mContext));
                        break;
                }
                break;
            case R.id.tv_select_file:
                Intent intent = new Intent(SourceNativeUpActivity.this, FilePickActivity.class);
                // The picker allows at most 9 picks, shows no folder list and offers only the
                // listed document suffixes; its result comes back under request code 1024.
                intent.putExtra("MaxNumber", 9);
                intent.putExtra("isNeedFolderList", false);
                intent.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "txt"});
                startActivityForResult(intent, 1024);
                break;
        }
    }

    @Override
    public void actionRightClickEvent() {

        // An empty class list serializes to "[]", which counts as no class chosen; in collection
        // mode this check is skipped and mToUids is not assigned.
        if (!"collection".equals(mType2)) {
            //发送至班级的情况，先判断班级
            Gson gson = new Gson();
            mToUids = gson.toJson(mUidList);
            if (StringUtil.isEmpty(mToUids) || "[]".equals(mToUids)) {
                showToast("请选择接收班级");
                return;
            }
        }
        // 选择发送的时候上传图片或文件
        switch (mType) {
            case 1:
                if (mPicsData.size() > 0) {
                    sendImg();
                } else {
                    showToast("请选择图片");
                }
                break;
            case 2:
                if (mPicsData.size() > 0) {
                    sendImg();
                } else {
                    showToast("请选择视频");
                }
                break;
            case 3:
                if (mFilesData.size() > 0) {
                    sendFile();
                } else {
                    showToast("请选择文件");
                }
                break;
        }
    }

    /**
     * Uploads every path in mPicsData as one multipart request and, only on status 1, stores the
     * returned entries and hands over to sendNext. The loading dialog shown here is closed in
     * sendNext's callback or in onError.
     */
    private void sendImg() {
        showLoadingDialog();

        //图片上传
        HttpParams params = new HttpParams();
        for (int i = 0; i < mPicsData.size(); i++) {
            File file = new File(mPicsData.get(i));
            // Parts are named files[0], files[1] and so on, following the list order.
            params.put("files[" + i + "]", file);
        }

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), params, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> responseBean = response.body();
                if (responseBean != null && responseBean.status == 1) {
                    FileEntity fileEntity = responseBean.data;
                    imgFileEntityList = fileEntity.getList();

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
     * Same flow as sendImg, but the list already holds File objects and the result goes to
     * fileEntityList.
     */
    private void sendFile() {
        showLoadingDialog();

        //文件上传
        HttpParams params = new HttpParams();
        for (int i = 0; i < mFilesData.size(); i++) {
            File file = mFilesData.get(i);
            params.put("files[" + i + "]", file);
        }

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), params, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> responseBean = response.body();
                if (responseBean != null && responseBean.status == 1) {
                    FileEntity fileEntity = responseBean.data;
                    fileEntityList = fileEntity.getList();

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
     * Joins the returned ids with commas and no trailing comma, for example ids 12, 15 and 20 give
     * "12,15,20"; an empty list gives "". It then posts them either to the collection or to the
     * chosen classes.
     */
    private void sendNext() {
        //把返回的id拼接好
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

        // Types 1 and 2 use the image ids built above; type 3 builds its own string from
        // fileEntityList the same way.
        switch (mType) {
            case 1:
                mFiles = imgSB.toString();
                break;
            case 2:
                mFiles = imgSB.toString();
                break;
            case 3:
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
                mFiles = fileSB.toString();
                break;
        }

        String url;
        // The second type picks the endpoint: saving to the collection or sending to classes.
        if ("collection".equals(mType2)) {
            //收藏
            url = "https://www.school-app.example/api/collection/add";
        } else {
            //发送
            url = "https://www.school-app.example/api/collection/sendClassByMobile";
        }

        HttpParams params = new HttpParams();
        params.put("to_uids", mToUids);
        params.put("files", mFiles);
        // The numeric type is sent along, so the server receives 1, 2 or 3 to match the kind of
        // files.
        params.put("type", mType);

        HttpRequestUtil.post(mContext, url, mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                // Closes the dialog opened in sendImg or sendFile; the screen finishes only when a
                // body came back.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("发送成功");
                    finishCurrentAty(SourceNativeUpActivity.this);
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
     * The close icon removes the entry at the tapped position and redraws the list; tapping the
     * row itself opens the file by its path.
     */
    private void initRecylerFile() {
        mSelectFileAdapter = new SelectFileAdapter(R.layout.item_select_file, mFilesData);
        mRecyclerViewFile.setAdapter(mSelectFileAdapter);
        mSelectFileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_close:
                        mFilesData.remove(position);
                        mSelectFileAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mSelectFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //查看文件
                FileUtils.openFile(mContext, mFilesData.get(position).getPath());
            }
        });
    }

    /**
     * 初始化recylerview
     */
    private void initRecylerVideo() {

        // Three-column grid; the video and picture sections both use this recycler, so only one of
        // the two set-ups runs for a given type.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3);
        mRecyclerViewPic.setLayoutManager(manager);
        mSelectVideoAdapter = new SelectVideoAdapter(R.layout.item_select_video_source, mPicsData);
        mRecyclerViewPic.setAdapter(mSelectVideoAdapter);

        mSelectVideoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_close:
                        // Removes from mPicsData, the list the video adapter holds, so the next
                        // send no longer uploads it.
                        mPicsData.remove(position);
                        mSelectVideoAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mSelectVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //查看文件
                FileUtils.openFile(mContext, mPicsData.get(position));
            }
        });
    }

    /**
     * 初始化recylerview
     */
    private void initRecylerPic() {

        // Same grid set-up as the video section, but with the picture adapter and item layout.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3);
        mRecyclerViewPic.setLayoutManager(manager);
        mSelectPicAdapter = new SelectPicAdapter(R.layout.item_select_pic_source, mPicsData);
        mRecyclerViewPic.setAdapter(mSelectPicAdapter);

        mSelectPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_close:
                        mPicsData.remove(position);
                        mSelectPicAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mSelectPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //查看文件
                FileUtils.openFile(mContext, mPicsData.get(position));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {// 图片选择结果回调
                    // A null or empty selection returns without touching the list; otherwise paths
                    // are appended, so repeated picks add up and repeats are not filtered.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList == null || selectList.size() < 1) {
                        return;
                    }
                    for (LocalMedia item : selectList) {
                        String path = item.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            mPicsData.add(path);
                        }
                    }
                    // The picture picker is reachable only in types 1 and 2, so any type other
                    // than 1 refreshes the video adapter.
                    if (mType == 1) {
                        mSelectPicAdapter.notifyDataSetChanged();
                    } else {
                        mSelectVideoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1024:
                if (resultCode == Activity.RESULT_OK) {// 文件选择结果回调
                    // Reads the picked documents under the key "ResultPickFILE"; each non-empty
                    // path becomes a File and the adapter is refreshed after each add.
                    ArrayList<NormalFile> arrayList = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (NormalFile file : arrayList) {
                        String path = file.getPath();
                        if (!StringUtil.isEmpty(path)) {
                            File file1 = new File(path);
                            mFilesData.add(file1);
                            mSelectFileAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 11001:
                // 选择班级后的回调
                if (resultCode == Activity.RESULT_OK) {
                    // Replaces the class list with the picker's list and builds the label from the
                    // class names joined by a full-width comma, for example two names A and B give
                    // "A，B".
                    mUidList.clear();
                    UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
                    mUidList = uidEntity.getList();
                    List<String> names = uidEntity.getClassNames();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < names.size(); i++) {
                        if (i == names.size() - 1) {
                            sb.append(names.get(i));
                        } else {
                            sb.append(names.get(i) + "，");
                        }
                    }
                    tv_classes_option.setText(sb.toString());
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
     * Asks before leaving; choosing position 0, the confirm item, finishes the screen, and any
     * other choice leaves it open.
     */
    private void showBackDialog() {
        final ClassOutDialog exitDialog = new ClassOutDialog(mContext);
        exitDialog.setTitle("是否退出编辑？");
        exitDialog.setItem1("确定");
        exitDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                if (pos == 0) {
                    finish();
                }
            }
        });

        exitDialog.show();
    }
}
