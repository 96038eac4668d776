/*
 * Binds the comments on one bottle post, each with a like count, a like icon and a nested list of
 * replies built by inflating one view per reply. A reply addressed to the logged-in user but
 * written by someone else becomes tappable when the identity ID is nonzero. Tapping it opens an
 * input dialog whose text is posted as a reply to that comment; on success the returned reply is
 * appended to the comment and its row redrawn. The adapter also listens for the soft keyboard and
 * dismisses the open dialog when the keyboard closes.
 */
package com.norlero.education.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.MinusBottleInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.SoftKeyboardStateHelper;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class MinusBottleListAdapter extends BaseQuickAdapter<MinusBottleInfoEntity.InfoBean.CommentsBean, BaseViewHolder> implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private LayoutInflater inflater;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Read once from LoginManger in the constructor; zero turns off reply taps for this whole
     * list.
     */
    private int mIdentityID=0;
    private Activity context;
    /**
     * Holds only the most recently opened dialog, so the keyboard listener can dismiss it.
     */
    private InputDialog inputDialog;
    /**
     * Id of the bottle that every posted reply is attached to, sent as commentable_id.
     */
    private int bottle_id;

    public MinusBottleListAdapter(@LayoutRes int layoutResId, @Nullable List<MinusBottleInfoEntity.InfoBean.CommentsBean> data, Activity context, int bottle_id) {
        super(layoutResId, data);
        inflater = LayoutInflater.from(context);
        softKeyboardStateHelper = new SoftKeyboardStateHelper(context);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        this.context = context;
        this.bottle_id=bottle_id;
        mIdentityID= LoginManger.getIdentityID();
    }

    @Override
    protected void convert(BaseViewHolder helper, MinusBottleInfoEntity.InfoBean.CommentsBean item) {
        // Taps on the content and on the like area are reported through the base adapter's child
        // click listener rather than handled here.
        helper.addOnClickListener(R.id.item_minusbottlelist_item_content);
        helper.addOnClickListener(R.id.item_minusbottlelist_item_dz);

        // Captured at bind time; a reply posted from this row later updates the entry at this
        // position.
        final  int layoutPosition=helper.getLayoutPosition();
        String content = item.getContent();
       helper.setText(R.id.item_minusbottlelist_item_content,content);
        final int like_count= item.getLike_count();
        helper.setText(R.id.item_minusbottlelist_item_dz_text,""+like_count);

        final int userId = LoginManger.getUserId();

        final LinearLayout item_discussinfo_view = helper.getView(R.id.item_minusbottlelist_item_view);
        // The container is reused by recycled rows, so old reply views are removed before this
        // comment's replies are added.
        item_discussinfo_view.removeAllViews();
        //未点赞0已点赞1不能点赞2
        if(item.getLike_if()==0){
          // With like_if 0, like_id decides: zero shows the off icon and any other value the on
          // icon; like_if 2 also shows off, and every other value shows on.
          if(item.getLike_id()==0){
              helper.setImageResource(R.id.item_minusbottlelist_item_dz_img, R.mipmap.dz_off);
          }else{
              helper.setImageResource(R.id.item_minusbottlelist_item_dz_img, R.mipmap.dz_on);
          }
        }else if(item.getLike_if()==2){
            helper.setImageResource(R.id.item_minusbottlelist_item_dz_img, R.mipmap.dz_off);
        }else{
            helper.setImageResource(R.id.item_minusbottlelist_item_dz_img, R.mipmap.dz_on);
        }
        List<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> children = item.getChildren();
        // Labels use the list index, so replies [other, self, other] read 瓶客1, 楼主, 瓶客3, with the
        // self reply using up a number.
        for (int i = 0; i <children.size() ; i++) {
            final MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean childrenBean = children.get(i);
            childrenBean.getReply_to_user();
            childrenBean.getUser();
            View view = inflater.inflate(R.layout.item_minus_bottle_item, null);
            final TextView item_discussinfo_item_text_name = view.findViewById(R.id.item_discussinfo_item_text_name);
            TextView item_discussinfo_item_text_content = view.findViewById(R.id.item_discussinfo_item_text_content);
            View item_discussinfo_item_bj=view.findViewById(R.id.item_discussinfo_item_bj);
            item_discussinfo_item_text_content.setText(childrenBean.getContent());
            item_discussinfo_view.addView(view);
            final int is_self = childrenBean.getIs_self();
            final int uid =childrenBean.getUid();
            final int reply_to_user_id = childrenBean.getReply_to_user_id();
            // is_self 0 labels the reply with 瓶客 and its number on a blue background; any other
            // value labels it 楼主 on orange.
            if(is_self==0){
                item_discussinfo_item_text_name.setText("瓶客"+(i+1));
                item_discussinfo_item_bj.setBackgroundColor(0xff2daae6);

            }else{
                item_discussinfo_item_text_name.setText("楼主");
                item_discussinfo_item_bj.setBackgroundColor(0xfffe9441);
            }
            if(mIdentityID!=0){
                // Only replies written by another user and addressed to the current user get a
                // click handler; each reply view is freshly inflated, so none carries a handler
                // from an earlier bind.
                if(userId!=uid&&reply_to_user_id==userId){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inputDialog = new InputDialog(context);
                            inputDialog.setOnclickListener(new InputDialog.InputListener() {
                                @Override
                                public void onClick(String value) {
                                    // The reply targets the tapped child's comment_id, and the
                                    // post is the bottle passed to the constructor.
                                    String reply_to_comment_id=""+childrenBean.getComment_id();
                                    comment(value,reply_to_comment_id,""+bottle_id,layoutPosition);
                                }
                            });
                            inputDialog.show();


                        }
                    });
                }
            }

        }
    }

    /**
     * Posts the reply as form parameters with commentable_type fixed to minusBottle; the server's
     * msg is toasted whenever a body comes back, on success or on error.
     */
    private void comment(String value, String reply_to_comment_id, String commentable_id,final int pos) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", value);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "minusBottle");
        httpParams.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext,
                "http://www.edu-service.example/api/comment/add",
                mContext.hashCode(),
                httpParams,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> body = response.body();

                        if (body != null) {
                            ToastUtil.show(response.body().msg);
                            // Only status 1 counts as success: the returned reply is appended to
                            // the children of the entry at pos, and setData replaces that entry so
                            // the row is rebound with the new reply view.
                            if (body.status == 1) {
                                MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean data = body.data;
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean> data1 = getData();
                                MinusBottleInfoEntity.InfoBean.CommentsBean listBean = data1.get(pos);
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> comments = listBean.getChildren();
                                comments.add(data);
                                listBean.setChildren(comments);
                                setData(pos,listBean);

                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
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
        // Null until the first reply tap, so closing the keyboard before any dialog opens does
        // nothing.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }
}
