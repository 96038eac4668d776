/*
 * Binds feed post rows: author, text, like and share counts, a like icon, media in one of three
 * layouts, and a comment list that stays cut to five entries until it is expanded. Tapping someone
 * else's comment opens an InputDialog; the submitted text goes to comment(), which posts it and,
 * on success, appends the returned comment to that post and rebinds the row through setData. The
 * signed-in uid is read once in the constructor and used to ignore taps on the user's own
 * comments. The keyboard-state callback dismisses the current dialog when the keyboard closes.
 */
package com.norlero.education.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.ClassQuanEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.SPUtils;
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

public class ClassQuanAdapter extends BaseQuickAdapter<ClassQuanEntity.ListBean, BaseViewHolder> implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private LayoutInflater inflater;
    private Activity context;
    /**
     * Latest reply dialog, replaced on each comment tap, so that onSoftKeyboardClosed can dismiss
     * it.
     */
    private InputDialog inputDialog;
    /**
     * Read once at construction from the stored user info; it is final, so a later change of
     * account is not seen by this adapter.
     */
    private final int uid;
    /**
     * Grid cell ids indexed by file position: file 0 goes to img1 and file 8 to img9.
     */
    private int[] viewImage={
            R.id.item_classquan_img1,R.id.item_classquan_img2,
            R.id.item_classquan_img3,R.id.item_classquan_img4,
            R.id.item_classquan_img5,R.id.item_classquan_img6,
            R.id.item_classquan_img7,R.id.item_classquan_img8,
            R.id.item_classquan_img9
    };
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    /**
     * The Activity is kept for inflating comment rows, creating reply dialogs and tracking the
     * keyboard; the stored user's uid is read here.
     */
    public ClassQuanAdapter(@LayoutRes int layoutResId, @Nullable List<ClassQuanEntity.ListBean> data, Activity context) {
        super(layoutResId, data);
        inflater = LayoutInflater.from(context);
        this.context = context;
        SPUtils spUtils = SPUtils.getInstance(context);
        UserEntity userInfo = spUtils.getUserInfo();
        uid = userInfo.getUid();
        softKeyboardStateHelper = new SoftKeyboardStateHelper(context);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassQuanEntity.ListBean item) {
        // Kept final for the click listeners below; the data index is this position minus one, so
        // a row at layout position 3 updates data item 2.
        final int layoutPosition = helper.getLayoutPosition();
        // These sixteen child views report taps through the adapter's child-click listener, which
        // the hosting screen handles.
        helper.addOnClickListener(R.id.item_classquan_comment);
        helper.addOnClickListener(R.id.item_classquan_pl_ok);
        helper.addOnClickListener(R.id.item_classquan_info);
        helper.addOnClickListener(R.id.item_classquan_dz_on);
        helper.addOnClickListener(R.id.item_classquan_pl_on);
        helper.addOnClickListener(R.id.item_classquan_view_video);
        helper.addOnClickListener(R.id.item_classquan_view_big_img);
        helper.addOnClickListener(R.id.item_classquan_img1);
        helper.addOnClickListener(R.id.item_classquan_img2);
        helper.addOnClickListener(R.id.item_classquan_img3);
        helper.addOnClickListener(R.id.item_classquan_img4);
        helper.addOnClickListener(R.id.item_classquan_img5);
        helper.addOnClickListener(R.id.item_classquan_img6);
        helper.addOnClickListener(R.id.item_classquan_img7);
        helper.addOnClickListener(R.id.item_classquan_img8);
        helper.addOnClickListener(R.id.item_classquan_img9);
        // With like_if 0 the icon follows like_id, where nonzero means liked; like_if 2 shows
        // unliked, and any other value shows liked.
        if (item.getLike_if() == 0) {
            if (item.getLike_id() == 0){
                helper.setImageResource(R.id.item_classquan_dz_img, R.mipmap.dz_off);
            }else {
                helper.setImageResource(R.id.item_classquan_dz_img, R.mipmap.dz_on);
            }
        } else if (item.getLike_if() == 2) {
            helper.setImageResource(R.id.item_classquan_dz_img, R.mipmap.dz_off);
        } else {
            helper.setImageResource(R.id.item_classquan_dz_img, R.mipmap.dz_on);
        }

        helper.setText(R.id.item_classquan_content, item.getContent());
        final ClassQuanEntity.ListBean.UserBean user = item.getUser();
        final String avatar = user.getAvatar();
        final int dynamic_id = item.getDynamic_id();

        ImageView imgView = helper.getView(R.id.item_classquan_img);
        GlideImageUtil.loadCenterCropImage(mContext, avatar, imgView);
        helper.setText(R.id.item_classquan_name, user.getRealname());
        String classes = user.getClasses();
        // An empty class string shows nothing; otherwise it is wrapped in parentheses, so "3"
        // becomes "(3)".
        if (classes.equals("")) {
            helper.setText(R.id.item_classquan_class_neame, "");
        } else {
            helper.setText(R.id.item_classquan_class_neame, "(" + classes + ")");
        }
        helper.setText(R.id.item_classquan_time, item.getCreate_time());
        // The counts are ints, so appending "" makes them text; passing the int directly would
        // select the overload that reads a string resource id.
        helper.setText(R.id.item_classquan_pl, item.getShare_count() + "");
        helper.setText(R.id.item_classquan_dz, item.getLike_count() + "");

        //评论内容
        LinearLayout item_discussinfo_view = helper.getView(R.id.item_classquan_view);
        final LinearLayout item_classquan_view_img = helper.getView(R.id.item_classquan_view_img);

        final FrameLayout item_classquan_view_video = helper.getView(R.id.item_classquan_view_video);
        final ImageView item_classquan_view_big_img = helper.getView(R.id.item_classquan_view_big_img);

        // A recycled row still holds the previous post's comment views, so they must be cleared
        // first, or comments would pile up across binds.
        item_discussinfo_view.removeAllViews();


        final List<ClassQuanEntity.ListBean.CommentsBean> comments = item.getComments();
        int size = comments.size();
        // A collapsed post (ispen false) shows at most five comments: with 8 comments num becomes
        // 5, while an expanded post shows all 8.
        int num = size;
        Boolean ispen = item.getIspen();
        if (ispen== false){
            if (size>5){
                num=5;
            }
        }
        for (int i = 0; i < num; i++) {
            final ClassQuanEntity.ListBean.CommentsBean commentsBean = comments.get(i);
            ClassQuanEntity.ListBean.CommentsBean.ReplyToUserBean reply_to_user = commentsBean.getReply_to_user();
            ClassQuanEntity.ListBean.CommentsBean.UserBeanX user1 = commentsBean.getUser();
            // Each comment gets its own inflated row, added to the list before its text is set.
            View inflate = inflater.inflate(R.layout.item_discussinfo_item, null);
            TextView item_discussinfo_item_text_name = inflate.findViewById(R.id.item_discussinfo_item_text_name);
            item_discussinfo_view.addView(inflate);
            if (ispen== false){
                if (size>5){
                    // The "查看全部" link is added once, right after the fifth comment, and only when
                    // comments were cut; tapping it marks the post expanded and rebinds the row so
                    // every comment shows.
                    if (i== num-1){
                        TextView textView = new TextView(mContext);
                        textView.setPadding(20,20,20,20);
                        textView.setText("查看全部");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                item.setIspen(true);
                                ClassQuanAdapter.this.setData(layoutPosition-1,item);
                            }
                        });
                        item_discussinfo_view.addView(textView);
                    }
                }
            }

            // When the reply target has a name or a nonzero uid, the row reads "A 回复 B:" plus the
            // content; otherwise, and when there is no target, only the author's name is shown.
            // All names and content pass through htmlText before Html.fromHtml.
            if (reply_to_user != null) {
                if (!(StringUtil.isEmpty(reply_to_user.getRealname())) || (reply_to_user.getUid() != 0)) {
                    String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + "</font>"
                            + " 回复 " +
                            "<font color='#ef8a36'>" + htmlText(reply_to_user.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                    item_discussinfo_item_text_name.setText(Html.fromHtml(str));
                } else {
                    String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                    item_discussinfo_item_text_name.setText(Html.fromHtml(str));
                }
            } else {
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            }
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the signed-in user's own comments do nothing; others open a new
                    // dialog whose text is sent as a reply to this comment on this post.
                    if (uid==commentsBean.getUid()){
                        return;
                    }
                    inputDialog = new InputDialog(context);
                    inputDialog.setOnclickListener(new InputDialog.InputListener() {
                        @Override
                        public void onClick(String content) {
                            comment(content,commentsBean.getComment_id()+"",dynamic_id+"",layoutPosition-1);
                        }
                    });
                    inputDialog.show();
                }
            });
        }
        // No file list hides all three media areas. One file shows the big image when its type is
        // 1, and otherwise the video frame with a preview loaded from the file URL. An empty list
        // hides the grid, and two or more files fill the grid.
        final List<ClassQuanEntity.ListBean.FilesBean> files = item.getFiles();
        if (files == null) {
            item_classquan_view_img.setVisibility(View.GONE);
            item_classquan_view_video.setVisibility(View.GONE);
            item_classquan_view_big_img.setVisibility(View.GONE);
        } else if (files.size() == 1) {
            final ClassQuanEntity.ListBean.FilesBean filesBean = files.get(0);
            int type = filesBean.getType();
            if (type == 1) {
                item_classquan_view_img.setVisibility(View.GONE);
                item_classquan_view_video.setVisibility(View.GONE);
                item_classquan_view_big_img.setVisibility(View.VISIBLE);
                GlideImageUtil.loadAllCropImage(mContext, filesBean.getUrl(), item_classquan_view_big_img);
            } else {
                item_classquan_view_img.setVisibility(View.GONE);
                item_classquan_view_video.setVisibility(View.VISIBLE);
                item_classquan_view_big_img.setVisibility(View.GONE);
                ImageView item_classquan_view_video_img = helper.getView(R.id.item_classquan_view_video_img);
                GlideImageUtil.loadAllCropImage(mContext, filesBean.getUrl(), item_classquan_view_video_img);
            }
        } else {
            item_classquan_view_video.setVisibility(View.GONE);
            item_classquan_view_big_img.setVisibility(View.GONE);
            if (files.size() == 0) {
                item_classquan_view_img.setVisibility(View.GONE);
            } else {
                item_classquan_view_img.setVisibility(View.VISIBLE);
                // All nine cells are hidden first because a recycled row may have shown more
                // pictures; then the first files.size() cells are shown, so 4 files show img1 to
                // img4 and leave img5 to img9 hidden.
                for (int i=0;i<viewImage.length;i++){
                    helper.setGone(viewImage[i], false);
                }
                for (int i = 0; i < files.size(); i++) {
                    ClassQuanEntity.ListBean.FilesBean filesBean = files.get(i);
                    helper.setGone(viewImage[i], true);
                    ImageView view = helper.getView(viewImage[i]);
                    GlideImageUtil.loadCenterCropImage(mContext, filesBean.getUrl(), view);
                }
            }
        }
        // Posts with obj_type 1 get a special background behind the content, plus 10 px padding on
        // every side.
        // Other posts have no background and no padding, as in the layout.
        TextView item_classquan_content = helper.getView(R.id.item_classquan_content);
        if (item.getObj_type() == 1) {
            helper.setBackgroundRes(R.id.item_classquan_content, R.drawable.ic_material_flow);
            item_classquan_content.setPadding(10, 10, 10, 10);
        } else {
            item_classquan_content.setBackground(null);
            item_classquan_content.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Escapes text for the markup built in convert: String.valueOf turns a null name or content
     * into the text "null" rather than throwing, and encoding keeps characters such as < or & from
     * being read as tags.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Sends a comment on a post (commentable_type "dynamic") as a reply to reply_to_comment_id;
     * pos is the data index of the post whose comment list gets updated.
     */
    private void comment(String content, String reply_to_comment_id, String commentable_id, final int pos) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "dynamic");
        httpParams.put("commentable_id", commentable_id);

        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassQuanEntity.ListBean.CommentsBean>> response) {
                ResponseBean<ClassQuanEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    // The server message is shown whether or not the status is 1.
                    ToastUtil.show(response.body().msg);
                    // Status 1 means the comment was stored: the returned comment is appended to
                    // the post at pos, and setData rebinds that row so the new comment appears.
                    if (body.status == 1) {
                        ClassQuanEntity.ListBean.CommentsBean data = body.data;
                        List<ClassQuanEntity.ListBean> data1 = getData();
                        ClassQuanEntity.ListBean listBean = data1.get(pos);
                        List<ClassQuanEntity.ListBean.CommentsBean> comments = listBean.getComments();
                        comments.add(data);
                        listBean.setComments(comments);
                        setData(pos,listBean);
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

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard dismisses the latest reply dialog; none exists before the first
        // comment tap, so the check is needed.
        if (inputDialog!=null){
            inputDialog.dismiss();
        }
    }
}
