/*
 * Shows a paged, pull-to-refresh feed of posts loaded from a server, with an inflated header that
 * carries a background image, and a top bar whose opacity follows the scroll offset. getData fills
 * the adapter page by page, and taps on item children lead to image and video viewers, detail
 * screens, comment and like requests, or a share dialog. The listBean field holds the item whose
 * child was last tapped, and goImage, share and the comment callbacks all read it, so it must be
 * set before any of them runs. A share that waits on a storage-permission request keeps its choice
 * in mCurPos and mShareContent so it can finish once the grant arrives.
 */
package com.norlero.education.ui.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassQuanAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassQuanDialog;
import com.norlero.education.dialog.CustomShareDialog;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.ClassQuanEntity;
import com.norlero.education.entity.Like1Entity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.previewpictures.ImageGalleryActivity;
import com.norlero.education.ui.previewpictures.LargeImageActivity;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.utils.ShareManager;
import com.norlero.education.utils.StatusBarUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.luck.picture.lib.PictureSelector;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 班级圈
 */
public class ClassQuanActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Wraps mDataLists at construction; after that, reads such as comment, like and unLike go
     * through mAdapter.getData(), because setNewData may swap in a different list.
     */
    private ClassQuanAdapter mAdapter;
    /**
     * Share option index chosen in the share dialog, saved so onRequestPermissionsResult can call
     * share with it after the permission prompt.
     */
    private int mCurPos;
    /**
     * Text typed in the share dialog, saved alongside mCurPos for the same resume step.
     */
    private String mShareContent;
    private ArrayList<ClassQuanEntity.ListBean> mDataLists = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private View classquan_header_bar;

    /**
     * One-based page number sent to the server; onRefresh resets it to 1, onLoadMoreRequested
     * raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Header view added to the adapter; its height is read by the scroll listener to work out the
     * scroll offset.
     */
    private View inflate;
    /**
     * Chosen from the launching intent; it only decides which of the two event codes getData posts
     * after a successful load.
     */
    private boolean fromTeacherTab = false;
    private ImageView classquan_header_bg_img;
    private InputDialog inputDialog;
    /**
     * Item whose child was last tapped; reassigned on every item child click.
     */
    private ClassQuanEntity.ListBean listBean;
    private ShareManager shareManager;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_quan;
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances first so getData requests the next page; if that request fails, onError steps
        // page back.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes getData replace the adapter's data rather than append to it.
        page = 1;
        getData();
    }


    @Override
    public void initView(Bundle savedInstanceState) {

        // Share results arrive through this listener: a toast on success or failure, and nothing
        // on cancel or start.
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


        setTitleTxt("班级圈");
        // The base title bar is hidden because the layout's own header bar, with back, edit and
        // message buttons, takes its place.
        getBaseTitleBar().setVisibility(View.GONE);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handler only
        // receives events while the screen exists.
        EventBusUtils.register(this);
        fromTeacherTab = getIntent().getBooleanExtra("fromTeacherTab", false);
        linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ClassQuanAdapter(R.layout.item_classquan, mDataLists, this);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
        // Inflated with no parent; it is attached later through addHeaderView.
        inflate = getLayoutInflater().inflate(R.layout.classquan_header, null);
        inflate.findViewById(R.id.classquan_header_bg).setOnClickListener(this);
        classquan_header_bg_img = (ImageView) inflate.findViewById(R.id.classquan_header_bg_img);
        UserEntity userInfo = spUtils.getUserInfo();
        // A null image path leaves the header background as the layout defines it;
        // onEventMainThread repeats this load when the image may have changed.
        String dynamic_image = userInfo.getDynamic_image();
        if (dynamic_image != null) {
            GlideImageUtil.loadCenterCropImage(this, dynamic_image, classquan_header_bg_img);
        }

        findViewById(R.id.classquan_header_xx).setOnClickListener(this);
        findViewById(R.id.classquan_header_bj).setOnClickListener(this);
        findViewById(R.id.classquan_header_back).setOnClickListener(this);
        classquan_header_bar = findViewById(R.id.classquan_header_bar);
        // Pads the bar below the status bar, since the bar sits at the very top of the screen.
        StatusBarUtil.setPadding(mContext, classquan_header_bar);
        swipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.addHeaderView(inflate);
        getData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastScrollY = 0;
            // Scroll distance in pixels over which the bar fades from transparent to opaque.
            private int h = DensityUtil.dp2px(170);
            // The blue color with its alpha byte cleared, so any alpha can be ORed into the top
            // byte later.
            private int color = ContextCompat.getColor(getApplicationContext(), R.color.blue) & 0x00ffffff;//16777215

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scroll offset is estimated rather than read: the header counts at its full
                // height, and every item above the first visible one counts at that item's height.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);

                int headerHeight = inflate.getHeight();
                int itemHeight = firstVisiableChildView.getHeight();
                int itemTop = firstVisiableChildView.getTop();//item在recylerview的位置
                int iposition;
                if (position == 0) {
                    iposition = 0;
                } else {
                    // Example: header 600 px, first visible position 3 with items 200 px tall,
                    // gives (3 - 1) * 200 + 600 = 1000 px from the top to that item's top.
                    iposition = (position - 1) * itemHeight + headerHeight;//距离第一条item的位置
                }
                // Subtracting the item's top, which is zero or negative once it scrolls under the
                // list's edge, yields the scrolled distance; for position 0 it is simply how far
                // the header has moved up.
                int iResult = iposition - itemTop;
                // Updates the color only while the previous offset was under h, so once the bar is
                // fully opaque, further downward scrolling leaves it alone until the offset falls
                // back below h.
                if (lastScrollY < h) {
                    iResult = Math.min(h, iResult);
                    int mScrollY;
                    if (iResult > h) {
                        mScrollY = h;
                    } else {
                        mScrollY = iResult;
                    }
                    // Alpha is the scrolled fraction of h scaled to 0..255. Example: an offset of
                    // half of h gives 255 * 1/2 = 127, a half-transparent bar; at h it is 255,
                    // fully opaque.
                    classquan_header_bar.setBackgroundColor((255 * mScrollY / h) << 24 | color);
                }
                // Stores the offset for the next call's check, clamped to h if the update branch
                // ran and unclamped otherwise.
                lastScrollY = iResult;
            }
        });


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            private String[] strings;

            // Builds an array of every file URL of the tapped item and opens the gallery at index
            // pos, so the gallery can page through all of the item's images.
            private void goImage(int pos) {
                List<ClassQuanEntity.ListBean.FilesBean> files = listBean.getFiles();
                strings = new String[files.size()];
                for (int i = 0; i < files.size(); i++) {
                    ClassQuanEntity.ListBean.FilesBean filesBean = files.get(i);
                    String url = filesBean.getUrl();
                    strings[i] = url;
                }
                ImageGalleryActivity.show(ClassQuanActivity.this, strings, pos);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Sets the shared listBean first, because every case below and the callbacks it
                // creates read the tapped item from it.
                final List<ClassQuanEntity.ListBean> data = adapter.getData();
                listBean = data.get(position);
                switch (view.getId()) {
                    case R.id.item_classquan_view_big_img:
                        LargeImageActivity.show(ClassQuanActivity.this, listBean.getFiles().get(0).getUrl());
                        break;
                    case R.id.item_classquan_pl_on:
                        CustomShareDialog customShareDialog = new CustomShareDialog(mContext, new VersionEntity("1"));
                        customShareDialog.showWithContent("123");

                        customShareDialog.setOnCheckVersionBtn(new CustomShareDialog.OnUpCheckVersionListener() {
                            @Override
                            public void onUpdate(int i, String s) {
                                mCurPos = i;
                                mShareContent = s;
                                // Sharing needs both external-storage permissions; without them, a
                                // request with code 1 is made and the share resumes in
                                // onRequestPermissionsResult.
                                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                if (EasyPermissions.hasPermissions(mContext, perms)) {
                                    share(i, s);
                                } else {
                                    EasyPermissions.requestPermissions(ClassQuanActivity.this,
                                            "请授予读写手机存储权限",
                                            1,
                                            perms);
                                }
                            }
                        });
                        customShareDialog.show();
                        break;
                    case R.id.item_classquan_info:
                        // Items with obj_type 1 open a web view by obj_id; every other type opens
                        // the detail screen by dynamic_id.
                        if (listBean.getObj_type() == 1) {
                            int obj_id = listBean.getObj_id();
                            WebDataViewActivity.newInstance(mContext, obj_id + "", "11");
                        } else {
                            int relation_id = listBean.getDynamic_id();
                            Intent intent = new Intent(mContext, ClassQuanMsgInfoActivity.class);
                            intent.putExtra("id", relation_id);
                            startNewAcitvity(intent);
                        }
                        break;
                    case R.id.item_classquan_view_video:
                        PictureSelector.create(ClassQuanActivity.this).externalPictureVideo(listBean.getFiles().get(0).getUrl());
                        break;
                    // The nine image slots map in order to gallery start indexes 0 through 8.
                    case R.id.item_classquan_img1:
                        goImage(0);
                        break;
                    case R.id.item_classquan_img2:
                        goImage(1);
                        break;
                    case R.id.item_classquan_img3:
                        goImage(2);
                        break;
                    case R.id.item_classquan_img4:
                        goImage(3);
                        break;
                    case R.id.item_classquan_img5:
                        goImage(4);
                        break;
                    case R.id.item_classquan_img6:
                        goImage(5);
                        break;
                    case R.id.item_classquan_img7:
                        goImage(6);
                        break;
                    case R.id.item_classquan_img8:
                        goImage(7);
                        break;
                    case R.id.item_classquan_img9:
                        goImage(8);
                        break;
                    // Both comment entry points open the same input dialog, and the submitted text
                    // is posted against the tapped item's dynamic_id, with position telling
                    // comment which row to update.
                    case R.id.item_classquan_comment:
                        inputDialog = new InputDialog(ClassQuanActivity.this);
                        inputDialog.setOnclickListener(new InputDialog.InputListener() {
                            @Override
                            public void onClick(String content) {
                                comment(content, listBean.getDynamic_id() + "", position);
                            }
                        });
                        inputDialog.show();
                        break;
                    case R.id.item_classquan_pl_ok:
                        inputDialog = new InputDialog(ClassQuanActivity.this);
                        inputDialog.setOnclickListener(new InputDialog.InputListener() {
                            @Override
                            public void onClick(String content) {
                                comment(content, listBean.getDynamic_id() + "", position);
                            }
                        });
                        inputDialog.show();
                        break;
                    // Like state: like_if 1 means liked and 2 means not liked, the two values like
                    // and unLike set; with 0, a nonzero like_id is taken as liked. Example:
                    // like_if 0 with like_id 0 sends a like, like_if 2 sends a like, and like_if 1
                    // sends an unlike.
                    case R.id.item_classquan_dz_on:
                        int like_id = listBean.getLike_id();
                        if (listBean.getLike_if() == 0) {
                            if (like_id == 0) {
                                like(listBean.getDynamic_id() + "", position);
                            } else {
                                unLike(listBean.getLike_id() + "", position);
                            }

                        } else {
                            if (listBean.getLike_if() == 2) {
                                like(listBean.getDynamic_id() + "", position);
                            } else {
                                unLike(listBean.getLike_id() + "", position);
                            }

                        }
                        break;
                }
            }
        });
        // Starts the header bar fully transparent, since no scroll event has happened yet to set
        // its alpha.
        classquan_header_bar.setBackgroundColor(0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions receives the result so its denial callbacks run, and request code 1 is
        // also handled here directly.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Finishes the share chosen before the permission prompt, using the values saved
                // in onUpdate.
                share(mCurPos, mShareContent);
            } else {
                showToast("授权失败，无法继续操作");
            }
        }

    }

    /**
     * Does nothing when no item has been tapped yet, or when pos is outside 0..4. An empty content
     * falls back to the item's share description; title, URL and picture always come from the
     * item.
     */
    private void share(int pos, String content) {
        if (listBean != null) {
            if (StringUtil.isEmpty(content)) {
                content = listBean.getShare_desc();
            }
            // Each index from the share dialog maps to one share platform, and all five send the
            // same title, text, link and picture.
            switch (pos) {

                case 0:
                    shareManager.shareUrlTo(ClassQuanActivity.this, SHARE_MEDIA.WEIXIN, listBean.getShare_title(), content, listBean.getShare_url(), listBean.getShare_pic());
                    break;
                case 1:
                    shareManager.shareUrlTo(ClassQuanActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, listBean.getShare_title(), content, listBean.getShare_url(), listBean.getShare_pic());
                    break;
                case 2:
                    shareManager.shareUrlTo(ClassQuanActivity.this, SHARE_MEDIA.QQ, listBean.getShare_title(), content, listBean.getShare_url(), listBean.getShare_pic());
                    break;
                case 3:
                    shareManager.shareUrlTo(ClassQuanActivity.this, SHARE_MEDIA.QZONE, listBean.getShare_title(), content, listBean.getShare_url(), listBean.getShare_pic());
                    break;
                case 4:
                    shareManager.shareUrlTo(ClassQuanActivity.this, SHARE_MEDIA.SINA, listBean.getShare_title(), content, listBean.getShare_url(), listBean.getShare_pic());
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        if (requestCode == 1) {
            ToastUtil.show("没有读写手机存储权限!");
            // Only when the user has blocked the prompt for good is the app settings screen
            // offered, because the system will no longer show the prompt.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classquan_header_back:
                actionBackClickEvent();
                break;
            case R.id.classquan_header_bg:
                // Whatever option the dialog reports, the same background-picking screen opens.
                ClassQuanDialog classQuanDialog = new ClassQuanDialog(mContext);
                classQuanDialog.setOnclickListener(new ClassQuanDialog.DiscussInfoListener() {
                    @Override
                    public void onClick(int position) {
                        PageSwitchUtil.start(mContext, ClassQuanBgActivity.class);
                    }
                });
                classQuanDialog.show();
                break;
            case R.id.classquan_header_bj:
                PageSwitchUtil.start(mContext, ClassQuanSendActivity.class);
                break;
            case R.id.classquan_header_xx:
                Intent intent = new Intent(mContext, ClassQuanMsgActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSoftKeyboardClosed() {

        // Closing the keyboard also closes any comment dialog, which is only created by a comment
        // tap.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        // Event 102 reloads the header image from stored user info and refetches from page 1, so
        // both the header and the list show current data.
        if (event.getCode() == 102) {
            page = 1;
            UserEntity userInfo = spUtils.getUserInfo();
            String dynamic_image = userInfo.getDynamic_image();
            if (dynamic_image != null) {
                GlideImageUtil.loadCenterCropImage(this, dynamic_image, classquan_header_bg_img);
            }
            getData();
        }
    }


    private void getData() {
        // Shows a loading dialog on every call, including load-more and refresh, and both
        // callbacks close it again.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page + "");
        // The page size of 20 is also the test below that decides whether another page may exist.
        httpParams.put("page_size", "20");
        HttpRequestUtil.post(mContext, "https://www.classcircle.example/api/dynamic", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassQuanEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassQuanEntity>> response) {
                closeLoadingDialog();
                if (fromTeacherTab) {
                    // One of two event codes is posted after every successful response, depending
                    // on how the screen was opened.
                    EventBusUtils.sendEvent(new EventBusEvent(111112));
                } else {
                    EventBusUtils.sendEvent(new EventBusEvent(111113));
                }
                ResponseBean<ClassQuanEntity> body = response.body();

                if (body != null) {
                    ClassQuanEntity data = body.data;
                    List<ClassQuanEntity.ListBean> list = data.getList();
                    // Page 1 replaces the adapter data, even with a null list, which clears it;
                    // later pages append only a non-null list.
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else if (list != null) {
                        mAdapter.addData(list);
                    }
                    // A full page of 20 leaves load-more enabled; a shorter, empty or null list
                    // ends it. Example: 20 items allow another request, and 7 items mark the end.
                    if (list != null && list.size() == 20) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<ClassQuanEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Steps page back so the next load-more asks for the same page again; a failed
                // page-1 load only hides the refresh spinner.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Posts a new top-level comment on the post with id comment_id; on status 1 the returned
     * comment is added to the row at pos and that row is redrawn.
     */
    private void comment(String content, String comment_id, final int pos) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        // A reply target of 0 is sent for every comment made from this screen.
        httpParams.put("reply_to_comment_id", "0");
        httpParams.put("commentable_type", "dynamic");
        httpParams.put("commentable_id", comment_id);
        HttpRequestUtil.post(mContext, "https://www.classcircle.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>>() {

            @Override
            public void onSuccess(Response<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>> response) {
                ResponseBean<ClassQuanEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        ClassQuanEntity.ListBean.CommentsBean data = body.data;
                        List<ClassQuanEntity.ListBean> data1 = mAdapter.getData();
                        // Reads the row again from the adapter instead of the listBean field,
                        // which may point elsewhere by the time the response arrives.
                        ClassQuanEntity.ListBean listBean = data1.get(pos);
                        List<ClassQuanEntity.ListBean.CommentsBean> comments = listBean.getComments();
                        comments.add(data);
                        listBean.setComments(comments);
                        mAdapter.setData(pos, listBean);
                    }
                }

            }

            @Override
            public void onError(Response<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }


    /**
     * Sends a like for the post id; on status 1 the row at pos keeps the new like_id, becomes
     * liked, and its count goes up by one.
     */
    private void like(String id, final int pos) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("likeable_id", id);
        httpParams.put("likeable_type", "dynamic");
        HttpRequestUtil.post(mContext, "https://www.classcircle.example/api/like/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Like1Entity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<Like1Entity>> response) {
                ResponseBean<Like1Entity> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        Like1Entity data = body.data;
                        int like_id = data.getLike_id();
                        List<ClassQuanEntity.ListBean> data1 = mAdapter.getData();
                        ClassQuanEntity.ListBean listBean = data1.get(pos);
                        // The like_id is kept so a later unlike can send it back to the server.
                        listBean.setLike_id(like_id);
                        int like_count = listBean.getLike_count();
                        // Value 1 marks the row as liked; the like/unlike choice in the click
                        // handler reads it.
                        listBean.setLike_if(1);
                        like_count++;
                        listBean.setLike_count(like_count);
                        mAdapter.setData(pos, listBean);
                    }
                }

            }

            @Override
            public void onError(Response<ResponseBean<Like1Entity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Removes the like with the given like_id; on status 1 the row at pos becomes not liked and
     * its count goes down by one.
     */
    private void unLike(String id, final int pos) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("like_id", id);
        HttpRequestUtil.post(mContext, "https://www.classcircle.example/api/like/delete", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        List<ClassQuanEntity.ListBean> data1 = mAdapter.getData();
                        ClassQuanEntity.ListBean listBean = data1.get(pos);
                        int like_count = listBean.getLike_count();
                        // Value 2 marks the row as not liked, so the next tap sends a like no
                        // matter what like_id still holds.
                        listBean.setLike_if(2);
                        --like_count;
                        listBean.setLike_count(like_count);
                        mAdapter.setData(pos, listBean);
                    }
                }

            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initView so the bus holds no reference to a destroyed screen.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can complete share and login flows that return
        // through this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
