/*
 * Renders discussion answers: each row shows the author, text, like and comment counts, a like
 * icon chosen from the like fields, and a reply block of comment rows inflated on each bind. Long
 * reply lists are cut to five and followed by a "查看全部" row; tapping it sets the item's ispen flag
 * and rebinds just that row so all replies show. Tapping a comment row opens an InputDialog whose
 * text is posted as a reply; on success the returned comment is appended to that item's list and
 * the row is rebound. The logged-in identity, read once in the constructor, gates both taps, and
 * closing the soft keyboard dismisses the open dialog.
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
import com.norlero.education.entity.ClassQuanEntity;
import com.norlero.education.entity.DiscussInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.LoginManger;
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

public class DiscussInfoAdapter extends BaseQuickAdapter<DiscussInfoEntity.ListBean, BaseViewHolder>
        implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private LayoutInflater inflater;
    private Activity context;
    private InputDialog inputDialog;
    /**
     * Watches the activity's soft keyboard and calls back into this adapter.
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * A value of 0 disables the expand and reply taps; it is read from LoginManger only at
     * construction, so a later login is not seen until a new adapter is made.
     */
    public int mIdentityID=0;



    public DiscussInfoAdapter(@LayoutRes int layoutResId, @Nullable List<DiscussInfoEntity.ListBean> data, Activity context) {
        super(layoutResId, data);
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // Registering in the constructor means onSoftKeyboardClosed can fire for the adapter's
        // whole life, even when no dialog is open.
        softKeyboardStateHelper=new SoftKeyboardStateHelper(context);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);

        mIdentityID= LoginManger.getIdentityID();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DiscussInfoEntity.ListBean item) {
        // Layout position minus one, which assumes one row ahead of the data; setData and
        // getData().get use this index, e.g. layout position 3 maps to data item 2.
        final int layoutPosition = helper.getLayoutPosition() - 1;
        // These three ids reach the adapter's item-child click listener, not the handlers in this
        // method.
        helper.addOnClickListener(R.id.item_discussinfo_comment);
        helper.addOnClickListener(R.id.item_discussinfo_item);
        helper.addOnClickListener(R.id.item_discussinfo_dz);
        final LinearLayout item_discussinfo_view = helper.getView(R.id.item_discussinfo_view);
        final int like_count = item.getLike_count();
        // 评论数量
        int comment_count = item.getComment_count();
        // 评论内容
        String content = item.getContent();
        DiscussInfoEntity.ListBean.UserBean user = item.getUser();
        // 用户头像
        String avatar = user.getAvatar();
        String realname = user.getRealname();

        helper.setText(R.id.item_discussinfo_name, realname);
        helper.setText(R.id.item_discussinfo_content, content);
        helper.setText(R.id.item_discussinfo_comment_text, "" + comment_count);

        helper.setText(R.id.item_discussinfo_dz_text, "" + like_count);
        // 用户头像
        ImageView imgView = helper.getView(R.id.item_discussinfo_img);
        GlideImageUtil.loadCenterCropImage(mContext, avatar, imgView);
        final int topic_id = item.getTopic_answer_id();
        // 点赞状态
        if (item.getLike_if() == 0) {
            if (item.getLike_id() == 0) {
                // 未点赞过
                helper.setImageResource(R.id.item_discussinfo_dz_img, R.mipmap.dz_off);
            } else {
              // 点赞过
                helper.setImageResource(R.id.item_discussinfo_dz_img, R.mipmap.dz_on);
            }
        } else {
            if (item.getLike_if()==2){
                helper.setImageResource(R.id.item_discussinfo_dz_img, R.mipmap.dz_off);

            }else {
                helper.setImageResource(R.id.item_discussinfo_dz_img, R.mipmap.dz_on);

            }
        }

        // Recycled rows keep earlier reply views, so the block is cleared before it is rebuilt.
        item_discussinfo_view.removeAllViews();
        final List<DiscussInfoEntity.ListBean.CommentsBean> comments = item.getComments();
        int size = comments.size();

        int num = size;
        // Unboxed by the comparisons below, so it must be non-null.
        final Boolean ispen = item.getIspen();
        // flase默认
        if (ispen == false && size > 5) {
            num = 5;
        }
        // 循环评论列表
        for (int i = 0; i < num; i++) {
            final DiscussInfoEntity.ListBean.CommentsBean commentsBean = comments.get(i);
            ClassQuanEntity.ListBean.CommentsBean.ReplyToUserBean reply_to_user = commentsBean.getReply_to_user();
            ClassQuanEntity.ListBean.CommentsBean.UserBeanX user1 = commentsBean.getUser();
            View inflate = inflater.inflate(R.layout.item_discussinfo_item, null);
            TextView item_discussinfo_item_text_name = inflate.findViewById(R.id.item_discussinfo_item_text_name);
            item_discussinfo_view.addView(inflate);
            /**
             * 第一次加载  默认减少评论数量
             * 设置  查看全部按钮   设置点击事件  重新加载
             * */
            if (ispen == false && size > 5 && i == num - 1) {
                TextView textView = new TextView(mContext);
                textView.setPadding(20, 20, 20, 20);
                textView.setText("查看全部");
                if (mIdentityID != 0) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting ispen before setData makes the rebind take the num = size
                            // branch and show every comment.
                            item.setIspen(true);
                            setData(layoutPosition, item);
                        }
                    });
                }

                item_discussinfo_view.addView(textView);

            }

            // Same format as the reply rows elsewhere: a name or non-zero uid on the target adds "
            // 回复 name", and htmlText keeps user text out of the HTML markup.
            if (reply_to_user != null && (!StringUtil.isEmpty(reply_to_user.getRealname()) || reply_to_user.getUid() != 0)) {
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + " 回复 " + htmlText(reply_to_user.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));
            } else {
                String str = "<font color='#ef8a36'>" + htmlText(user1.getRealname()) + ":</font>" + htmlText(commentsBean.getContent());
                item_discussinfo_item_text_name.setText(Html.fromHtml(str));

            }

            // 点击  评论 回复
            if (mIdentityID != 0) {
                // Captures commentsBean, topic_id and layoutPosition from this bind, so the reply
                // goes to the tapped comment of this answer.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog = new InputDialog(context);
                        inputDialog.setOnclickListener(new InputDialog.InputListener() {
                            @Override
                            public void onClick(String txt) {

                                // The ids are sent as strings here.
                                comment(txt, commentsBean.getComment_id() + "",topic_id+"",layoutPosition);

                            }
                        });
                        inputDialog.show();
                    }
                });
            }



        }

    }

    /**
     * pos is the data index captured at bind time; on success the returned comment is appended to
     * that item's comments and setData rebinds its row, so the new reply shows without a reload.
     */
    private void comment(String content, String reply_to_comment_id, String commentable_id, final int pos) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "topicAnswer");
        httpParams.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                final ResponseBean<DiscussInfoEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        DiscussInfoEntity.ListBean.CommentsBean commentsBean = body.data;
                        // 更新数据
                        List<DiscussInfoEntity.ListBean> data = getData();
                        // Relies on the list still holding the same item at pos as when the row
                        // was bound.
                        DiscussInfoEntity.ListBean listBean = data.get(pos);
                        List<DiscussInfoEntity.ListBean.CommentsBean> comments = listBean.getComments();
                        comments.add(commentsBean);
                        listBean.setComments(comments);
                        setData(pos, listBean);


                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);

                }
            }
        });
    }

    /**
     * String.valueOf turns null into the text "null" before escaping.
     */
    private static String htmlText(String s) {
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    /**
     * Nothing is needed when the keyboard opens.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard closes only the most recent dialog; earlier dialogs are no longer
        // referenced.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }
}
