/*
 * Shows a list of help topics, loaded by a GET request into a RecyclerView through
 * FeedBackAdapter; tapping an item opens HelpInfoActivity with that item's id and title. Below the
 * list, a text box with a live length counter collects feedback. Submit posts the text and closes
 * the screen on success. The changeclassname_change row reloads the list.
 */
package com.norlero.education.ui.sys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.FeedBackAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.HelpEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {
    private FeedBackAdapter mAdapter;
    /**
     * Handed to the adapter at creation; later loads replace the adapter's contents through
     * setNewData.
     */
    private ArrayList<HelpEntity.ListBean> mDataLists = new ArrayList<>();
    @BindView(R.id.changeclassname_et)
    EditText changeclassnameEt;
    @BindView(R.id.changeclassname_change)
    LinearLayout changeclassnameChange;
    @BindView(R.id.changeclassname_t)
    TextView changeclassnameT;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Upper length used by the watcher in initEditText, which trims any text beyond it.
     */
    private static final int MAX_NUM = 1000;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("帮助与反馈");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new FeedBackAdapter(R.layout.item_feedback, mDataLists);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter's own list, which getData swaps in through setNewData, so the
                // position matches what is shown.
                List<HelpEntity.ListBean> feedBackEntities = mAdapter.getData();
                HelpEntity.ListBean feedBackEntity = feedBackEntities.get(position);
                Intent intent = new Intent(mContext, HelpInfoActivity.class);
                // The extra keys help_id and title must match the keys HelpInfoActivity reads.
                intent.putExtra("help_id",feedBackEntity.getHelp_id());
                intent.putExtra("title",feedBackEntity.getTitle());
                startNewAcitvity(intent);
            }
        });
        changeclassnameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String texts=s.toString();
                // This watcher only shows the length, e.g. 25 characters gives 25/1000; it does
                // not trim.
                changeclassnameT.setText(texts.length()+"/1000");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getData();
    }
    private void getData() {
        HttpParams params = new HttpParams();
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/help", mContext.hashCode(), params, new JsonCallback<ResponseBean<HelpEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<HelpEntity>> response) {
                ResponseBean<HelpEntity> body = response.body();
                // Only the body is null-checked; the list from data becomes the adapter's new
                // contents.
                if (body != null) {
                    HelpEntity data = body.data;
                    List<HelpEntity.ListBean> list = data.getList();
                    mAdapter.setNewData(list);
                }

            }

            @Override
            public void onError(Response<ResponseBean<HelpEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // When the error response carries a body, its server message is shown.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }

            }
        });

    }

    @OnClick(R.id.tv_submit )
    public void onViewClick(View v){
        switch (v.getId()) {
            case R.id.tv_submit:
                String content=changeclassnameEt.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is submitted.
                if (content.equals("")){
                    ToastUtil.show("请输入内容");
                }else {
                    onSubmit(content);
                }
                break;
        }

    }
    private void onSubmit(String content) {
        // The loading dialog shown here is closed in both callbacks.
        showWaitLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("content",content);
        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/user/feedBack", mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("提交成功");
                // The screen closes after a successful submit, so the user returns to the previous
                // page.
                finishCurrentAty(FeedBackActivity.this);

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

    @OnClick(R.id.changeclassname_change)
    public void onViewClicked() {
        // Reloads the topic list with the same request used at startup.
        getData();
    }

    private void initEditText() {
        changeclassnameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }


            @Override
            public void afterTextChanged(Editable editable) {

                // 超出上限的部分直接删掉
                if (editable.length() > MAX_NUM) {
                    editable.delete(MAX_NUM, editable.length());
                }

                int num = editable.length();
                changeclassnameT.setText(num + "/" + MAX_NUM);

            }
        });
    }
}
