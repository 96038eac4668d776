/*
 * Shows one discussion topic's answers in a pull-to-refresh list headed by the topic title, and
 * lets the user post answers, comment on an answer, and like or unlike it. initView reads topic_id
 * and title from the launching intent's extras, builds the adapter with a header view, and calls
 * getData, which replaces the adapter's rows with the server's list. onRefresh and a successful
 * answer post call getData again. Comment, like and unlike requests change only the clicked row in
 * the adapter's data instead of reloading. The header menu and the row buttons are wired only when
 * mIdentityID is nonzero, and inputDialog holds the latest input dialog so onSoftKeyboardClosed
 * can dismiss it.
 */
package com.norlero.education.ui.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.DiscussInfoAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.DiscussInfoDialog;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.DiscussInfoEntity;
import com.norlero.education.entity.Like1Entity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh listener so a pull gesture on the swipe layout reloads the list through
 * getData.
 */
public class DiscussInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Replaced on every new comment prompt, so only the latest dialog is dismissed when the soft
     * keyboard closes.
     */
    private InputDialog inputDialog;
    private DiscussInfoAdapter mAdapter;

    /**
     * Initial backing list given to the adapter; the request callbacks read and change rows
     * through mAdapter.getData() instead of this field.
     */
    private ArrayList<DiscussInfoEntity.ListBean> mDataLists = new ArrayList<>();

    /**
     * Sent with every load and answer post, and passed as a string to the report screen.
     */
    private int topic_id;
    private String title;
    private TextView item_discussinfo_header_title;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_discuss_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Requires the launching intent to carry extras; Bundle.getInt gives 0 and getString gives
        // null when a key is absent.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        topic_id = bundle.getInt("topic_id");
        title = bundle.getString("title");

        // The title bar text stays empty because the topic title is shown in the list header
        // instead.
        setTitleTxt("");
        getBaseTitleBar().setLeftDrawable(R.mipmap.ic_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DiscussInfoAdapter(R.layout.item_discussinfo, mDataLists, this);

        View item_discussinfo_header = getLayoutInflater().inflate(R.layout.item_discussinfo_header, null);
        item_discussinfo_header_title = item_discussinfo_header.findViewById(R.id.item_discussinfo_header_title);
        // The header scrolls with the list as the adapter's header view; for title "math" it reads
        // "#math#".
        item_discussinfo_header_title.setText("#" + title + "#");

        // When mIdentityID is 0 no listener is set, so taps on the header's more button do
        // nothing.
        if (mIdentityID != 0) {
            item_discussinfo_header.findViewById(R.id.item_discussinfo_header_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item_discussinfo_item();
                }
            });
        }

        recyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(item_discussinfo_header);

        if (mIdentityID != 0) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                    // The same position indexes the adapter's data here and is captured so the
                    // response callback can update that row.
                    final List<DiscussInfoEntity.ListBean> data = adapter.getData();
                    final DiscussInfoEntity.ListBean listBean = data.get(position);

                    switch (view.getId()) {
                        case R.id.item_discussinfo_comment: {
                            // Each tap creates a new dialog; the entered text becomes a comment on
                            // this answer, keyed by its topic_answer_id.
                            inputDialog = new InputDialog(DiscussInfoActivity.this);
                            inputDialog.setOnclickListener(new InputDialog.InputListener() {
                                @Override
                                public void onClick(String content) {
                                    comment(content, listBean.getTopic_answer_id() + "", position);
                                }
                            });
                            inputDialog.show();
                        }
                        break;
                        case R.id.item_discussinfo_dz: {
                            // like_if 0 with like_id 0 sends like, like_if 0 with a nonzero
                            // like_id sends unlike, like_if 2 sends like, and any other value such
                            // as 1 sends unlike. For example like_if 2 with like_count 5 posts
                            // like/add, and on success the row becomes like_if 1 with count 6.
                            int like_id = listBean.getLike_id();
                            if (listBean.getLike_if() == 0) {
                                if (like_id == 0) {
                                    like(listBean.getTopic_answer_id() + "", position);
                                } else {
                                    unLike(listBean.getLike_id() + "", position);
                                }
                            } else if (listBean.getLike_if() == 2) {
                                like(listBean.getTopic_answer_id() + "", position);
                            } else {
                                unLike(listBean.getLike_id() + "", position);
                            }
                        }
                        break;
                    }

                }
            });
        }


        swipeRefreshLayout.setOnRefreshListener(this);

        // Initial load; the loading dialog stays up until the response or the error arrives.
        getData();


    }

    /**
     * The bottom comment bar posts a new answer to the topic itself, not a comment on a row.
     */
    @OnClick({R.id.tv_comment})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment: {
                inputDialog = new InputDialog(DiscussInfoActivity.this);
                inputDialog.setOnclickListener(new InputDialog.InputListener() {
                    @Override
                    public void onClick(String content) {
                        comment(content);
                    }
                });
                inputDialog.show();
            }
            break;
        }
    }

    /**
     * Reloads the whole list; getData stops the spinner on both success and error.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Menu choices go by index: 0 opens the answer input, 1 copies the title, and any other index
     * opens ReportActivity with topic_id as a string. The dialog is told not to show its comment
     * option.
     */
    private void item_discussinfo_item() {
        DiscussInfoDialog discussInfoDialog = new DiscussInfoDialog(mContext);
        discussInfoDialog.setTitle("#" + title + "#");
        discussInfoDialog.setShowComment(false);
        discussInfoDialog.setOnclickListener(new DiscussInfoDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                if (pos == 0) {

                    inputDialog = new InputDialog(DiscussInfoActivity.this);
                    inputDialog.setOnclickListener(new InputDialog.InputListener() {
                        @Override
                        public void onClick(String content) {
                            comment(content);
                        }
                    });
                    inputDialog.show();

                } else if (pos == 1) {
                    onClickCopy();
                } else {

                    Intent intent = new Intent(mContext, ReportActivity.class);
                    intent.putExtra("topic_id", topic_id + "");
                    startNewAcitvity(intent);

                }
            }
        });
        discussInfoDialog.show();
    }

    /**
     * Copies the title with its # marks, matching the header text, and confirms with a long toast.
     */
    public void onClickCopy() {

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText("#" + title + "#");
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();

    }


    /**
     * Posts topic_id to the answers endpoint and, on status 1, replaces every row with
     * data.getList(); a null body or any other status leaves the current rows in place.
     */
    private void getData() {

        showLoadingDialog();

        HttpParams httpParams = new HttpParams();
        httpParams.put("topic_id", topic_id + "");

        // Every request in this activity passes the context's hash code along with its parameters.
        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/topic_answer", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<DiscussInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<DiscussInfoEntity>> response) {

                closeLoadingDialog();

                ResponseBean<DiscussInfoEntity> body = response.body();
                if (body != null) {
                    if (body.status == 1) {

                        DiscussInfoEntity data = body.data;
                        List<DiscussInfoEntity.ListBean> list = data.getList();

                        // Replaces all rows at once, so like and comment changes made locally give
                        // way to the server's list.
                        mAdapter.setNewData(list);
                    }
                }

                // Ends the refresh spinner even when the status is not 1, so a pull that returned
                // an error status still stops.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<DiscussInfoEntity>> response) {
                super.onError(response);

                closeLoadingDialog();
                // The error response may carry no body, so the server message is shown only when
                // one exists.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }

    /**
     * Posts a new answer to the topic; the server message is toasted for any non-null body, and
     * only status 1 reloads the list so the new answer appears.
     */
    private void comment(String content) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("topic_id", topic_id + "");

        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/topic_answer/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);

                    if (body.status == 1) {
                        getData();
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

    /**
     * Comments on one answer: commentable_type topicAnswer with the answer's id, and
     * reply_to_comment_id 0. On status 1 the returned comment is appended to that row's comments
     * and the row is rebound at pos without a reload.
     */
    private void comment(String content, String commentable_id, final int pos) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("content", content);
        httpParams.put("reply_to_comment_id", "0");
        httpParams.put("commentable_type", "topicAnswer");
        httpParams.put("commentable_id", commentable_id);

        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/comment/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<DiscussInfoEntity.ListBean.CommentsBean>> response) {
                ResponseBean<DiscussInfoEntity.ListBean.CommentsBean> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);

                    if (body.status == 1) {


                        DiscussInfoEntity.ListBean.CommentsBean data = body.data;
                        // pos is the index captured at click time, read again here when the
                        // response arrives.
                        List<DiscussInfoEntity.ListBean> data1 = mAdapter.getData();
                        DiscussInfoEntity.ListBean listBean = data1.get(pos);
                        List<DiscussInfoEntity.ListBean.CommentsBean> comments = listBean.getComments();
                        comments.add(data);
                        listBean.setComments(comments);
                        // setData puts the changed row back at pos so the adapter redraws that
                        // row.
                        mAdapter.setData(pos, listBean);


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
     * Posts a like for an answer; on status 1 the row is set to like_if 1, stores the returned
     * like_id, and its like_count goes up by one, e.g. 3 to 4.
     */
    private void like(String likeable_id, final int pos) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("likeable_id", likeable_id);
        httpParams.put("likeable_type", "topicAnswer");

        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/like/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Like1Entity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Like1Entity>> response) {
                ResponseBean<Like1Entity> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);

                    if (body.status == 1) {

                        Like1Entity data1 = body.data;
                        int like_id = data1.getLike_id();
                        List<DiscussInfoEntity.ListBean> data = mAdapter.getData();
                        DiscussInfoEntity.ListBean listBean = data.get(pos);
                        int like_count = listBean.getLike_count();
                        listBean.setLike_if(1);
                        // Stored so the next tap on this row sends like/delete with this id.
                        listBean.setLike_id(like_id);
                        listBean.setLike_count(++like_count);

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
     * Removes a like by its id; on status 1 the row is set to like_if 2 and like_count goes down
     * by one, e.g. 4 to 3. like_id is kept, and like_if 2 makes the next tap send like whatever
     * like_id holds.
     */
    private void unLike(String like_id, final int pos) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("like_id", like_id);


        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/like/delete", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {

                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);

                    if (body.status == 1) {

                        List<DiscussInfoEntity.ListBean> data = mAdapter.getData();
                        DiscussInfoEntity.ListBean listBean = data.get(pos);
                        int like_count = listBean.getLike_count();
                        listBean.setLike_if(2);
                        listBean.setLike_count(--like_count);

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

    /**
     * Closes the latest input dialog when the soft keyboard closes; before any dialog is opened
     * inputDialog is null and nothing happens.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }
}
