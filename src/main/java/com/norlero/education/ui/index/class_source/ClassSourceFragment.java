/*
 * Shows one category of upload history as an expandable list. initView reads the category from the
 * fragment arguments, builds the adapter and calls getData, which requests the history with the
 * page, category and search text. On a successful response, getData regroups the entries into
 * SourceUpL0 header items: setWord groups category 3 by file extension, and setData groups every
 * other category by upload date against a cutoff 29 days back. The result is written into
 * mDataList and handed to the adapter fully expanded. The hosting activity reads the adapter data
 * and sets checkbox and select-all state through the public methods. It calls onRefresh after
 * changes to reload the list from page 1.
 */
package com.norlero.education.ui.index.class_source;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassSourceUploadAdapter;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.SourceUpEntity;
import com.norlero.education.entity.SourceUpL0;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassSourceFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the category and initView reads it back.
     */
    private static final String FLAG = "FLAG";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private ClassSourceUploadAdapter mAdapter;
    /**
     * Backing list for the adapter; it is cleared and refilled with header items on every
     * successful response, so only the latest result is shown.
     */
    private ArrayList<MultiItemEntity> mDataList = new ArrayList<>();
    /**
     * Category sent as the type parameter; 3 selects grouping by file extension, and any other
     * value selects grouping by date.
     */
    private int mType;
    private int page = 1;
    private EditText edit_search;
    /**
     * Search text sent with each request; it is refreshed from edit_search only when that view is
     * set, otherwise the previous value is sent again.
     */
    private String search = "";

    /**
     * Puts the category into the fragment arguments so initView can read it, including after the
     * framework recreates the fragment.
     */
    public static ClassSourceFragment newInstance(int type) {
        Bundle args = new Bundle();
        ClassSourceFragment fragment = new ClassSourceFragment();
        args.putInt(FLAG, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_class_sourec_page;
    }

    @Override
    protected void initView(View v) {
        // Falls back to the hosting activity so the layout manager, adapter and request below
        // never get a null context.
        if (mContext == null) {
            mContext = getActivity();
        }
        mType = getArguments().getInt(FLAG);
        Log.d("test", "mType=====" + mType);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data; getData fills it through setNewData once the response
        // arrives.
        mAdapter = new ClassSourceUploadAdapter(null, mType, mContext);
        mRecyclerView.setAdapter(mAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from the first page before reloading.
        page = 1;
        getData();
    }

    /**
     * Returns the adapter's current items, both header items and their children; the activity
     * scans these for checked entries.
     */
    public List<MultiItemEntity> getAdapterData() {
        return mAdapter.getData();
    }

    public void setCheckBoxVisibility(boolean isEdit) {
        mAdapter.setmIsEdit(isEdit);
    }

    public void setIsCheckAll(boolean isCheckAll) {
        mAdapter.setAll(isCheckAll);
    }

    /**
     * Shows the loading dialog and sends the history request; both callbacks close the dialog and
     * stop the swipe spinner, so either outcome ends the refresh state.
     */
    public void getData() {
        showLoadingDialog();

        if (edit_search != null) {
            search = edit_search.getText().toString().trim();
        }

        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page);
        // A fixed page size of 100 entries per request.
        httpParams.put("page_size", "100");
        httpParams.put("type", mType);
        httpParams.put("search", search);

        HttpRequestUtil.get(mContext, "http://www.school-materials.example/api/collection/historyCollection", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<SourceUpEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<SourceUpEntity>> response) {
                        closeLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        EventBusUtils.sendEvent(new EventBusEvent(111111));
                        ResponseBean<SourceUpEntity> body = response.body();

                        // Only a body with status 1 replaces the list; any other status leaves the
                        // previous items on screen.
                        if (body != null && body.status == 1) {
                            mDataList.clear();
                            SourceUpEntity data = body.data;
                            List<SourceUpEntity.ListBean> list = data.getList();

                            if (list != null && list.size() > 0) {
                                // Categories 1, 2 and any other value share the date grouping;
                                // only 3 is grouped by file type.
                                if (mType == 3) {
                                    setWord(list);
                                } else if (mType == 1) {
                                    setData(list);
                                } else if (mType == 2) {
                                    setData(list);
                                } else {
                                    setData(list);
                                }
                            }
                            // Runs even when the returned list is empty, so an empty result clears
                            // the items shown.
                            mAdapter.setNewData(mDataList);
                            // Expands every header so its entries are visible without a tap.
                            mAdapter.expandAll();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<SourceUpEntity>> response) {
                        super.onError(response);
                        swipeRefreshLayout.setRefreshing(false);
                        closeLoadingDialog();
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);
                    }
                }
        );
    }

    /**
     * Sorts entries into five header items by substring match on the extension, checked in the
     * order doc, xls, ppt, pdf, txt, so "docx" lands under the word header and "pptx" under ppt;
     * an extension matching none of these is left out. Headers are then appended in that fixed
     * order and any with no entries is skipped, so a list holding only pdf files yields a single
     * header.
     */
    private void setWord(List<SourceUpEntity.ListBean> list) {
        SourceUpL0 word = new SourceUpL0("word");
        SourceUpL0 excel = new SourceUpL0("excel");
        SourceUpL0 ppt = new SourceUpL0("ppt");
        SourceUpL0 pdf = new SourceUpL0("pdf");
        SourceUpL0 txt = new SourceUpL0("txt");

        for (int i = 0; i < list.size(); i++) {
            SourceUpEntity.ListBean listBean = list.get(i);
            String file_ext = listBean.getFile_ext();
            if (file_ext.contains("doc")) {
                word.addSubItem(listBean);
            } else if (file_ext.contains("xls")) {
                excel.addSubItem(listBean);
            } else if (file_ext.contains("ppt")) {
                ppt.addSubItem(listBean);
            } else if (file_ext.contains("pdf")) {
                pdf.addSubItem(listBean);
            } else if (file_ext.contains("txt")) {
                txt.addSubItem(listBean);
            }
        }

        List<SourceUpEntity.ListBean> subItems;
        subItems = word.getSubItems();
        if (subItems != null && subItems.size() > 0)
            mDataList.add(word);

        subItems = excel.getSubItems();
        if (subItems != null && subItems.size() > 0)
            mDataList.add(excel);

        subItems = ppt.getSubItems();
        if (subItems != null && subItems.size() > 0)
            mDataList.add(ppt);

        subItems = pdf.getSubItems();
        if (subItems != null && subItems.size() > 0)
            mDataList.add(pdf);

        subItems = txt.getSubItems();
        if (subItems != null && subItems.size() > 0)
            mDataList.add(txt);
    }

    /**
     * Returns the date 29 days before now as an eight-digit yyyyMMdd string, which setData
     * compares as an integer with each entry's upload day.
     */
    private String getTime() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, -29);
        return new SimpleDateFormat("yyyyMMdd").format(now.getTime());
    }

    /**
     * Splits entries into a recent header and an older header, each created only when its first
     * entry arrives, so a side with no entries produces no header; the recent header is always
     * added first.
     */
    private void setData(List<SourceUpEntity.ListBean> list) {
        String currentDate = getTime();
        SourceUpL0 t1 = null;
        SourceUpL0 t2 = null;

        for (int i = 0; i < list.size(); i++) {
            SourceUpEntity.ListBean listBean = list.get(i);
            // Takes the first ten characters of on_time, expected in yyyy-MM-dd form, and drops
            // the dashes to get the same yyyyMMdd form as the cutoff, so numeric order matches
            // calendar order.
            String replace = listBean.getOn_time().substring(0, 10).replace("-", "");
            int onTimeValue = Integer.parseInt(replace);
            int currentDateValue = Integer.parseInt(currentDate);

            // The comparison is strictly greater, so an entry uploaded on the cutoff day itself,
            // 29 days ago, counts as older.
            if (onTimeValue > currentDateValue) {
                if (t1 == null) {
                    t1 = new SourceUpL0("近一个月");
                    t1.addSubItem(listBean);
                } else {
                    t1.addSubItem(listBean);
                }
            } else {
                if (t2 == null) {
                    t2 = new SourceUpL0("一个月前");
                    t2.addSubItem(listBean);
                } else {
                    t2.addSubItem(listBean);
                }
            }
        }

        if (t1 != null) {
            mDataList.add(t1);
        }
        if (t2 != null) {
            mDataList.add(t2);
        }
    }
}
