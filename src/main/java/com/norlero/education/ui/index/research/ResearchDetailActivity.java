/*
 * Shows one survey, looked up by the "id" extra, and keeps the whole info response in mData so
 * that its is_survey flag decides whether the answers can be sent. initView reads the extras, sets
 * up the title bar and an adapter with no initial data, then loads the survey; each response fills
 * the header, replaces the questions and sets or clears the right title text. This class registers
 * no option click handling, and submit reads whatever is_choose flags the adapter's question
 * objects carry. A successful submit reloads the survey, so the screen shows the server's updated
 * state.
 */
package com.norlero.education.ui.index.research;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ResearchDetailAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ResearchQueryInfoEntity;
import com.norlero.education.entity.ResearchQuerySubmitEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 调查详情
 */
public class ResearchDetailActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    private ResearchDetailAdapter mResearchDetailAdapter;
    /**
     * Stays null until the first info response arrives; actionRightClickEvent relies on that null
     * to ignore taps made before loading.
     */
    private ResearchQueryInfoEntity mData;
    @BindView(R.id.research_detail_title)
    TextView researchDetailTitle;
    @BindView(R.id.research_detail_class)
    TextView researchDetailClass;
    @BindView(R.id.research_detail_time)
    TextView researchDetailTime;
    @BindView(R.id.research_detail_num)
    TextView researchDetailNum;
    private String survey_id;
    private String type;//info查看 其他答题

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_research_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        survey_id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        setTitleTxt("\u67e5\u770b\u8c03\u67e5\u8be6\u60c5");

        // Answering mode sets only the style and title here; the right text is set after each
        // response, depending on is_survey.
        if (!type.equals("info")) {
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            setTitleTxt("\u8c03\u67e5");
        }

        initRecyler();
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        // Taps are ignored before the data arrives and whenever is_survey is not 0, so an answered
        // survey cannot be sent again from this screen.
        if (mData != null && mData.getIs_survey() == 0) {  //0未填写 可填写
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        // Code 105 is posted on every close, before super.onDestroy.
        EventBusUtils.sendEvent(new EventBusEvent<String>(105));
        super.onDestroy();

    }

    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data; setNewData supplies the questions once the response
        // arrives.
        mResearchDetailAdapter = new ResearchDetailAdapter(R.layout.item_research_detail, null,type);
        mRecyView.setAdapter(mResearchDetailAdapter);
    }

    //调查详情
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("survey_id", survey_id);
        HttpRequestUtil.get(mContext, "http://www.campus-survey.example/api/survey/info", mContext.hashCode(), params, new JsonCallback<ResponseBean<ResearchQueryInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResearchQueryInfoEntity>> response) {
                ResponseBean<ResearchQueryInfoEntity> body = response.body();
                if (body != null) {

                    // mData is replaced on every response, including the reload that follows a
                    // successful submit.
                    mData = body.data;
                    String name = mData.getName();//调查名称
                    String create_time = mData.getCreate_time();//开始时间
                    int people_num = mData.getPeople_num();//调查人数
                    String end_time = mData.getEnd_time();//结束时间
                    List<ResearchQueryInfoEntity.ClassBean> classX = mData.getClassX();//班级信息
                    // Joins class names with commas and no trailing comma: names A, B give "A,B";
                    // an empty list gives "".
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < classX.size(); i++) {
                        ResearchQueryInfoEntity.ClassBean classBean = classX.get(i);
                        String class_name = classBean.getClass_name();
                        stringBuffer.append(class_name);
                        if (i != classX.size() - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    researchDetailTitle.setText(name);
                    researchDetailClass.setText("\u8c03\u67e5\u73ed\u7ea7\uff1a" + stringBuffer.toString());
                    researchDetailTime.setText(create_time + " \u81f3 " + end_time);
                    researchDetailNum.setText("\u53c2\u4e0e\u8c03\u67e5\u4eba\u6570\uff1a" + people_num);


                    List<ResearchQueryInfoEntity.QuestionsBean> questions = mData.getQuestions();//调查问题

                    mResearchDetailAdapter.setNewData(questions);

                    // The right text is set when the survey can still be answered and cleared
                    // otherwise, so each reload updates the title bar.
                    if (mData.getIs_survey() == 0) {  //0未填写 可填写
                        mTitleBar.setRightTextString("\u63d0\u4ea4");
                    } else {
                        mTitleBar.setRightTextString("");
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResearchQueryInfoEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });


    }

    //提交
    private void submit() {
        // Builds one entry per question, in adapter order, from the options whose is_choose is 1.
        List<ResearchQueryInfoEntity.QuestionsBean> data = mResearchDetailAdapter.getData();
        ArrayList<ResearchQuerySubmitEntity> researchQuerySubmitEntities = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResearchQueryInfoEntity.QuestionsBean questionsBean = data.get(i);
            int question_id = questionsBean.getQuestion_id();//问题id
            List<ResearchQueryInfoEntity.QuestionsBean.ItemsBean> items = questionsBean.getItems();
            StringBuffer stringBuffer = new StringBuffer();
            for (int j = 0; j < items.size(); j++) {
                ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean = items.get(j);
                if (itemsBean.getIs_choose() == 1) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(itemsBean.getItem_id());
                }
            }
            String item_ids = stringBuffer.toString();
            // The first question with nothing chosen aborts with a toast, and no request is sent.
            if (item_ids.equals("")) {
                ToastUtil.show("\u8bf7\u586b\u5199\u5b8c\u6574");
                return;
            } else {
                ResearchQuerySubmitEntity researchQuerySubmitEntity = new ResearchQuerySubmitEntity("" + question_id, item_ids);
                researchQuerySubmitEntities.add(researchQuerySubmitEntity);

            }

        }
        Gson gson = new Gson();
        // Serialized to one JSON array string and sent as "question_result" together with
        // "survey_id".
        String s = gson.toJson(researchQuerySubmitEntities);

        HttpParams params = new HttpParams();
        params.put("survey_id", survey_id);
        params.put("question_result", s);

        HttpRequestUtil.get(mContext, "http://www.campus-survey.example/api/survey/submit", mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    // Reloading after a successful submit refreshes mData and the right text, so a
                    // nonzero is_survey from the server then blocks further taps.
                    getData();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // Closes the loading dialog, and shows a toast only when the error response has a
                // parsed body.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
