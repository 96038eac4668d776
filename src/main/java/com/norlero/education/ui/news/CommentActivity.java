/*
 * Shows one topic answer with its replies and lets the user post either a top-level comment on the
 * answer or a reply to a specific comment. getData posts the answer id to the view endpoint, and
 * on status 1 it stores the result in mData, fills the header views and hands the comments to the
 * adapter. Both click paths later read the answer id from mData. Both comment overloads post to
 * the comment add endpoint and reload through getData on status 1. An EventBus event with code 107
 * also reloads; the subscription is registered in initView and removed in onDestroy.
 */
package com.norlero.education.ui.news;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.CommentAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.CommentEntity;
import com.norlero.education.entity.DiscussInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.comment_img)
    ImageView commentImg;
    @BindView(R.id.comment_name)
    TextView commentName;
    @BindView(R.id.comment_content)
    TextView commentContent;
    /**
     * Read as a string extra and sent unchanged to the view endpoint on every load.
     */
    private String topic_answer_id;
    private CommentAdapter mAdapter;
    /**
     * Given to the adapter at creation; after each load the adapter's data is replaced through
     * setNewData rather than through this list.
     */
    private ArrayList<CommentEntity.CommentsBean> mDataLists = new ArrayList<>();

    private InputDialog inputDialog;
    /**
     * Null until the first successful load and replaced on each later one; the header click path
     * returns early while it is still null.
     */
    private CommentEntity mData;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        topic_answer_id = getIntent().getStringExtra("topic_answer_id");
        setTitleTxt("");
        EventBusUtils.register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommentAdapter(R.layout.item_comment, mDataLists, this);
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh and load-more are both disabled, and the listener only ends those
        // states; reloading happens through getData instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();

            }
        });
        // Tapping a reply opens a fresh input dialog whose submit replies to that comment's id, on
        // the answer whose id is taken from mData.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CommentEntity.CommentsBean> data = mAdapter.getData();
                CommentEntity.CommentsBean commentsBean = data.get(position);
                inputDialog = new InputDialog(CommentActivity.this);
                inputDialog.setOnclickListener(new InputDialog.InputListener() {
                    @Override
                    public void onClick(String content) {
                        comment(content, commentsBean.getComment_id(), mData.getTopic_answer_id());
                    }
                });
                inputDialog.show();
            }
        });
        getData();
    }

    /**
     * Tapping the answer's header item opens an input dialog for a top-level comment on the
     * answer.
     */
    @OnClick({R.id.item_discussinfo_item})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.item_discussinfo_item:
                inputDialog = new InputDialog(CommentActivity.this);
                inputDialog.setOnclickListener(new InputDialog.InputListener() {
                    @Override
                    public void onClick(String content) {
                        if (mData == null) {
                            return;
                        }
                        comment(content, mData.getTopic_answer_id());
                    }
                });
                inputDialog.show();
                break;

        }
    }

    /**
     * Only code 107 causes a reload; every other event code is ignored here.
     */
    @Subscribe
    public void onEventMainThread(EventBusEvent messageEvent) {
        int code = messageEvent.getCode();
        if (code == 107) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the destroyed activity stops receiving events.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Reply variant: the target comment's id is sent as reply_to_comment_id, with the answer as
     * the commentable object of the fixed type topicAnswer.
     */
    private void comment(String content, int reply_to_comment_id, int commentable_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", reply_to_comment_id);
        httpParams.put("commentable_type", "topicAnswer");
        httpParams.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                ResponseBean<DiscussInfoEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    // The server message is shown for any parsed body, but the list reloads only
                    // when status is 1.
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        getData();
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
     * Top-level variant: identical to the reply overload except that reply_to_comment_id is sent
     * as the string "0".
     */
    private void comment(String content, int commentable_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", "0");
        httpParams.put("commentable_type", "topicAnswer");
        httpParams.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                ResponseBean<DiscussInfoEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if (body.status == 1) {
                        getData();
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
     * Shows the loading dialog; both the success and error callbacks close it and finish the
     * refresh states.
     */
    private void getData() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("topic_answer_id", topic_answer_id);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/topic_answer/view", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<CommentEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<CommentEntity>> response) {
                closeLoadingDialog();
                ResponseBean<CommentEntity> body = response.body();
                // Only status 1 updates the screen; any other status keeps the previous header and
                // list but still ends the refresh states below.
                if (body != null && body.status == 1) {
                    mData = body.data;
                    List<CommentEntity.CommentsBean> comments = mData.getComments();
                    // The adapter is given the answer id before it receives the new comments.
                    mAdapter.setTopic_answer_id(mData.getTopic_answer_id());
                    mAdapter.setNewData(comments);
                    // The title becomes the reply count followed by a fixed suffix, so three
                    // comments show "3" plus that text.
                    setTitleTxt(comments.size() + "条回复");
                    String content = mData.getContent();

                    CommentEntity.UserBean user = mData.getUser();
                    String realname = user.getRealname();
                    String avatar = user.getAvatar();
                    GlideImageUtil.loadCenterCropImage(mContext, avatar, commentImg);
                    commentName.setText(realname);
                    commentContent.setText(content);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

            }

            @Override
            public void onError(Response<ResponseBean<CommentEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

            }
        });
    }
}
