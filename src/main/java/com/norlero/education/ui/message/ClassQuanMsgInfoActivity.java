/*
 * Shows one class-circle post, fetched by the id passed in the launching intent, with its author,
 * class, time, text, comment list and attached media. initView fills the nine-slot thumbnail array
 * first, then calls getData, whose success callback stores the response in item and calls setData
 * to build the screen. Tapping a comment row opens an input dialog, and the typed text goes to
 * comment(). When the server answers status 1, comment() calls getData again, so the post is
 * refetched and redrawn with the new reply. The item and inputDialog fields are shared between
 * these callbacks.
 */
package com.norlero.education.ui.message;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.ClassQuanEntity;
import com.norlero.education.entity.ClassQuanMsgInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.view.SquareImageView;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.commonlibrary.utils.StringUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ClassQuanMsgInfoActivity extends BaseActivity {


    /**
     * Post id from the intent extra "id", sent as the dynamic_id parameter; it is 0 when the extra
     * is absent.
     */
    private int dynamic_id;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_quan_msg_info;
    }

    /**
     * Latest post returned by the server; it is replaced on each successful fetch and read only by
     * setData.
     */
    private ClassQuanMsgInfoEntity item;
    @BindView(R.id.item_classquan_img)
    ImageView itemClassquanImg;


    @BindView(R.id.item_classquan_name)
    TextView itemClassquanName;


    @BindView(R.id.item_classquan_class_neame)
    TextView itemClassquanClassName;

    @BindView(R.id.item_classquan_time)
    TextView itemClassquanTime;

    @BindView(R.id.item_classquan_view)
    LinearLayout itemClassquanView;
    @BindView(R.id.item_classquan_content)
    TextView itemClassquanContent;

    @BindView(R.id.item_classquan_view_img)
    LinearLayout itemClassquanViewImg;
    @BindView(R.id.item_classquan_img1)
    SquareImageView itemClassquanImg1;
    @BindView(R.id.item_classquan_img2)
    SquareImageView itemClassquanImg2;
    @BindView(R.id.item_classquan_img3)
    SquareImageView itemClassquanImg3;
    @BindView(R.id.item_classquan_img4)
    SquareImageView itemClassquanImg4;
    @BindView(R.id.item_classquan_img5)
    SquareImageView itemClassquanImg5;
    @BindView(R.id.item_classquan_img6)
    SquareImageView itemClassquanImg6;
    @BindView(R.id.item_classquan_img7)
    SquareImageView itemClassquanImg7;
    @BindView(R.id.item_classquan_img8)
    SquareImageView itemClassquanImg8;
    @BindView(R.id.item_classquan_img9)
    SquareImageView itemClassquanImg9;
    /**
     * Grid thumbnails indexed by file position, so setData can show file i in slot i.
     */
    private ImageView[] viewImage = new ImageView[9];
    @BindView(R.id.item_classquan_view_video_img)
    ImageView itemClassquanViewVideoImg;

    @BindView(R.id.item_classquan_view_video)
    FrameLayout itemClassquanViewVideo;

    @BindView(R.id.item_classquan_view_big_img)
    ImageView itemClassquanViewBigImg;
    /**
     * Most recently opened reply dialog, kept so onSoftKeyboardClosed can dismiss it.
     */
    private InputDialog inputDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        dynamic_id = getIntent().getIntExtra("id", 0);
        setTitleTxt("详情");
        // The slots must be filled before getData, because setData reads viewImage once the
        // response arrives.
        viewImage[0] = itemClassquanImg1;
        viewImage[1] = itemClassquanImg2;
        viewImage[2] = itemClassquanImg3;
        viewImage[3] = itemClassquanImg4;
        viewImage[4] = itemClassquanImg5;
        viewImage[5] = itemClassquanImg6;
        viewImage[6] = itemClassquanImg7;
        viewImage[7] = itemClassquanImg8;
        viewImage[8] = itemClassquanImg9;

        getData();
    }

    private void getData() {
        // The loading dialog is closed in both the success and the error callback.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("dynamic_id", dynamic_id);
        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/dynamic/view", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<ClassQuanMsgInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ClassQuanMsgInfoEntity>> response) {
                        ClassQuanMsgInfoActivity.this.closeLoadingDialog();
                        ResponseBean<ClassQuanMsgInfoEntity> body = response.body();
                        // A null body leaves item and the screen unchanged; only the loading
                        // dialog is closed.
                        if (body != null) {
                            item = body.data;
                            setData();
                        }
                    }


                    @Override
                    public void onError(Response<ResponseBean<ClassQuanMsgInfoEntity>> response) {
                        super.onError(response);
                        ClassQuanMsgInfoActivity.this.closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Rebuilds every part of the screen from item, so it can run again after each refetch without
     * leaving stale rows or thumbnails behind.
     */
    private void setData() {
        itemClassquanContent.setText(item.getContent());
        ClassQuanMsgInfoEntity.UserBean user = item.getUser();
        String avatar = user.getAvatar();
        // This local hides the field, so replies use the post id returned by the server rather
        // than the intent extra.
        int dynamic_id = item.getDynamic_id();
        GlideImageUtil.loadCenterCropImage(mContext, avatar, itemClassquanImg);
        String classes = user.getClasses();
        itemClassquanName.setText(user.getRealname());
        // An empty class name shows nothing rather than "()"; "3A" would show as "(3A)".
        if (StringUtil.isEmpty(classes)) {
            itemClassquanClassName.setText("");
        } else {
            itemClassquanClassName.setText("(" + classes + ")");
        }

        itemClassquanTime.setText(item.getCreate_time());
        // Clearing the container first keeps a refetch after a reply from adding the old comments
        // a second time.
        itemClassquanView.removeAllViews();
        List<ClassQuanMsgInfoEntity.CommentsBean> comments = item.getComments();
        for (int i = 0; i < comments.size(); i++) {
            ClassQuanMsgInfoEntity.CommentsBean commentsBean = comments.get(i);
            ClassQuanEntity.ListBean.CommentsBean.ReplyToUserBean reply_to_user = commentsBean.getReply_to_user();
            ClassQuanEntity.ListBean.CommentsBean.UserBeanX user1 = commentsBean.getUser();
            View inflate = getLayoutInflater().inflate(R.layout.item_discussinfo_item, null);
            TextView item_discussinfo_item_text_name = inflate.findViewById(R.id.item_discussinfo_item_text_name);
            itemClassquanView.addView(inflate);
            // A reply target counts only when it has a name or a nonzero uid. Such a row renders
            // as "A 回复 B:text"; otherwise it renders as "A:text". Both forms put the names in
            // orange.
            if (reply_to_user != null && (!StringUtil.isEmpty(reply_to_user.getRealname()) || reply_to_user.getUid() != 0)) {
                // Names and content are escaped before Html.fromHtml, so markup typed by users
                // shows as literal text instead of formatting the row.
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + "</font> 回复 " +
                        "<font color='#ef8a36'>" + htmlText(reply_to_user.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            } else {
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            }
            // Each row's listener captures its own commentsBean, and every tap creates a new
            // dialog stored in inputDialog.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputDialog = new InputDialog(ClassQuanMsgInfoActivity.this);
                    inputDialog.setOnclickListener(new InputDialog.InputListener() {
                        @Override
                        public void onClick(String value) {
                            // The reply is tied to the tapped comment's id and to the post id,
                            // both sent as strings.
                            comment(value, "" + commentsBean.getComment_id(), "" + dynamic_id);
                        }
                    });
                    inputDialog.show();
                }
            });
        }
        // Layout depends on the file count. With no list, all media views are hidden. With one
        // file, type 1 shows as a large image and any other type shows in the video frame with its
        // thumbnail. Otherwise the grid is used; with 4 files, slots 0 to 3 are shown and 4 to 8
        // are hidden.
        List<ClassQuanMsgInfoEntity.FilesBean> files = item.getFiles();
        if (files == null) {
            itemClassquanViewImg.setVisibility(View.GONE);
            itemClassquanViewVideo.setVisibility(View.GONE);
            itemClassquanViewBigImg.setVisibility(View.GONE);
        } else if (files.size() == 1) {
            ClassQuanMsgInfoEntity.FilesBean filesBean = files.get(0);
            int type = filesBean.getType();
            if (type == 1) {
                itemClassquanViewImg.setVisibility(View.GONE);
                itemClassquanViewVideo.setVisibility(View.GONE);
                itemClassquanViewBigImg.setVisibility(View.VISIBLE);
                GlideImageUtil.loadAllCropImage(mContext, filesBean.getUrl(), itemClassquanViewBigImg);
            } else {
                itemClassquanViewImg.setVisibility(View.GONE);
                itemClassquanViewVideo.setVisibility(View.VISIBLE);
                itemClassquanViewBigImg.setVisibility(View.GONE);
                GlideImageUtil.loadAllCropImage(mContext, filesBean.getUrl(), itemClassquanViewVideoImg);
            }
        } else {
            itemClassquanViewVideo.setVisibility(View.GONE);
            itemClassquanViewBigImg.setVisibility(View.GONE);
            //如果数组大小为0 则隐藏图片展示
            if (files.size() == 0) {
                itemClassquanViewImg.setVisibility(View.GONE);
            } else {
                itemClassquanViewImg.setVisibility(View.VISIBLE);
                // Every slot is hidden before the used ones are shown again, so thumbnails from an
                // earlier render do not stay visible.
                for (int i = 0; i < 9; i++) {
                    viewImage[i].setVisibility(View.GONE);
                }
                for (int i = 0; i < files.size(); i++) {
                    ClassQuanMsgInfoEntity.FilesBean filesBean = files.get(i);
                    viewImage[i].setVisibility(View.VISIBLE);
                    GlideImageUtil.loadCenterCropImage(mContext, filesBean.getUrl(), viewImage[i]);
                }
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null", and htmlEncode then escapes <, >, & and
     * quotes.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Posts a reply with commentable_type "dynamic". The server message is shown for any parsed
     * body, but only status 1 triggers a refetch of the post. No loading dialog is shown for this
     * request.
     */
    private void comment(String content, String reply_to_comment_id, String commentable_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "dynamic");
        httpParams.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/comment/add", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>> response) {
                        ResponseBean<ClassQuanEntity.ListBean.CommentsBean> body = response.body();
                        if (body != null) {
                            ToastUtil.show(response.body().msg);
                            if (body.status == 1) {
                                getData();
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
     * Closing the keyboard also dismisses an open reply dialog.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }
}
