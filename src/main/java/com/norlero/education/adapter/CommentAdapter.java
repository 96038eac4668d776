/*
 * Renders a list of comments, each with the author's avatar, name and text, and beneath it a reply
 * block built by inflating one row per child reply. Tapping a reply row opens an InputDialog, and
 * the text entered is posted as a reply to that child's comment id against the topic answer set
 * through setTopic_answer_id. On a successful post the adapter shows the server message and
 * broadcasts an EventBus event instead of changing its own list.
 */
package com.norlero.education.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.CommentEntity;
import com.norlero.education.entity.DiscussInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentEntity.CommentsBean, BaseViewHolder> {

    /**
     * Built from the activity once and reused to inflate every reply row.
     */
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Stays 0 until setTopic_answer_id is called; comment sends whatever value it holds at the
     * moment of posting.
     */
    private int topic_answer_id;
    /**
     * Replaced each time a reply row is tapped, so it refers only to the latest dialog.
     */
    private InputDialog inputDialog;

    public CommentAdapter(@LayoutRes int layoutResId, @Nullable List<CommentEntity.CommentsBean> data, Activity context) {
        super(layoutResId, data);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity.CommentsBean item) {
        // Despite its name, this is the container for the comment's reply rows.
        final LinearLayout item_discussinfo_view = helper.getView(R.id.item_comment_view);
        String content = item.getContent();
        CommentEntity.CommentsBean.UserBeanX user = item.getUser();
        // getUser must not return null here, or binding fails.
        String username = user.getRealname();
        String avatar = user.getAvatar();
        // Rows are recycled, so replies added in an earlier bind must be removed before this
        // item's are added, or they would pile up.
        item_discussinfo_view.removeAllViews();
        helper.setText(R.id.item_comment_content, content);
        helper.setText(R.id.item_comment_name, username);
        ImageView item_comment_img = helper.getView(R.id.item_comment_img);
        GlideImageUtil.loadCenterCropImage(mContext, avatar, item_comment_img);
        // Must be non-null; an empty list just leaves the reply block empty.
        final List<CommentEntity.CommentsBean.ChildrenBean> children = item.getChildren();

        for (int i = 0; i < children.size(); i++) {
            final CommentEntity.CommentsBean.ChildrenBean childrenBean = children.get(i);
            CommentEntity.CommentsBean.ChildrenBean.ReplyToUserBean reply_to_user = childrenBean.getReply_to_user();
            CommentEntity.CommentsBean.ChildrenBean.UserBeanXX user1 = childrenBean.getUser();
            // Inflated with no parent, then attached to the container below.
            View inflate = inflater.inflate(R.layout.item_discussinfo_item, null);

            TextView item_discussinfo_item_text_name = inflate.findViewById(R.id.item_discussinfo_item_text_name);

            item_discussinfo_view.addView(inflate);
            // A reply target counts when it has a name or a non-zero uid; otherwise the row reads
            // as a plain comment, e.g. "Ann: text" instead of "Ann 回复 Bob: text".
            if (reply_to_user != null && (!StringUtil.isEmpty(reply_to_user.getRealname()) || reply_to_user.getUid() != 0)) {
                // Every user-supplied part passes through htmlText, so angle brackets in names or
                // content show as text instead of being parsed by Html.fromHtml; only the colored
                // prefix is markup.
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + " 回复 " + htmlText(reply_to_user.getRealname()) + ":</font>" + htmlText(childrenBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            } else {
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + ":</font>" + htmlText(childrenBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            }

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is created per tap, and childrenBean is captured per row, so
                    // the reply goes to the tapped child.
                    inputDialog = new InputDialog(context);
                    inputDialog.setOnclickListener(new InputDialog.InputListener() {
                        @Override
                        public void onClick(String txt) {

                            comment(txt, childrenBean.getComment_id());

                        }
                    });
                    inputDialog.show();
                }
            });

        }
    }

    /**
     * Sends one reply through HttpRequestUtil.post, tagged with mContext.hashCode(); the list is
     * not updated here, only an event is sent.
     */
    private void comment(String content, int reply_to_comment_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "topicAnswer");
        httpParams.put("commentable_id", topic_answer_id);
        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                final ResponseBean<DiscussInfoEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    // Status 1 marks success; the response data is not read, and an EventBusEvent
                    // with code 107 is posted to whoever subscribes to it.
                    if (body.status == 1) {
                        EventBusUtils.sendEvent(new EventBusEvent(107));
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                // Shows the server message only when an error response still carries a body.
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);

                }
            }
        });
    }

    public void setTopic_answer_id(int topic_answer_id) {
        this.topic_answer_id = topic_answer_id;

    }

    /**
     * String.valueOf turns a null into the text "null", so a missing name appears as that word
     * instead of throwing.
     */
    private static String htmlText(String s) {
        return TextUtils.htmlEncode(String.valueOf(s));
    }
}
