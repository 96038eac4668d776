/*
 * Lets the user pick a new image, either for their own circle background or for a class, and saves
 * it on the server. Whether classid is null or empty decides which: empty sends the image as the
 * user's dynamic_image, non-empty edits the class's bgimg. A tapped default image from the grid is
 * saved straight away by its save_name. An album or camera image is first cropped, then passed by
 * path in cutPath to send(), which uploads it. The upload result goes through the list field to
 * the no-argument sendNext or sendNext1, which save the uploaded URL.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassQuanBgAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ClassQuanBgEntity;
import com.norlero.education.entity.ClasseBgEntity;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.MyClassEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ClassQuanBgActivity
 * @Description: 班级圈背景
 */
public class ClassQuanBgActivity extends BaseActivity {

    /**
     * Views injected by ButterKnife. Both text views are wired to onViewClicked, one opening the
     * album and the other the camera.
     */
    @BindView(R.id.classquanbg_album)
    TextView classquanbgAlbum;
    @BindView(R.id.classquanbg_camera)
    TextView classquanbgCamera;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Backing list handed to the adapter at construction; getData later swaps in the server's list
     * through setNewData.
     */
    private ArrayList<ClassQuanBgEntity.ListBean> mDataLists = new ArrayList<>();
    private ClassQuanBgAdapter mAdapter;
    /**
     * Path of the cropped image, written in onActivityResult just before send() reads it to build
     * the upload file.
     */
    private String cutPath;
    /**
     * Files returned by the upload call. send() fills it, and the no-argument sendNext and
     * sendNext1 read only element 0, so it must be set before either runs.
     */
    private List<FileEntity.ListBean> list=new ArrayList<>();
    /**
     * Null or empty selects personal-background mode; any other value selects class mode and is
     * posted as class_id.
     */
    private String classid;
    /**
     * Passed back unchanged as class_name when editing the class, and used to build the entry sent
     * with the class-update event.
     */
    private String classname;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_quan_bg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        classname = intent.getStringExtra("classname");
        // Title reads "change background" in personal mode and "change avatar" in class mode.
        if(classid==null||classid.equals("")){
            setTitleTxt("更换背景");
        }else{
            setTitleTxt("更换头像");
        }
        // Default images are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ClassQuanBgAdapter(R.layout.item_classquan_bg, mDataLists);
        recyclerView.setAdapter(mAdapter);
        // A tapped default image needs no upload: its save_name goes straight to the save call for
        // the current mode. For example, with classid "12" the tap calls sendNext1(save_name).
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ClassQuanBgEntity.ListBean> data = adapter.getData();
                ClassQuanBgEntity.ListBean listBean = data.get(position);
                String save_name = listBean.getSave_name();
                if(classid==null||classid.equals("")){
                    sendNext(save_name);
                }else{
                    sendNext1(save_name);
                }
            }
        });
        // Both pull gestures are off, so the default-image list is fetched only once, from
        // initView.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        getData();
    }

    @OnClick({R.id.classquanbg_album, R.id.classquanbg_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.classquanbg_album:
                //相册
                PicturesSelectorUtil.chooseSinglePhotos(this, true);
                break;
            case R.id.classquanbg_camera:
                // Camera capture with a compressed, square (1:1) crop. The 909 passed to forResult
                // must match the case 909 in onActivityResult, or the photo is never handled.
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .enableCrop(true)
                        .compress(true)
                        /**是否显示裁剪框底下的功能栏(旋转或缩放) . */
                        .showCropFrame(true)
                        /**是否显示裁剪框网格 . */
                        .showCropGrid(false)
                        /**裁剪是否可旋转图片 . */
                        .rotateEnabled(true)
                        /**裁剪是否可放大缩小图片 . */
                        .scaleEnabled(true)
                        /**选择裁剪比例 . */
                        .withAspectRatio(1, 1)
                        .glideOverride(200, 200)
                        //结果回调onActivityResult code
                        .forResult(909);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through and change nothing.
        if (resultCode == RESULT_OK) {
            // 图片选择或拍照结果回调
            List<LocalMedia> selectList;
            LocalMedia localMedia;
            switch (requestCode) {
                case 909:
                    // 拍照结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    localMedia = selectList.get(0);
                    cutPath = localMedia.getCutPath();
                    send();
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    localMedia = selectList.get(0);
                    // Same handling as the camera branch: the cropped path of the single picked
                    // image goes to the upload.
                    cutPath = localMedia.getCutPath();
                    send();
                    break;
            }
        }
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        if(classid==null||classid.equals("")){
            httpParams.put("type", "2");
        }else{
            httpParams.put("type", "2");
        }
        // Fetches the default images. On success the whole grid is replaced with the returned
        // list.
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/dynamic/getDefaultImg", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassQuanBgEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassQuanBgEntity>> response) {
                ResponseBean<ClassQuanBgEntity> body = response.body();
                if (body != null) {
                    ClassQuanBgEntity data = body.data;
                    List<ClassQuanBgEntity.ListBean> list = data.getList();
                    mAdapter.setNewData(list);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassQuanBgEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void send() {
        // The loading dialog opened here stays up across the upload and is closed by the success
        // or error callback of the follow-up save call.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        File file = new File(cutPath);
        // The cropped file is sent as a multipart part named files[0].
        httpParams.put("files[0]", file);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                if (body != null) {
                    // The follow-up save runs only when the upload reports status 1. The stored
                    // list supplies the URL it reads.
                    if (body.status == 1) {
                        FileEntity data = body.data;
                        list = data.getList();
                        if(classid==null||classid.equals("")){
                            sendNext();
                        }else{
                            sendNext1();
                        }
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
     * Saves the first uploaded file's URL as the user's dynamic_image, then applies the URL
     * returned by the server locally.
     */
    private void sendNext() {

        FileEntity.ListBean listBean = list.get(0);
        HttpParams httpParams = new HttpParams();
        httpParams.put("dynamic_image", listBean.getUrl());
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/user/updateDynamicImage", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClasseBgEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClasseBgEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("修改成功");
                    ResponseBean<ClasseBgEntity> body = response.body();

                    ClasseBgEntity data = body.data;
                    String url = data.getUrl();
                    // The server's URL is written into the cached user info so that later reads
                    // from spUtils see the new background. Event 102 is then posted and the screen
                    // closes.
                    UserEntity userInfo = spUtils.getUserInfo();
                    userInfo.setDynamic_image(url);
                    spUtils.setUserInfo(userInfo);
                    EventBusUtils.sendEvent(new EventBusEvent(102));
                    finishCurrentAty(ClassQuanBgActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClasseBgEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }

            }
        });
    }

    /**
     * Personal-mode save of a default image. It posts the image's save_name instead of an uploaded
     * URL, and on success does the same local update, event and finish as the no-argument version.
     */
    private void sendNext(String save_name) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("dynamic_image", save_name);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/user/updateDynamicImage", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClasseBgEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClasseBgEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("修改成功");
                    ResponseBean<ClasseBgEntity> body = response.body();

                    ClasseBgEntity data = body.data;
                    String url = data.getUrl();
                    UserEntity userInfo = spUtils.getUserInfo();
                    userInfo.setDynamic_image(url);
                    spUtils.setUserInfo(userInfo);
                    EventBusUtils.sendEvent(new EventBusEvent(102));
                    finishCurrentAty(ClassQuanBgActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClasseBgEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }

            }
        });
    }

    /**
     * Class-mode save of a default image. It posts class_id, the chosen save_name as bgimg, and
     * the unchanged class_name.
     */
    private void sendNext1(String save_name) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", classid);
        httpParams.put("bgimg", save_name);
        httpParams.put("class_name", classname);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/classes/edit", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("保存成功");
                // On success it posts event 103 with a class entry built from classname and the
                // new image, then finishes without checking the response body.
                EventBusUtils.sendEvent(new EventBusEvent(103, new MyClassEntity.ListBean(classname,save_name)));
                finish();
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
     * Class-mode save of an uploaded image. It takes the URL of the first uploaded file as bgimg,
     * and that same URL goes into the entry sent with event 103.
     */
    private void sendNext1() {
        HttpParams httpParams = new HttpParams();
        FileEntity.ListBean listBean = list.get(0);
        String url = listBean.getUrl();
        httpParams.put("class_id", classid);
        httpParams.put("bgimg", url);
        httpParams.put("class_name", classname);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/classes/edit", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("保存成功");
                EventBusUtils.sendEvent(new EventBusEvent(103, new MyClassEntity.ListBean(classname,url)));
                finish();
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

}
