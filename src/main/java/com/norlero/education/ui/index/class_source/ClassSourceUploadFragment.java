/*
 * Lists the user's uploaded class resources as an expandable list of group headers, each holding
 * its own items. initView reads the category and caller source from the arguments, builds the
 * adapter, may add a teacher upload footer, then starts the first fetch. Pull-to-refresh repeats
 * the fetch from page 1. getData sends the page, a fixed page size, the category and the search
 * text to the collection list endpoint. It then regroups the returned items in mDataList, by file
 * kind when the category is 3 and otherwise by whether they fall within the last 29 days. The
 * hosting screen reads the adapter data and toggles edit and select-all state through the public
 * setters.
 */
package com.norlero.education.ui.index.class_source;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassSourceUploadAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.SourceUpDialog;
import com.norlero.education.entity.SourceUpEntity;
import com.norlero.education.entity.SourceUpL0;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：我的上传文件
 */
public class ClassSourceUploadFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys written by newInstance and read back in initView.
     */
    private static final String FLAG = "FLAG";
    private static final String FROM_TYPE = "FROM_TYPE";
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Resource category sent as the type parameter; 3 switches grouping to file kinds and 4
     * suppresses the teacher upload footer.
     */
    private int mType;
    /**
     * Static, so it is shared by every instance, and each initView overwrites it with that
     * fragment's own argument.
     */
    public static int mFromType = 0;
    /**
     * Group headers built by setWord or setData; cleared on each successful fetch and then handed
     * to the adapter.
     */
    private ArrayList<MultiItemEntity> mDataList = new ArrayList<>();
    private ClassSourceUploadAdapter mAdapter;//复用adapter
    private RecyclerView mRecyclerView;
    /**
     * Sent with every request; onRefresh resets it to 1 before fetching again.
     */
    private int page = 1;
    /**
     * Sent as the search filter; refreshed from edit_search only when that field is non-null,
     * otherwise it keeps its current value.
     */
    private String search = "";
    private EditText edit_search;

    /**
     * Stores the category and caller source in the arguments; initView requires them, because
     * getArguments returns null for a fragment created without this factory.
     */
    public static ClassSourceUploadFragment newInstance(int position, int fromType) {
        Bundle args = new Bundle();
        ClassSourceUploadFragment fragment = new ClassSourceUploadFragment();
        args.putInt(FLAG, position);
        args.putInt(FROM_TYPE, fromType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_class_sourec_page;
    }

    @Override
    protected void initView(View v) {
        Bundle arguments = getArguments();
        mType = arguments.getInt(FLAG);
        mFromType = arguments.getInt(FROM_TYPE);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data; the list arrives through setNewData once getData
        // succeeds.
        mAdapter = new ClassSourceUploadAdapter(null, mType,mContext);
        mRecyclerView.setAdapter(mAdapter);

        // The footer decision reads the collection activity's static source flag, while the
        // check-box decision below reads this fragment's own mFromType.
        switch (ClassSourceCollectionActivity.mFromType) {
            case 1://教师端
                // Source 1 with any category but 4 gets a footer whose button opens the upload
                // choice dialog: option 0 goes to phone upload with the "collection" type, option
                // 1 to the computer-upload instructions.
                if (mType != 4) {
                    View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_result_query_teacher, null);
                    final View vTvAddResult = footerView.findViewById(R.id.tv_add_result);

                    vTvAddResult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SourceUpDialog sourceUpDialog = new SourceUpDialog(mContext);
                            sourceUpDialog.setOnclickListener(new SourceUpDialog.DiscussInfoListener() {
                                @Override
                                public void onClick(int pos) {
                                    if (pos == 0) {
                                        MobileUploadFileActivity.newInstance(mContext, "collection");
                                    } else if (pos == 1) {
                                        ClassSourceWebActivity.newInstance(mContext);
                                    }
                                }
                            });
                            sourceUpDialog.show();
                        }
                    });
                    mAdapter.addFooterView(footerView);
                }
                break;
        }

        mAdapter.expandAll();

        swipeRefreshLayout.setOnRefreshListener(this);

        getData();

        // Any caller source other than 1 starts with the check boxes shown.
        if (mFromType != 1)
            setCheckBoxVisibility(true);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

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
     * Shows the loading dialog before the request; both callbacks close it and stop the refresh
     * spinner, so success and error both clear them.
     */
    private void getData() {
        showLoadingDialog();
        if (edit_search != null)
            search = edit_search.getText().toString().trim();

        //全部资源
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page);
        // At most 100 items are requested per call.
        httpParams.put("page_size", "100");
        httpParams.put("type", mType);
        httpParams.put("search", search);//搜索
        HttpRequestUtil.get(mContext, "http://www.edu-server.example/api/collection/getList", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<SourceUpEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<SourceUpEntity>> response) {
                        closeLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);

                        ResponseBean<SourceUpEntity> body = response.body();
                        // A missing body or a status other than 1 returns before the clear, so the
                        // previous list stays on screen.
                        if (body == null || body.status != 1) {
                            return;
                        }

                        // Cleared before regrouping so a refresh replaces the groups rather than
                        // appending; a null or empty list leaves the adapter with no groups.
                        mDataList.clear();
                        SourceUpEntity data = body.data;
                        List<SourceUpEntity.ListBean> list = data.getList();

                        if (list != null && list.size() > 0) {
                            if (mType == 3) {
                                setWord(list);
                            } else {
                                setData(list);
                            }

                        }


                        mAdapter.setNewData(mDataList);

                        // Re-expands so every group header shows its children after the data swap.
                        mAdapter.expandAll();
                    }


                    @Override
                    public void onError(Response<ResponseBean<SourceUpEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        // The server message is toasted only when an error body exists.
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);
                    }
                });
    }

    /**
     * Buckets items by substring of file_ext in a fixed check order, so doc and docx both land in
     * word, xls and xlsx in excel, and ppt and pptx in ppt. An extension matching none of the five
     * is dropped. Groups are then appended in the order word, excel, ppt, pdf, txt, and only when
     * they received at least one item.
     */
    private void setWord(List<SourceUpEntity.ListBean> list) {
        SourceUpL0 word = new SourceUpL0("word");
        SourceUpL0 excel = new SourceUpL0("excel");
        SourceUpL0 ppt = new SourceUpL0("ppt");
        SourceUpL0 pdf = new SourceUpL0("pdf");
        SourceUpL0 txt = new SourceUpL0("txt");
        for (int i = 0, size = list.size(); i < size; i++) {
            SourceUpEntity.ListBean item = list.get(i);
            String file_ext = item.getFile_ext();
            if (file_ext.contains("doc")) {
                word.addSubItem(item);
            } else if (file_ext.contains("xls")) {
                excel.addSubItem(item);
            } else if (file_ext.contains("ppt")) {
                ppt.addSubItem(item);
            } else if (file_ext.contains("pdf")) {
                pdf.addSubItem(item);
            } else if (file_ext.contains("txt")) {
                txt.addSubItem(item);
            }
        }
        List<SourceUpEntity.ListBean> subItems = null;
        subItems = word.getSubItems();
        if (subItems != null && subItems.size() > 0) {
            mDataList.add(word);
        }
        subItems = excel.getSubItems();
        if (subItems != null && subItems.size() > 0) {
            mDataList.add(excel);
        }
        subItems = ppt.getSubItems();
        if (subItems != null && subItems.size() > 0) {
            mDataList.add(ppt);
        }
        subItems = pdf.getSubItems();
        if (subItems != null && subItems.size() > 0) {
            mDataList.add(pdf);
        }
        subItems = txt.getSubItems();
        if (subItems != null && subItems.size() > 0) {
            mDataList.add(txt);
        }
    }

    // 返回29天前的日期，格式 yyyyMMdd
    private String getTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -29);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(calendar.getTime());
    }

    /**
     * Splits items into a recent group and an older group, creating each header lazily so an empty
     * group is never added; the recent group is added first.
     */
    private void setData(List<SourceUpEntity.ListBean> list) {
        SourceUpL0 near = null;
        SourceUpL0 far = null;
        String datestring = getTime();
        for (int i = 0, size = list.size(); i < size; i++) {
            SourceUpEntity.ListBean item = list.get(i);
            // Expects on_time to start with a yyyy-MM-dd date; taking the first ten characters and
            // dropping the dashes yields an eight-digit yyyyMMdd number comparable with the
            // cutoff.
            String onTime = item.getOn_time().substring(0, 10).replace("-", "");
            int intTime = Integer.parseInt(onTime);// 目标日期
            int now = Integer.parseInt(datestring);// 29天前的日期
            // Strictly greater, so an item dated exactly 29 days back falls into the older group.
            if (intTime > now) {
                if (near == null) {
                    near = new SourceUpL0("近一个月");
                    near.addSubItem(item);
                } else {
                    near.addSubItem(item);
                }
            } else {
                if (far == null) {
                    far = new SourceUpL0("一个月前");
                    far.addSubItem(item);
                } else {
                    far.addSubItem(item);
                }
            }
        }
        if (near != null)
            mDataList.add(near);
        if (far != null)
            mDataList.add(far);
    }
}
