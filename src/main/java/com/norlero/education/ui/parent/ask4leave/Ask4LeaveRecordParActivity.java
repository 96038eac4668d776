/*
 * Shows a paged, pull-to-refresh list of leave records for one uid and class, and lets non-manager
 * users enter an edit mode to tick and delete records. initView reads the launch extras, builds
 * the adapter and then calls getData. Swipe refresh and load-more change the shared page counter
 * before calling getData again, and each request drops its response if the page has changed since
 * it was sent. The mIsEdit flag, toggled from the title bar, decides whether a row tap opens the
 * detail screen or flips that row's check flag. A successful delete, or a bus event with the
 * matching code, reloads from page one.
 */
package com.norlero.education.ui.parent.ask4leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.Ask4LeaveParAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.LeaveEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.state_view.StateTextView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class Ask4LeaveRecordParActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
  /**
   * Intent extra keys shared by newInstance and initView; the uid travels under the BEAN key, so
   * both sides must keep using the same constant.
   */
  private static final String BEAN = "bean";
  private static final String CLASS_ID = "class_id";
  private static final String TYPE = "type";
  @BindView(R.id.tv_notice_check_all)
  TextView tvNoticeCheckAll;
  @BindView(R.id.layout_notice_edit)
  ConstraintLayout layoutNoticeEdit;
  private TitleBarLayout baseTitleBar;
  /**
   * Page size sent to the server; a response with exactly this many rows is taken to mean more
   * pages may follow.
   */
  private static final int PAGE_SIZE = 10;
  private int page = 1;
  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  private Ask4LeaveParAdapter mAdapter;
  private int mUid;
  private String mType;
  private int mClassId;
  private List<LeaveEntity.ListBean> mData = new ArrayList<>();

  /**
   * Builds the launch intent with the three extras that initView reads back, using 0 as the
   * default for the missing ints.
   */
  public static void newInstance(Context context, int uid, int class_id, String type) {
    Intent intent = new Intent(context, Ask4LeaveRecordParActivity.class);
    intent.putExtra(BEAN, uid);
    intent.putExtra(CLASS_ID, class_id);
    intent.putExtra(TYPE, type);
    PageSwitchUtil.start(context, intent);
  }

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_ask4leave_record;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    mUid = getIntent().getIntExtra(BEAN, 0);
    mClassId = getIntent().getIntExtra(CLASS_ID, 0);
    mType = getIntent().getStringExtra(TYPE);
    setTitleTxt("请假记录");
    setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
    baseTitleBar = getBaseTitleBar();
    initRecycler();
    // Only a type other than "manager" gets the edit button and the footer with the add button; a
    // manager sees a read-only list.
    if (!"manager".equals(mType)) {
      baseTitleBar.setRightTextString("编辑");
      addHeadView();
    }
    // The adapter must already exist here, because getData calls it at once to switch load-more
    // off.
    getData();
    EventBusUtils.register(this);
  }

  @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.tv_notice_check_all:
        // The label is set from the old flag value before the flip, so it always names the
        // opposite of what was just applied.
        tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
        mIsCheckAll = !mIsCheckAll;
        setIsCheckAll();
        break;
      case R.id.tv_notice_delete:
        deleteCheck();
        break;
    }
  }

  @Subscribe
  public void onEventMainThread(EventBusEvent eventBusEvent) {
    // Only events with this code trigger a reload; every other bus event is ignored.
    if (eventBusEvent.getCode() == 1023) {
      onRefresh();
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters before super.onDestroy so no bus event reaches the activity while it is being
    // torn down.
    EventBusUtils.unregister(this);
    super.onDestroy();
  }

  private void initRecycler() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    mAdapter = new Ask4LeaveParAdapter(R.layout.item_ask4leave_par, mData);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<LeaveEntity.ListBean> data = mAdapter.getData();
        // Outside edit mode a tap opens the record's detail screen; in edit mode it only toggles
        // the row's check flag and redraws the list.
        if (!mIsEdit) {
          LeaveEntity.ListBean listBean = data.get(position);
          Ask4LeaveDetailActivity.newInstance(mContext, listBean.getLeave_id());
        } else {
          boolean check = data.get(position).isCheck();
          data.get(position).setCheck(!check);
          mAdapter.notifyDataSetChanged();
        }
      }
    });
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnLoadMoreListener(this, mRecyclerView);
    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  private void addHeadView() {
    // Despite the method name, the inflated view is added as a footer; its add button opens the
    // apply screen.
    View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_ask4leave_record_par, null);
    StateTextView mTvAsk4Leave = footerView.findViewById(R.id.tv_add);
    mTvAsk4Leave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startNewAcitvity(Ask4LeaveApplyActivity.class);
      }
    });
    mAdapter.addFooterView(footerView);
  }

  @Override
  public void onLoadMoreRequested() {
    // The page is raised before the request; if the request fails, onError steps it back so the
    // same page is fetched again next time.
    page++;
    getData();
  }

  @Override
  public void onRefresh() {
    // Refreshing also leaves edit mode and hides the checkboxes, so ticks on rows that are about
    // to be replaced are not left showing.
    page = 1;
    mIsEdit = false;
    setCheckBoxVisibility(mIsEdit);
    setEditLayout(mIsEdit);
    getData();
  }

  public void deleteCheck() {
    List<LeaveEntity.ListBean> listBeans = mAdapter.getData();
    StringBuffer leaveIdSB = new StringBuffer();
    // Joins the ids of checked rows with commas, for example checked ids 5 and 9 give "5,9"; with
    // no rows checked the string stays empty and a toast is shown instead.
    for (int i = 0; i < listBeans.size(); i++) {
      LeaveEntity.ListBean listBean = listBeans.get(i);
      if (listBean.isCheck()) {
        int leave_id = listBean.getLeave_id();
        if (leaveIdSB.length() > 0) {
          leaveIdSB.append(",");
        }
        leaveIdSB.append(leave_id);
      }
    }
    if (StringUtil.isEmpty(leaveIdSB.toString())) {
      showToast("请勾选要删除的记录");
      return;
    }
    deleteLeave(leaveIdSB.toString());
  }

  /**
   * 删除请假
   */
  private void deleteLeave(String leave_ids) {
    showWaitLoadingDialog();
    HttpParams httpParams = new HttpParams();
    httpParams.put("leave_id", leave_ids);
    // A successful delete refreshes the list, which also leaves edit mode.
    httpParams.put("status", 0);
    HttpRequestUtil.post(mContext, "https://www.schoolapp.example/api/leave/del", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
      @Override
      public void onSuccess(Response<ResponseBean<Void>> response) {
        closeLoadingDialog();
        if (response.body() != null) {
          ToastUtil.show("删除成功");
          onRefresh();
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

  @Override
  public void actionRightClickEvent() {
    // The title bar's right text switches edit mode on and off; the checkboxes and the bottom edit
    // bar follow the flag.
    mIsEdit = !mIsEdit;
    setCheckBoxVisibility(mIsEdit);
    setEditLayout(mIsEdit);
  }

  private void setEditLayout(boolean isEdit) {
    if (isEdit) {
      baseTitleBar.setRightTextString("取消");
      layoutNoticeEdit.setVisibility(View.VISIBLE);
    } else {
      // Leaving edit mode restores the edit label only for non-manager users, matching what
      // initView set up.
      if (!"manager".equals(mType)) {
        baseTitleBar.setRightTextString("编辑");
      }
      layoutNoticeEdit.setVisibility(View.GONE);
    }

  }

  private boolean mIsCheckAll;
  private boolean mIsEdit;  //判断是否是编辑状态

  public void setIsCheckAll() {
    if (null != mAdapter) {
      List<LeaveEntity.ListBean> data = mAdapter.getData();
      for (LeaveEntity.ListBean listBean : data) {
        listBean.setCheck(mIsCheckAll);
      }
      mAdapter.notifyDataSetChanged();
    }
  }

  public void setCheckBoxVisibility(boolean isEdit) {
    if (null != mAdapter) {
      mAdapter.setIsShowCheckBox(isEdit);
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 获取请假记录
   */
  private void getData() {
    // Load-more stays off while the request is in flight so a second page request cannot start;
    // both callbacks switch it back on, except a success dropped as stale.
    mAdapter.setEnableLoadMore(false);
    HttpParams httpParams = new HttpParams();
    // Captures the page this request was made for, so the callbacks can tell whether a refresh or
    // another load-more has changed the page since.
    final int requestPage = page;
    httpParams.put("page", page);
    httpParams.put("page_size", PAGE_SIZE);
    // The "manager" type asks for the status set "1,2", every other type for "1,2,3".
    if ("manager".equals(mType)) {
      httpParams.put("status", "1,2");
    } else {
      httpParams.put("status", "1,2,3");
    }
    httpParams.put("uid", mUid);
    httpParams.put("class_id", mClassId);
    HttpRequestUtil.post(mContext, "https://www.schoolapp.example/api/leave/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<LeaveEntity>>() {

      @Override
      public void onSuccess(Response<ResponseBean<LeaveEntity>> response) {
        // A stale response, for example page 3 arriving after a refresh has reset page to 1, is
        // dropped so its rows are not appended to the new list.
        if (requestPage != page) {
          return;
        }
        closeLoadingDialog();
        EventBusUtils.sendEvent(new EventBusEvent(111111));
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        if (response.body() == null || response.body().data == null) {//判断空
          return;
        }
        LeaveEntity leaveEntity = response.body().data;
        if (leaveEntity == null || leaveEntity.getList() == null || leaveEntity.getList().size() <= 0) {
          // An empty result on page one clears the list; on a later page it just marks the end of
          // loading.
          if (page == 1) {
            mAdapter.setNewData(leaveEntity.getList());
          } else {
            mAdapter.loadMoreEnd();
          }
          return;
        }
        List<LeaveEntity.ListBean> list = leaveEntity.getList();
        if (page == 1) {
          if (list != null && list.size() > 0) {
            mAdapter.setNewData(list);
          }
        } else {
          mAdapter.addData(list);
        }
        // With PAGE_SIZE 10, a page of 10 rows leaves load-more open, while 7 rows marks the end.
        if (list.size() == PAGE_SIZE) {
          mAdapter.loadMoreComplete();
        } else {
          mAdapter.loadMoreEnd();
        }
        mSwipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onError(Response<ResponseBean<LeaveEntity>> response) {
        super.onError(response);
        closeLoadingDialog();
        mAdapter.setEnableLoadMore(true);
        // Only the current load-more page is rolled back, for example a failed page 3 puts page
        // back to 2; page one is never lowered, and a stale failure leaves the counter alone.
        if (requestPage == page && page > 1) {
          page--;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (response.body() != null) {
          ToastUtil.show(response.body().msg);
        }
      }
    });
  }
}
