/*
 * Shows the user's classes, putting type 1 classes in a header section and the rest in the main
 * list. Tapping any class opens ClassInfoActivity. initView registers with the event bus, builds
 * the adapter with an inflated header, and loads the data. Pull to refresh and event code 103 both
 * reload through the same getData. onDestroy undoes the bus registration. getData clears the
 * header each time, adds a hand-built row for every type 1 class, and gives the others to the
 * adapter.
 */
package com.norlero.education.ui.me.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.MyClassAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MyClassEntity;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyClassActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starting data for the adapter. getData replaces it through setNewData on each successful
     * load.
     */
    private ArrayList<MyClassEntity.ListBean> mDataLists=new ArrayList<>();

    private MyClassAdapter mAdapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_class;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBusUtils.register(this);
        setTitleTxt("我的班级");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyClassAdapter(R.layout.item_myclass, mDataLists);

        // The header's title view and row container are kept in fields so each getData call can
        // clear and rebuild them.
        View inflate = getLayoutInflater().inflate(R.layout.header_myclass, null);
        header_myclass_bar_t = inflate.findViewById(R.id.header_myclass_bar_t);
        header_myclass_bar = (LinearLayout) inflate.findViewById(R.id.header_myclass_bar);
        mAdapter.addHeaderView(inflate);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position matches the adapter's data here, so only list rows, never header
                // rows, reach this listener.
                List<MyClassEntity.ListBean> data = adapter.getData();
                MyClassEntity.ListBean listBean = data.get(position);
                Intent intent = new Intent(mContext, ClassInfoActivity.class);
                intent.putExtra("classname", listBean.getClass_name());
                // The class id is passed as a String, so id 7 becomes "7". ClassSetActivity reads
                // this extra with getStringExtra.
                intent.putExtra("classid", listBean.getClass_id() + "");
                intent.putExtra("img", listBean.getBgimg());
                startNewAcitvity(intent);
            }
        });

        // A pull gesture calls onRefresh, which reloads in the same way as the first load.
        swipeRefreshLayout.setOnRefreshListener(this);
        getData("2");
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in initView, so the destroyed activity
        // stops getting events.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        getData("2");
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            case 103:
                // The cast requires any data on a 103 event to be a MyClassEntity.ListBean. An
                // event with no data closes this screen instead of reloading it.
                MyClassEntity.ListBean data = (MyClassEntity.ListBean) eventBusEvent.getData();
                if (data == null) {
                    finish();
                    return;
                }
                getData("2");
                break;
        }
    }


    private void getData(String type) {
        HttpParams httpParams = new HttpParams();
        // The request is posted with an empty parameter set.
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/classes/getList",
                mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<MyClassEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MyClassEntity>> response) {

                        ResponseBean<MyClassEntity> body = response.body();
                        if (body != null) {
                            MyClassEntity data = body.data;
                            List<MyClassEntity.ListBean> list = data.getList();
                            ArrayList<MyClassEntity.ListBean> listBeans = new ArrayList<>();
                                // Clearing the header and hiding its title on every successful
                                // load stops rows from piling up over refreshes. The title
                                // reappears only if this response holds a type 1 class.
                                header_myclass_bar.removeAllViews();
                                header_myclass_bar_t.setVisibility(View.GONE);
                            for (int i = 0; i < list.size(); i++) {
                                MyClassEntity.ListBean listBean = list.get(i);
                                // Type 1 classes go to the header, all others to the list. For
                                // example, types 1, 2, 1 give two header rows and one list row, in
                                // response order.
                                if (listBean.getType()==1) {
                                    header_myclass_bar_t.setVisibility(View.VISIBLE);
                                    String bgimg = listBean.getBgimg();
                                    String class_name = listBean.getClass_name();
                                    String code = listBean.getCode();
                                    String school_name = listBean.getSchool_name();
                                    // Each header row is inflated from the list's item layout and
                                    // filled by hand. The name shows as the class name with the
                                    // school name in parentheses.
                                    View headerItem = getLayoutInflater().inflate(R.layout.item_myclass, null);
                                    TextView item_myclass_name = (TextView) headerItem.findViewById(R.id.item_myclass_name);
                                    TextView item_myclass_code = (TextView) headerItem.findViewById(R.id.item_myclass_code);
                                    ImageView item_myclass_img = (ImageView) headerItem.findViewById(R.id.item_myclass_img);
                                    item_myclass_name.setText(class_name + "(" + school_name + ")");
                                    item_myclass_code.setText("邀请码：" + code);
                                    GlideImageUtil.loadCenterCropImage(mContext, bgimg, item_myclass_img);
                                    // Each listener captures its own listBean from this iteration,
                                    // so every header row opens its own class.
                                    headerItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(mContext, ClassInfoActivity.class);
                                            intent.putExtra("classname", listBean.getClass_name());
                                            intent.putExtra("classid", listBean.getClass_id() + "");
                                            intent.putExtra("img", listBean.getBgimg());
                                            startNewAcitvity(intent);
                                        }
                                    });
                                    header_myclass_bar.addView(headerItem);
                                }else {
                                    listBeans.add(listBean);
                                }
                            }
                            // If every class is type 1, the adapter gets an empty list and only
                            // the header shows.
                            mAdapter.setNewData(listBeans);
                        }
                        // The refresh spinner stops whether or not a body arrived. onError stops
                        // it as well.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<ResponseBean<MyClassEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Assigned in initView from the inflated header; getData relies on these being set before its
     * first callback runs.
     */
    private LinearLayout header_myclass_bar;
    private View header_myclass_bar_t;
}
