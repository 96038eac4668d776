/*
 * Shows a list of report reasons fetched from the server, lets the user pick one and write a
 * description, and posts the report. The "type" intent extra chooses the mode. When it is absent,
 * reasons come from the topic report-type endpoint and the report goes to the topic report
 * endpoint with topic_id. When it is present, the minus_bottle endpoints are used with bottle_id.
 * The adapter's pos field is shared state: item clicks write it and both submit methods read it to
 * choose the reason whose type is sent. A submission closes the screen only when the server
 * replies with status 1.
 */
package com.norlero.education.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.ReportAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MinusBottleInfoEntity;
import com.norlero.education.entity.ReportEntity;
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
 * 举报
 */
public class ReportActivity extends BaseActivity {
    @BindView(R.id.report_ok)
    TextView reportOk;
    @BindView(R.id.report_et)
    EditText reportEt;
    @BindView(R.id.report_t)
    TextView reportT;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; it starts empty and is replaced by setNewData once the
     * reason list arrives.
     */
    private ArrayList<ReportEntity.ListBean> mDataLists = new ArrayList<>();
    private ReportAdapter mAdapter;
    @BindView(R.id.report_bg)
    ScrollView reportBg;
    /**
     * Holds the "type" extra, but only whether it is null is ever checked: null selects the topic
     * flow and any value selects the bottle flow, both here and in onViewClicked.
     */
    private String name;
    /**
     * Read only by upEvent; getStringExtra yields null when the extra is missing.
     */
    private String topic_id;
    /**
     * Read only by rePort, with the same null rule as topic_id.
     */
    private String bottle_id;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("举报");
        Intent intent = getIntent();
        name = intent.getStringExtra("type");
        topic_id = intent.getStringExtra("topic_id");
        bottle_id = intent.getStringExtra("bottle_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new ReportAdapter(R.layout.item_report, mDataLists);
        recyclerView.setAdapter(mAdapter);
        // Stores the tapped index in the adapter's pos and rebinds every row, so any row state
        // that depends on pos is redrawn for the new selection.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdapter.pos = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        reportEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw character count, including spaces; typing "hello "
                // shows "6/1000", while the submitted content is trimmed to "hello".
                String s1 = s.toString();
                reportT.setText(s1.length() + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The loader must match the submit path chosen in onViewClicked, so both branch on the
        // same null test of name.
        if (name == null) {
            getData();
        } else {
            getType();
        }
    }

    @OnClick(R.id.report_ok)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.report_ok) {
            if (name == null) {
                upEvent();
            } else {
                rePort();
            }


        }
    }

    /**
     * Does nothing while the adapter list is empty, for example before getData succeeds or after
     * it fails, so a tap then sends no request. The reason is taken at index mAdapter.pos, and
     * empty content is sent as is.
     */
    private void upEvent() {
        List<ReportEntity.ListBean> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            ReportEntity.ListBean listBean = data.get(mAdapter.pos);
            String content = reportEt.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("type", listBean.getType());
            params.put("content", content);
            params.put("topic_id", topic_id);
            HttpRequestUtil.post(mContext, "https://www.school-app.example/api/topic/report", mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
                @Override
                public void onSuccess(Response<ResponseBean<Void>> response) {
                    ResponseBean<Void> body = response.body();
                    if (body != null) {
                        ToastUtil.show(response.body().msg);
                        // Any other status leaves the form open with the server message shown, so
                        // the user can change the input and submit again.
                        if (body.status == 1) {
                            finish();
                        }
                    }
                }

                @Override
                public void onError(Response<ResponseBean<Void>> response) {
                    super.onError(response);
                    // A toast appears only when an error body could be parsed; otherwise the
                    // failure is silent here.
                    if (response.body() != null) {
                        ToastUtil.show(response.body().msg);
                    }
                }
            });
        }
    }

    /**
     * Mirrors upEvent but sends bottle_id to the minus_bottle report endpoint; the
     * MinusBottleInfoEntity payload is not read, only msg and status.
     */
    private void rePort() {
        List<ReportEntity.ListBean> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            ReportEntity.ListBean listBean = data.get(mAdapter.pos);
            String content = reportEt.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("type", listBean.getType());
            params.put("content", content);
            params.put("bottle_id", bottle_id);
            HttpRequestUtil.post(mContext, "https://www.school-app.example/api/minus_bottle/report", mContext.hashCode(), params, new JsonCallback<ResponseBean<MinusBottleInfoEntity>>() {
                @Override
                public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity>> response) {
                    ResponseBean<MinusBottleInfoEntity> body = response.body();
                    if (body != null) {
                        ToastUtil.show(response.body().msg);
                        if (body.status == 1) {
                            finish();
                        }
                    }

                }

                @Override
                public void onError(Response<ResponseBean<MinusBottleInfoEntity>> response) {
                    super.onError(response);
                    if (response.body() != null) {
                        ToastUtil.show(response.body().msg);
                    }
                }
            });
        }
    }


    /**
     * Topic-mode loader: shows the loading dialog and POSTs with no parameters. On status 1 it
     * fills the adapter and makes reportBg visible.
     */
    private void getData() {
        showLoadingDialog();
        HttpParams params = new HttpParams();
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/topic/getReportType", mContext.hashCode(), params, new JsonCallback<ResponseBean<ReportEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ReportEntity>> response) {
                closeLoadingDialog();
                ResponseBean<ReportEntity> body = response.body();
                if (body != null) {
                    // On a status other than 1 the dialog still closes, but the list stays empty,
                    // reportBg is left unchanged and no message is shown.
                    if (body.status == 1) {
                        ReportEntity data = body.data;
                        List<ReportEntity.ListBean> list = data.getList();
                        mAdapter.setNewData(list);
                        reportBg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<ReportEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Bottle-mode loader: the same steps as getData, but it uses a GET request to the minus_bottle
     * report-type endpoint.
     */
    private void getType() {
        showLoadingDialog();
        HttpParams params = new HttpParams();
        HttpRequestUtil.get(mContext, "https://www.school-app.example/api/minus_bottle/getReportType", mContext.hashCode(), params, new JsonCallback<ResponseBean<ReportEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ReportEntity>> response) {
                closeLoadingDialog();
                ResponseBean<ReportEntity> body = response.body();
                if (body != null) {
                    if (body.status == 1) {
                        ReportEntity data = body.data;
                        List<ReportEntity.ListBean> list = data.getList();
                        mAdapter.setNewData(list);
                        reportBg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<ReportEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

}
