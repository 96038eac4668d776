/*
 * Binds one row of a comment-message list: who commented, the text, the time and what was
 * commented on. The type given at construction picks the branch for every row. Bottle comments
 * hide the commenter; any other type shows the user. Topic comments are labelled as such, and all
 * other types, null included, are labelled as comments on a post. Every branch sets every text
 * field, so a recycled row never keeps the previous item's text.
 */
package com.norlero.education.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ClassQuanMsgEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

/**
 * 评论消息列表：评论人的头像和名字、评论内容、时间，以及评论的是什么（动态、减负瓶或话题回答）。
 * Comments on a bottle are anonymous, as on the bottle screens: no avatar and "瓶客" for a name.
 */
public class ClassQuanMsgAdapter extends BaseQuickAdapter<ClassQuanMsgEntity.ListBean, BaseViewHolder> {
    /**
     * The message_type values that type is compared with; any other value takes the post branch.
     */
    private static final String TYPE_BOTTLE = "minu_bottle_comment";
    private static final String TYPE_TOPIC = "topic_comment";

    private final Context context;
    /** The message_type the list was loaded with; null for class-circle posts. */
    private final String type;

    public ClassQuanMsgAdapter(@LayoutRes int layoutResId, @Nullable List<ClassQuanMsgEntity.ListBean> data,
                               Context context, String type) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassQuanMsgEntity.ListBean item) {
        GlideImageView avatar = helper.getView(R.id.item_classquan_msg_avatar);
        ClassQuanMsgEntity.ListBean.UserBean user = item.getUser();
        // Calling equals on the constant keeps a null type from throwing.
        if (TYPE_BOTTLE.equals(type)) {
            avatar.loadCircleImage(null);
            helper.setText(R.id.item_classquan_msg_name, context.getString(R.string.classquan_msg_bottle_user));
            helper.setText(R.id.item_classquan_msg_what, context.getString(R.string.classquan_msg_on_bottle));
        } else {
            avatar.loadCircleImage(user == null ? null : user.getAvatar());
            String name = user == null ? null : user.getRealname();
            // When StringUtil.isEmpty reports the name empty, an empty string is shown in its
            // place.
            helper.setText(R.id.item_classquan_msg_name, StringUtil.isEmpty(name) ? "" : name);
            helper.setText(R.id.item_classquan_msg_what, context.getString(TYPE_TOPIC.equals(type)
                    ? R.string.classquan_msg_on_topic : R.string.classquan_msg_on_dynamic));
        }
        helper.setText(R.id.item_classquan_msg_content, item.getContent() == null ? "" : item.getContent());
        helper.setText(R.id.item_classquan_msg_time, item.getCreate_time() == null ? "" : item.getCreate_time());
    }
}
