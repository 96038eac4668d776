/*
 * initView reads the bottle id, hides both buttons and calls getData, whose success hands the
 * bottle to setBottle. setBottle fills the text, shows the buttons that mIdentityID and ownership
 * allow, and builds MinusBottleListAdapter with a child-click listener for replies and likes.
 * comment, reply, like and unLike each post to the server and, on status 1, edit the adapter's
 * rows in place instead of reloading: comment appends a row, reply appends a child, like and
 * unLike change like_if, like_id and the count. Every request is tagged with the context's
 * hashCode.
 */
package com.norlero.education.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.MinusBottleListAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.base.HttpUrl;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.Like1Entity;
import com.norlero.education.entity.MinusBottleInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 减负瓶详情：从减负瓶评论消息打开（extra "id" 为瓶子 id），显示这个瓶子和它的评论。
 * Comments, replies, likes and reports work as on {@link MinusBottleListActivity}: a user with no
 * class identity only reads; the bottle's owner replies to comments; others comment on the bottle.
 */
public class MinusBottleListMsgInfoActivity extends BaseActivity {

    @BindView(R.id.item_minusbottlelist_content)
    TextView mContent;
    @BindView(R.id.item_minusbottlelist_comment)
    View mComment;
    @BindView(R.id.item_minusbottlelist_jb)
    View mReport;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Set from the "id" extra, then replaced with the id the server returns in setBottle; comment,
     * reply and report all send this value.
     */
    private int mBottleId;
    /** The bottle's owner. */
    private int mOwnerId;
    /**
     * Null until the first successful load; only comment can run before that, and it checks.
     */
    private MinusBottleListAdapter mAdapter;
    private InputDialog inputDialog;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_minus_bottle_list_msg_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt(getString(R.string.minus_bottle_info_title));
        // A missing extra gives 0, which is then sent as bottle_id.
        mBottleId = getIntent().getIntExtra("id", 0);
        // With vertical scrolling off and nested scrolling disabled, the list lays out all comment
        // rows and moves with the page.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // 整页滚动
                return false;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        // The text is blanked and both buttons hidden until setBottle knows the bottle and its
        // owner, so nothing can be commented on or reported early.
        mContent.setText("");
        mComment.setVisibility(View.GONE);
        mReport.setVisibility(View.GONE);
        getData();
    }

    @OnClick({R.id.item_minusbottlelist_comment, R.id.item_minusbottlelist_jb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A new dialog per tap, kept in the field so onSoftKeyboardClosed can dismiss it.
            case R.id.item_minusbottlelist_comment:
                // 评论
                inputDialog = new InputDialog(this);
                inputDialog.setOnclickListener(new InputDialog.InputListener() {
                    @Override
                    public void onClick(String text) {
                        comment(text);
                    }
                });
                inputDialog.show();
                break;
            case R.id.item_minusbottlelist_jb:
                // 举报
                Intent intent = new Intent(mContext, ReportActivity.class);
                // ReportActivity gets the type "1" and the bottle id, both as strings.
                intent.putExtra("type", "1");
                intent.putExtra("bottle_id", mBottleId + "");
                startNewAcitvity(intent);
                break;
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Null before any dialog has been opened.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    private void getData() {
        // The loading dialog is closed in both callbacks, before anything else is checked.
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("bottle_id", mBottleId);
        // Tagged with the context's hashCode, the same tag every request here uses.
        HttpRequestUtil.get(mContext, HttpUrl.NewsModule.MINUS_BOTTLE_MSG_INFO, mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity.InfoBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity.InfoBean>> response) {
                        closeLoadingDialog();
                        ResponseBean<MinusBottleInfoEntity.InfoBean> body = response.body();
                        // A response with no body ends quietly, with the loading dialog already
                        // closed.
                        if (body == null) {
                            return;
                        }
                        // Only status 1 with data fills the page; otherwise the server message is
                        // toasted and the page stays blank with both buttons hidden.
                        if (body.status == 1 && body.data != null) {
                            setBottle(body.data);
                        } else {
                            ToastUtil.show(body.msg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MinusBottleInfoEntity.InfoBean>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        // The message shows only when an error body was parsed.
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    private void setBottle(MinusBottleInfoEntity.InfoBean info) {
        // Taking the server's id means later requests use it even if the extra was missing.
        mBottleId = info.getBottle_id();
        mOwnerId = info.getUid();
        mContent.setText(info.getContent());
        int userId = LoginManger.getUserId();
        // mIdentityID 0 means read only: no report, no comment. Example: user 7 opening a bottle
        // owned by 7 sees report but not comment; user 9 sees both.
        mReport.setVisibility(mIdentityID != 0 ? View.VISIBLE : View.GONE);
        mComment.setVisibility(mIdentityID != 0 && mOwnerId != userId ? View.VISIBLE : View.GONE);

        List<MinusBottleInfoEntity.InfoBean.CommentsBean> comments = info.getComments();
        // A null comment list becomes empty, and each null children list an empty one, so reply
        // can append without a null check.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        for (MinusBottleInfoEntity.InfoBean.CommentsBean comment : comments) {
            if (comment.getChildren() == null) {
                comment.setChildren(new ArrayList<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>());
            }
        }
        // The adapter is built here, once per load, with the bottle id.
        mAdapter = new MinusBottleListAdapter(R.layout.item_minusbottlelist_item, comments, this, mBottleId);
        // Without an identity no child-click listener is set, so taps on rows do nothing.
        if (mIdentityID != 0) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // position indexes the adapter's data and is captured by the dialog and
                    // request callbacks below.
                    List<MinusBottleInfoEntity.InfoBean.CommentsBean> data = mAdapter.getData();
                    final MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = data.get(position);
                    switch (view.getId()) {
                        case R.id.item_minusbottlelist_item_content:
                            // 瓶子主人回复别人的评论
                            int userId = LoginManger.getUserId();
                            // Only the bottle's owner replies, and never to their own comment.
                            // Example: owner 7 tapping a comment by 9 opens the dialog; tapping
                            // their own does nothing; user 9 tapping any row does nothing.
                            if (commentsBean.getUid() != userId && mOwnerId == userId) {
                                inputDialog = new InputDialog(MinusBottleListMsgInfoActivity.this);
                                inputDialog.setOnclickListener(new InputDialog.InputListener() {
                                    @Override
                                    public void onClick(String text) {
                                        reply(text, commentsBean.getComment_id() + "", position);
                                    }
                                });
                                inputDialog.show();
                            }
                            break;
                        case R.id.item_minusbottlelist_item_dz:
                            // like_if 1 means liked and 2 unliked after a like; 0 is the loaded
                            // state, where like_id 0 means no like yet. Trace: 0 with like_id 0
                            // calls like, which sets 1 and the new like_id; the next tap calls
                            // unLike, which sets 2; the next tap likes again.
                            int likeIf = commentsBean.getLike_if();
                            if (likeIf == 0) {
                                if (commentsBean.getLike_id() == 0) {
                                    like(commentsBean.getComment_id() + "", position);
                                } else {
                                    unLike(commentsBean.getLike_id() + "", position);
                                }
                            } else if (likeIf == 2) {
                                // 已取消点赞，重新点赞
                                like(commentsBean.getComment_id() + "", position);
                            } else {
                                // 已赞，取消点赞
                                unLike(commentsBean.getLike_id() + "", position);
                            }
                            break;
                    }
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /** 评论瓶子：成功后加到评论列表末尾 */
    private void comment(final String content) {
        // reply_to_comment_id "0" makes this a top-level comment on the bottle.
        HttpParams params = new HttpParams();
        params.put("content", content);
        params.put("reply_to_comment_id", "0");
        params.put("commentable_type", "minusBottle");
        params.put("commentable_id", mBottleId + "");
        HttpRequestUtil.post(mContext, HttpUrl.MsgModule.CLASS_LIST_COMMENT, mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> body = response.body();
                        if (body == null) {
                            return;
                        }
                        // The message is toasted whether or not the comment was accepted.
                        ToastUtil.show(body.msg);
                        // mAdapter is checked because comment is the one handler not reached
                        // through the adapter.
                        if (body.status == 1 && body.data != null && mAdapter != null) {
                            MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean data = body.data;
                            // The new row takes its ids from the response and the typed text
                            // locally, zeros for the other numbers, null for the tenth argument
                            // and an empty children list so replies can be appended to it.
                            mAdapter.addData(new MinusBottleInfoEntity.InfoBean.CommentsBean(data.getComment_id(), 0,
                                    data.getUid(), content, data.getReply_to_user_id(), 0, 0, 0, 0, null,
                                    new ArrayList<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>()));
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

    /** 回复评论：成功后加到该评论的回复里 */
    private void reply(String content, String replyToCommentId, final int pos) {
        HttpParams params = new HttpParams();
        params.put("content", content);
        // Same request as comment, but pointing at the tapped comment's id.
        params.put("reply_to_comment_id", replyToCommentId);
        params.put("commentable_type", "minusBottle");
        params.put("commentable_id", mBottleId + "");
        HttpRequestUtil.post(mContext, HttpUrl.MsgModule.CLASS_LIST_COMMENT, mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> body = response.body();
                        if (body == null) {
                            return;
                        }
                        ToastUtil.show(body.msg);
                        if (body.status == 1 && body.data != null) {
                            // The reply is appended to that comment's children, and setData
                            // refreshes just that row.
                            MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = mAdapter.getData().get(pos);
                            List<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> children = commentsBean.getChildren();
                            children.add(body.data);
                            commentsBean.setChildren(children);
                            mAdapter.setData(pos, commentsBean);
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

    // 点赞
    private void like(String likeableId, final int pos) {
        HttpParams params = new HttpParams();
        // likeable_type "comment" targets the comment by its comment_id.
        params.put("likeable_id", likeableId);
        params.put("likeable_type", "comment");
        HttpRequestUtil.post(mContext, HttpUrl.MsgModule.CLASS_LIST_LIKE, mContext.hashCode(), params,
                new JsonCallback<ResponseBean<Like1Entity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Like1Entity>> response) {
                        ResponseBean<Like1Entity> body = response.body();
                        if (body == null) {
                            return;
                        }
                        ToastUtil.show(body.msg);
                        if (body.status == 1 && body.data != null) {
                            MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = mAdapter.getData().get(pos);
                            // like_id from the response is kept for a later unLike; the count goes
                            // up by one, e.g. 3 to 4.
                            commentsBean.setLike_if(1);
                            commentsBean.setLike_id(body.data.getLike_id());
                            commentsBean.setLike_count(commentsBean.getLike_count() + 1);
                            mAdapter.setData(pos, commentsBean);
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

    // 取消点赞
    private void unLike(String likeId, final int pos) {
        HttpParams params = new HttpParams();
        // Unlike sends the like_id stored on the row.
        params.put("like_id", likeId);
        HttpRequestUtil.post(mContext, HttpUrl.MsgModule.CLASS_LIST_NO_LIKE, mContext.hashCode(), params,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        ResponseBean<Void> body = response.body();
                        if (body == null) {
                            return;
                        }
                        ToastUtil.show(body.msg);
                        // Only status is checked, since the data type is Void.
                        if (body.status == 1) {
                            MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = mAdapter.getData().get(pos);
                            // like_id is left as it was; the count drops by one, e.g. 4 to 3, and
                            // like_if 2 sends the next tap to like.
                            commentsBean.setLike_if(2);
                            commentsBean.setLike_count(commentsBean.getLike_count() - 1);
                            mAdapter.setData(pos, commentsBean);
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
}
