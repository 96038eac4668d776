/*
 * Binds each class-circle post into a list row: the author's avatar, name with class, time, share
 * and like counts, one inflated line per comment, and its media as one large image, one video
 * thumbnail, or a grid of up to nine image slots. Tapping a comment line opens an InputDialog. The
 * entered text goes to comment(), which posts a reply and, on success, appends the returned
 * comment to that post and rebinds its row. The adapter also listens to a SoftKeyboardStateHelper
 * built on the activity and dismisses the last opened dialog when the keyboard closes.
 */
package com.norlero.education.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.ClassQuanEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.SoftKeyboardStateHelper;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.commonlibrary.utils.StringUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ClassQuanMsgInfoAdapter extends BaseQuickAdapter<ClassQuanEntity.ListBean, BaseViewHolder> implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Kept as an Activity because InputDialog and SoftKeyboardStateHelper are built from it; Glide
     * loading and the HTTP call use the base class's mContext instead.
     */
    private Activity context;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Holds only the latest dialog; each comment tap replaces it, so onSoftKeyboardClosed can
     * dismiss only that one.
     */
    private InputDialog inputDialog;
    private LayoutInflater inflater;
    /**
     * Nine grid slot ids in display order; file i of a post is drawn into viewImage[i].
     */
    private int[] viewImage = {R.id.item_classquan_img1, R.id.item_classquan_img2, R.id.item_classquan_img3,
            R.id.item_classquan_img4, R.id.item_classquan_img5, R.id.item_classquan_img6, R.id.item_classquan_img7, R.id.item_classquan_img8, R.id.item_classquan_img9};

    public ClassQuanMsgInfoAdapter(@LayoutRes int layoutResId, @Nullable List<ClassQuanEntity.ListBean> data, Activity context) {
        super(layoutResId, data);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        softKeyboardStateHelper = new SoftKeyboardStateHelper(context);
        // Registers the adapter so onSoftKeyboardClosed is called and can close the reply dialog.
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassQuanEntity.ListBean item) {
        // Captured at bind time and handed to the reply callback, which uses it to find the post
        // in getData().
        final int layoutPosition = helper.getLayoutPosition();
        helper.
                setText(R.id.item_classquan_content, item.getContent());
        ClassQuanEntity.ListBean.UserBean user = item.getUser();
        String avatar = user.getAvatar();
        // Final so the comment click listener can send it as commentable_id.
        final int dynamic_id = item.getDynamic_id();
        ImageView imgView = helper.getView(R.id.item_classquan_img);
        GlideImageUtil.loadCenterCropImage(mContext, avatar, imgView);
        helper.setText(R.id.item_classquan_name, user.getUsername() + "(" + user.getClasses() + ")");
        helper.setText(R.id.item_classquan_time, item.getCreate_time());
        helper.setText(R.id.item_classquan_pl, "" + item.getShare_count());
        helper.setText(R.id.item_classquan_dz, "" + item.getLike_count());

        LinearLayout item_discussinfo_view = helper.getView(R.id.item_classquan_view);
        LinearLayout item_classquan_view_img = helper.getView(R.id.item_classquan_view_img);
        FrameLayout item_classquan_view_video = helper.getView(R.id.item_classquan_view_video);
        ImageView item_classquan_view_big_img = helper.getView(R.id.item_classquan_view_big_img);

        // Rows are recycled, so the comment lines of the previously bound post must be removed
        // first or they would accumulate.
        item_discussinfo_view.removeAllViews();
        List<ClassQuanEntity.ListBean.CommentsBean> comments = item.getComments();
        for (int i = 0; i < comments.size(); i++) {
            final ClassQuanEntity.ListBean.CommentsBean commentsBean = comments.get(i);
            ClassQuanEntity.ListBean.CommentsBean.ReplyToUserBean reply_to_user = commentsBean.getReply_to_user();
            ClassQuanEntity.ListBean.CommentsBean.UserBeanX user1 = commentsBean.getUser();
            // Inflated with a null parent, so the item layout's root layout params are not
            // applied; addView gives it the LinearLayout's defaults.
            View inflate = inflater.inflate(R.layout.item_discussinfo_item, null);
            TextView item_discussinfo_item_text_name = inflate.findViewById(R.id.item_discussinfo_item_text_name);
            item_discussinfo_view.addView(inflate);

            // A comment is shown as plain "author: content" when it has no reply target, or when
            // the target has both an empty name and uid 0. Otherwise the author, a reply marker
            // and the target's name are shown before the content. In both cases the names are
            // coloured through Html.fromHtml.
            if (reply_to_user == null || (StringUtil.isEmpty(reply_to_user.getUsername()) && reply_to_user.getUid() == 0)) {
                String str = "<font color='#ef8a36'>" + user1.getUsername() + ":</font>" + commentsBean.getContent();
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            } else {
                String str = "<font color='#ef8a36'>" + user1.getUsername() + " 回复 "
                        + reply_to_user.getUsername() + ":</font>" + commentsBean.getContent();
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            }

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh dialog is made on every tap; its text is sent as a reply to this
                    // comment's id on this post's dynamic_id.
                    inputDialog = new InputDialog(context);
                    inputDialog.setOnclickListener(new InputDialog.InputListener() {
                        @Override
                        public void onClick(String content) {
                            comment(content, "" + commentsBean.getComment_id(), "" + dynamic_id, layoutPosition);
                        }
                    });
                    inputDialog.show();
                }
            });

        }
        List<ClassQuanEntity.ListBean.FilesBean> files = item.getFiles();
        // With no file list, all three media containers are hidden. Returning here skips only the
        // media part, because the comments are already bound.
        if (files == null) {
            item_classquan_view_img.setVisibility(View.GONE);
            item_classquan_view_video.setVisibility(View.GONE);
            item_classquan_view_big_img.setVisibility(View.GONE);
            return;
        }


        // Exactly one file: type 1 is shown in the large image view, and any other type is treated
        // as video, with its url loaded as the thumbnail inside the video frame.
        if (files.size() == 1) {
            ClassQuanEntity.ListBean.FilesBean filesBean = files.get(0);
            int type = filesBean.getType();
            if (type == 1) {
                item_classquan_view_img.setVisibility(View.GONE);
                item_classquan_view_video.setVisibility(View.GONE);
                item_classquan_view_big_img.setVisibility(View.VISIBLE);
                GlideImageUtil.loadCenterCropImage(mContext, filesBean.getUrl(), item_classquan_view_big_img);
            } else {
                item_classquan_view_img.setVisibility(View.GONE);
                item_classquan_view_video.setVisibility(View.VISIBLE);
                item_classquan_view_big_img.setVisibility(View.GONE);
                ImageView item_classquan_view_video_img = helper.getView(R.id.item_classquan_view_video_img);
                GlideImageUtil.loadCenterCropImage(mContext, filesBean.getUrl(), item_classquan_view_video_img);
            }
        } else {
            // Zero or several files use the grid, never the large image or video frame.
            item_classquan_view_video.setVisibility(View.GONE);
            item_classquan_view_big_img.setVisibility(View.GONE);

            if (files.size() == 0) {
                item_classquan_view_img.setVisibility(View.GONE);
            } else {
                item_classquan_view_img.setVisibility(View.VISIBLE);

                // All nine slots are hidden first so a recycled row keeps no images from a post
                // with more files; for example, with four files slots 0 to 3 are shown and 4 to 8
                // stay hidden.
                for (int j = 0; j < viewImage.length; j++) {
                    helper.setVisible(viewImage[j], false);
                }

                for (int i = 0; i < files.size(); i++) {
                    ClassQuanEntity.ListBean.FilesBean filesBean = files.get(i);
                    helper.setVisible(viewImage[i], true);
                    ImageView view = helper.getView(viewImage[i]);
                    GlideImageUtil.loadCenterCropImage(mContext, filesBean.getUrl(), view);
                }
            }
        }
    }

    /**
     * Sends a reply as form parameters: the text, the id of the comment replied to, a
     * commentable_type fixed to "dynamic", and the post id.
     */
    private void comment(String content, String reply_to_comment_id, String commentable_id, final int pos) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "dynamic");
        httpParams.put("commentable_id", commentable_id);

        HttpRequestUtil.post(mContext, "http://www.edu-backend.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>> response) {
                ResponseBean<ClassQuanEntity.ListBean.CommentsBean> body = response.body();
                // The server message is shown for any body, but only status 1 is treated as
                // success and changes the list.
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        ClassQuanEntity.ListBean.CommentsBean data = body.data;
                        // The returned comment is appended to the post at pos, and setData puts
                        // the item back at that index so its row is rebound and convert rebuilds
                        // the comment lines.
                        List<ClassQuanEntity.ListBean> data1 = getData();
                        ClassQuanEntity.ListBean listBean = data1.get(pos);
                        List<ClassQuanEntity.ListBean.CommentsBean> comments = listBean.getComments();
                        comments.add(data);
                        listBean.setComments(comments);
                        setData(pos, listBean);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>> response) {
                super.onError(response);
                // On error the message is shown only when the response still carries a body.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // Null until the first comment tap has created a dialog.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }
}
