/*
 * Shows a paged list of comment messages whose kind comes from the type extra, sent as
 * message_type, with null meaning dynamic_comment. Swipe refresh resets page to 1 and load-more
 * increments it; both call getData, which replaces or appends rows and rolls the page back if the
 * request fails. Each successful load posts an event whose code depends on type and on
 * fromTeacherTab. In topic_comment mode the title bar gains a right-side action that deletes those
 * messages and reloads from page 1. Tapping a row opens a detail or comment screen chosen by type.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassQuanMsgAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.ClassQuanMsgEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.news.CommentActivity;
import com.norlero.education.ui.news.MinusBottleListMsgInfoActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ClassQuanMsgActivity
 * @Description: 班级圈消息
 */
public class ClassQuanMsgActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Initial backing list for the adapter. Later pages replace it through setNewData or extend it
     * through addData.
     */
    private ArrayList<ClassQuanMsgEntity.ListBean> mDataLists = new ArrayList<>();
    private ClassQuanMsgAdapter mAdapter;
    /**
     * One-based page number. It is changed before each request and, if the request fails, restored
     * so the same page is retried.
     */
    private int page = 1;
    private InputDialog inputDialog;
    private String type;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_quan_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        fromTeacherTab = intent.getBooleanExtra("fromTeacherTab", false);
        // Only topic_comment gets its own title and the right-side "clear" text; null and all
        // other types share the plain message title.
        if (type == null) {
            setTitleTxt("消息");
        } else if (type.equals("topic_comment")) {
            setTitleTxt("话题消息");
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            mTitleBar.setRightTextString("清空");
        } else {
            setTitleTxt("消息");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter also receives type, so it can render rows differently per message kind.
        mAdapter = new ClassQuanMsgAdapter(R.layout.item_classquan_msg, mDataLists, this, type);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row routing: null opens the class-circle message detail with an int id,
                // minu_bottle_comment opens its own detail screen, and any other type opens the
                // comment screen keyed by topic_answer_id.
                if (type == null) {
                    List<ClassQuanMsgEntity.ListBean> data = adapter.getData();
                    ClassQuanMsgEntity.ListBean listBean = data.get(position);
                    int relation_id = listBean.getRelation_id();

                    Intent intentClassQuanMsgInfo = new Intent(mContext, ClassQuanMsgInfoActivity.class);
                    intentClassQuanMsgInfo.putExtra("id", relation_id);
                    startNewAcitvity(intentClassQuanMsgInfo);
                } else if (type.equals("minu_bottle_comment")) {
                    List<ClassQuanMsgEntity.ListBean> data = adapter.getData();
                    ClassQuanMsgEntity.ListBean listBean = data.get(position);
                    int relation_id = listBean.getRelation_id();

                    Intent intentClassQuanMsgInfo = new Intent(mContext, MinusBottleListMsgInfoActivity.class);
                    intentClassQuanMsgInfo.putExtra("id", relation_id);
                    startNewAcitvity(intentClassQuanMsgInfo);
                } else {
                    List<ClassQuanMsgEntity.ListBean> data = adapter.getData();
                    ClassQuanMsgEntity.ListBean listBean = data.get(position);

                    Intent intentComment = new Intent(mContext, CommentActivity.class);
                    // Concatenating with an empty string turns the int relation_id into the String
                    // extra the comment screen reads.
                    intentComment.putExtra("topic_answer_id", "" + listBean.getRelation_id());
                    startNewAcitvity(intentComment);
                }

            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before fetching; onError undoes this if the load fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        // Clicking the right-hand title action triggers clear(); that action is only set up in
        // topic_comment mode.
        clear();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Null check needed because inputDialog is only dismissed here when it has been set.
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    private void getData() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page);
        // The page size of 20 must match the size check after loading, which decides whether more
        // pages exist.
        httpParams.put("page_size", 20);
        if (type == null) {
            httpParams.put("message_type", "dynamic_comment");
        } else {
            httpParams.put("message_type", type);
        }

        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/message/comment", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassQuanMsgEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassQuanMsgEntity>> response) {
                closeLoadingDialog();
                // The event code posted depends on type and, for topic_comment, on fromTeacherTab:
                // 111112 or 111113 for topic_comment, 111114 for null and all other types.
                if (type == null) {
                    EventBusUtils.sendEvent(new EventBusEvent(111114));
                } else if (type.equals("topic_comment")) {
                    if (fromTeacherTab) {
                        EventBusUtils.sendEvent(new EventBusEvent(111112));
                    } else {
                        EventBusUtils.sendEvent(new EventBusEvent(111113));
                    }
                } else {
                    EventBusUtils.sendEvent(new EventBusEvent(111114));
                }

                ResponseBean<ClassQuanMsgEntity> body = response.body();
                if (body != null) {
                    if (body.status == 1) {
                        ClassQuanMsgEntity data = body.data;
                        List<ClassQuanMsgEntity.ListBean> list = data.getList();
                        // The first page replaces the list and sets the layout status from whether
                        // any rows came back. Later pages are appended.
                        if (page == 1) {
                            if (list != null && list.size() > 0) {
                                mLoadDataLayout.setStatus(11);
                            } else {
                                mLoadDataLayout.setStatus(12);
                            }
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        // A full page means more may follow. For example, 45 messages arrive as
                        // pages of 20, 20 and 5, and the 5-row page ends load-more.
                        if (list != null && list.size() == 20) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                    // The refresh spinner is stopped only when a response body arrived, whatever
                    // its status.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassQuanMsgEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                mLoadDataLayout.setStatus(13);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Rolling back keeps the page in step with the data actually shown. For example,
                // if page 3 fails it returns to 2, so the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Deletes all topic_comment messages regardless of the current type. Once the server answers
     * with a body, it shows the server's message and reloads from page 1.
     */
    private void clear() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("message_type", "topic_comment");

        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/message/delete", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(body.msg);
                    page = 1;
                    getData();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Read from the intent in initView and used only to pick the event code after a topic_comment
     * load.
     */
    private boolean fromTeacherTab = false;
}
