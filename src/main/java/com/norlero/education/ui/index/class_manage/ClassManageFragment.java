/*
 * Shows one role's members of a class in a paged list with pull-to-refresh and load-more, and lets
 * the user call or message a member. The column index from the arguments chooses the role sent to
 * the server, and the class id comes from stored class info unless setClass_id set one first. Each
 * request carries the shared page counter, the role, the class id and the search text; onRefresh
 * resets the page to 1, onLoadMoreRequested advances it, and the callbacks compare a captured page
 * number to drop stale answers. The fragment listens on the event bus from initView to
 * onDestroyView and reloads on events with code 1024.
 */
package com.norlero.education.ui.index.class_manage;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassManageAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.WorkDialog;
import com.norlero.education.entity.ClassManageEntity;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class ClassManageFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Tab index from the arguments; initView maps it to mRole.
     */
    private int mColumnCount = 0; //0 教师 1 家长 2 学生
    private ClassesEntity.ListBean mClassBean;
    private int class_id;

    private ClassManageAdapter mAdapter;

    /**
     * 1-based page counter shared by refresh, load-more and the response callbacks.
     */
    private int page = 1;

    private int mRole = 1; // 1 教师 2 家长 3 学生
    /**
     * 当前身份
     */
    public int mIdentityID = 0;

    /**
     * Last successful response; setUI reads its count for the footer.
     */
    private ClassManageEntity mData;

    public static ClassManageFragment newInstance(int columnCount) {
        ClassManageFragment fragment = new ClassManageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_class_manage;
    }

    @Override
    protected void initView(View v) {

        mIdentityID = LoginManger.getIdentityID();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        ClassesEntity.ListBean classInfo = spUtils.getClassInfo();
        // Only fills class_id while it is still 0, so an id given through setClass_id before the
        // view was built is kept.
        if (classInfo != null && class_id == 0) {
            class_id = classInfo.getClass_id();
        }

        // Column 0, 1 and 2 become role 1, 2 and 3; any other value leaves the default role 1.
        switch (mColumnCount) {
            case 0:
                mRole = 1;
                break;
            case 1:
                mRole = 2;
                break;
            case 2:
                mRole = 3;
                break;

        }

        initRecyclerView();

        // The first load runs as soon as the view is built; the bus registration here is dropped
        // again in onDestroyView.
        getData();
        EventBusUtils.register(this);

    }


    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; getData fills it through setNewData and addData.
        mAdapter = new ClassManageAdapter(R.layout.item_class_manage, null);

        // The footer holds the member count label that setUI updates after each successful load.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_class_manage, recyclerView, false);
        tvUserNum = footerView.findViewById(R.id.tv_user_num);

        mAdapter.addFooterView(footerView);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, recyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row opens the member detail screen only when the identity id is 1 and the tab
                // is not column 0.
                if (mIdentityID == 1) {
                    if (mColumnCount != 0) {
                        List<ClassManageEntity.ListBean> data = mAdapter.getData();
                        ClassManageEntity.ListBean listBean = data.get(position);
                        ClassUserInfoActivity.newInstance(mContext, listBean.getUid(), listBean.getClass_id());
                    }

                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                List<ClassManageEntity.ListBean> data = mAdapter.getData();
                ClassManageEntity.ListBean listBean = data.get(position);

                switch (view.getId()) {
                    case R.id.img_call: // 打电话
                        showDialog(listBean);
                        break;
                    case R.id.img_msg: // 发信息
                        // Opens a private chat keyed by the member's uid as a string, titled with
                        // the real name.
                        RongIM.getInstance().startPrivateChat(mContext, listBean.getUid() + "", listBean.getRealname());

                        break;
                }
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData() {

        HttpParams httpParams = new HttpParams();
        // Captured so the callbacks can tell whether the page counter moved while this request was
        // in flight.
        final int requestPage = page;
        httpParams.put("page", page);
        // Page size 10 is also the full-page test below: a page of exactly 10 rows means more may
        // follow.
        httpParams.put("page_size", 10);
        httpParams.put("role", mRole);
        httpParams.put("class_id", class_id);
        httpParams.put("search", search);


        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/class_manage/classByRole", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<ClassManageEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ClassManageEntity>> response) {
                        // A response for a page other than the current one is outdated and ignored.
                        if (requestPage != page) {
                            return;
                        }

                        ResponseBean<ClassManageEntity> body = response.body();
                        if (body != null) {

                            // For example, a refresh while page 3 is loading sets page to 1, so
                            // the page 3 answer is dropped above and cannot append to the new
                            // list.
                            mData = body.data;
                            List<ClassManageEntity.ListBean> list = mData.getList();
                            // Only page 1 replaces the list and sets the layout status, 11 when it
                            // has rows and 12 when it is empty or null; later pages append.
                            if (page == 1) {
                                mAdapter.setNewData(list);

                                if (list != null && list.size() > 0) {
                                    mLoadDataLayout.setStatus(11);
                                } else {
                                    mLoadDataLayout.setStatus(12);
                                }
                            } else {
                                mAdapter.addData(list);
                            }
                            // A page of 10 rows keeps load-more on; fewer or a null list ends it,
                            // e.g. 23 members arrive as 10, 10 and 3 rows and the third page ends
                            // paging.
                            if (list != null && list.size() == 10) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }
                        // Runs even when the body is null, so the refresh spinner stops on every
                        // success.
                        mSwipeRefreshLayout.setRefreshing(false);

                        setUI();
                    }

                    @Override
                    public void onError(Response<ResponseBean<ClassManageEntity>> response) {
                        super.onError(response);
                        // A failed later page is requested again by the next load-more.
                        if (requestPage == page && page > 1) {
                            // E.g. page 3 fails: page drops to 2, and the next load-more raises it
                            // back to 3 and asks again; page 1 is never lowered.
                            page--;
                        }
                        closeLoadingDialog();
                        // Status 13 is set on every failure, including failures of later pages.
                        mLoadDataLayout.setStatus(13);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                        mAdapter.loadMoreFail();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                });

    }

    /**
     * Shows the member's name and phone; confirming dials only with call permission, otherwise it
     * asks for it with request code 2 through the host activity.
     */
    private void showDialog(ClassManageEntity.ListBean listBean) {

        WorkDialog workDialog = new WorkDialog(mContext);
        workDialog.setTitle(listBean.getRealname());
        workDialog.setContent(listBean.getMobile());
        workDialog.show();
        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                String[] perms = {Manifest.permission.CALL_PHONE};

                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    CommonUtil.callPhone(mContext, listBean.getMobile());
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(getActivity(), "请授予拨打电话权限", 2, perms);
                }
            }
        });

    }

    private TextView tvUserNum;

    private void setUI() {
        if (mData != null) {
            // Shows the total member count from the last successful response, not the number of
            // rows loaded so far.
            tvUserNum.setText("共" + mData.getCount() + "个成员");
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before requesting; onError steps it back if that page fails.
        page++;
        getData();

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Skipped when mContext is null; otherwise goes back to page 1 and loads again.
        if (mContext != null) {
            page = 1;
            getData();
        }
    }


    private String search;

    /**
     * 搜索内容
     *
     * @param search
     */
    public void setSearch(String search) {
        // Only stores the text; the next getData sends it.
        this.search = search;
    }

    public void setClass_id(int class_id) {
        // The id is kept even when the view is not ready yet, and initView leaves a nonzero id
        // alone.
        this.class_id = class_id;

        if (mContext != null) {
            onRefresh();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        // Any bus event with code 1024 reloads from page 1.
        if (eventBusEvent.getCode() == 1024) {
            onRefresh();
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, pairing the registration in initView.
        EventBusUtils.unregister(this);
        super.onDestroyView();

    }
}
