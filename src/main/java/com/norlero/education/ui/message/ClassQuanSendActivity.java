/*
 * Composes and publishes a class-circle post. The user picks target classes through
 * ClassesOptionActivity, attaches photos or records a single video through PictureSelector, and
 * types text; the right title action then sends it. When media is attached, send() first uploads
 * the files to get server file entries and then calls sendNext. Without media, sendNext is called
 * directly. sendNext posts the text, the joined file ids and the chosen classes as JSON, and on
 * success it broadcasts event 102 and finishes the screen. The shared state is type (image or
 * video mode), mDataLists (local paths), list (uploaded entries) and mDataList (chosen classes).
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassQuanSendAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.InputMethodUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.state_view.StateTextView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassQuanSendActivity extends BaseActivity {
    @BindView(R.id.ll_classquansend)
    LinearLayout llClassQuanSend;
    @BindView(R.id.classquansend_choose)
    StateTextView classquansendChoose;
    @BindView(R.id.classquansend_content)
    EditText classquansendContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ClassQuanSendAdapter mAdapter;
    /**
     * Local paths of the chosen media; the adapter displays them and send() uploads them. The list
     * is rebuilt on each picker result.
     */
    private ArrayList<String> mDataLists = new ArrayList<>();
    /**
     * Raw picker result, kept so the image preview can open the full selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_quan_send;
    }

    /**
     * Media mode, either "img" or "video". It is set on each attach action and reset to "img" in
     * initView, and it decides both the preview and which path a result yields. Being static, one
     * value is shared by every instance.
     */
    public static String type;

    @Override
    public void initView(Bundle savedInstanceState) {
        type = "img";
        setTitleTxt("发动态");
        //设置标题栏左右两侧文本
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_TXT_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setLeftTextString("取消");
        baseTitleBar.setLeftSideTxtColor(R.color.text_color_gray);
        baseTitleBar.setRightTextString("发送");
        baseTitleBar.setRightSideTxtColor(R.color.text_color_orange);
        // Attached media shows as a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new ClassQuanSendAdapter(R.layout.item_classquansend, mDataLists);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_classquansend_img:
                        // In image mode, the tapped position opens the preview gallery over
                        // selectList. In video mode, the first path is always played, whatever the
                        // position.
                        if (type.equals("img")) {
                            PictureSelector.create(ClassQuanSendActivity.this)
                                    .themeStyle(R.style.picture_white_style)
                                    .openExternalPreview(position, selectList);
                        } else {
                            PictureSelector.create(ClassQuanSendActivity.this).externalPictureVideo(mDataLists.get(0));
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Forces the soft keyboard onto the content field half a second after setup.
        classquansendContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showInputForced(mContext, classquansendContent);
            }
        }, 500);


    }

    @OnClick({R.id.classquansend_choose, R.id.classquansend_img, R.id.classquansend_video, R.id.ll_classquansend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both the class chip and its row open the class picker with request code 1, which
            // onActivityResult handles.
            case R.id.classquansend_choose:
            case R.id.ll_classquansend:
                Intent intent = new Intent(this, ClassesOptionActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.classquansend_img:
                type = "img";
                PicturesSelectorUtil.chooseMulitPhotos(ClassQuanSendActivity.this);
                break;
            case R.id.classquansend_video:
                type = "video";
                // Records one camera video fixed at 10 seconds minimum and maximum; the result
                // comes back under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofVideo())
                        .theme(R.style.picture_white_style)
                        .videoMinSecond(10)
                        .recordVideoSecond(10)//录制视频秒数
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            default:
                break;
        }
    }

    @Override
    public void actionRightClickEvent() {
        //判断用户是否输入内容
        if (classquansendContent.getText().toString().trim().equals("")) {
            ToastUtil.show("请输入内容");
            return;
        }
        if (mDataLists.size() > 0) {
            send();
        } else {
            sendNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns a UidEntity under "ResultPickCLASS". Its list becomes
                    // to_uids for sendNext, and its names are joined with a full-width comma, so
                    // ["A","B"] becomes "A，B".
                    UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
                    mDataList = uidEntity.getList();
                    List<String> classNames = uidEntity.getClassNames();
                    StringBuffer classNamesSB = new StringBuffer();
                    for (int i = 0; i < classNames.size(); i++) {
                        if (i == classNames.size() - 1) {
                            classNamesSB.append(classNames.get(i));
                        } else {
                            classNamesSB.append(classNames.get(i) + "，");
                        }
                    }
                    classquansendChoose.setText(classNamesSB.toString());
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片或视频选择结果
                    selectList = PictureSelector.obtainMultipleResult(data);
                    mDataLists.clear();
                    for (LocalMedia localMedia : selectList) {
                        String path;
                        if (type.equals("img")) {
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getPath();
                        }
                        if (!StringUtil.isEmpty(path)) {
                            mDataLists.add(path);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Server entries for the uploaded files. The list stays empty until an upload succeeds, so a
     * post without media sends an empty file_ids.
     */
    private List<FileEntity.ListBean> list = new ArrayList<>();

    private void send() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Each file goes under an indexed key: files[0], files[1], and so on.
        for (int i = 0; i < mDataLists.size(); i++) {
            File file = new File(mDataLists.get(i));
            httpParams.put("files[" + i + "]", file);
        }

        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/upload/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<FileEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                        ResponseBean<FileEntity> body = response.body();
                        if (body != null) {
                            // Only status 1 leads on to sendNext, which closes the loading dialog
                            // once the post request finishes.
                            if (body.status == 1) {
                                FileEntity data = body.data;
                                list = data.getList();
                                sendNext();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<FileEntity>> response) {
                        super.onError(response);
                        ClassQuanSendActivity.this.closeLoadingDialog();

                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    private List<UidEntity.ListBean> mDataList = new ArrayList<>();

    /**
     * Joins the uploaded ids with commas, so ids 7 and 9 become "7,9". It then serializes the
     * chosen classes with Gson (no classes gives "[]") and posts these with the trimmed text.
     */
    private void sendNext() {
        String content = classquansendContent.getText().toString().trim();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            FileEntity.ListBean listBean = list.get(i);
            int file_id = listBean.getFile_id();
            if (i == list.size() - 1) {
                stringBuffer.append(file_id);
            } else {
                stringBuffer.append(file_id + ",");
            }
        }

        Gson gson = new Gson();
        String to_uids = gson.toJson(mDataList);
        HttpParams httpParams = new HttpParams();
        httpParams.put("to_uids", to_uids);
        httpParams.put("content", content);
        httpParams.put("file_ids", stringBuffer.toString());
        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/dynamic/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        ClassQuanSendActivity.this.closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("发布成功");
                            // Event 102 tells other screens that a post was published, before this
                            // screen closes.
                            EventBusUtils.sendEvent(new EventBusEvent<>(102));
                            finishCurrentAty(ClassQuanSendActivity.this);
                        }
                    }


                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        ClassQuanSendActivity.this.closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }
}
