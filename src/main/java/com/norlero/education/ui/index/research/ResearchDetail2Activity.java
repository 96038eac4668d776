/*
 * Shows one survey, looked up by the "id" extra, and lets the user tick answer options and send
 * them unless the "type" extra is "info". initView reads the extras, sets up the title bar, builds
 * the adapter over mData and then requests the survey info; the response fills the four header
 * TextViews and replaces the adapter's questions. Taps on option views flip is_choose flags on the
 * adapter's own question objects, and submit() reads those flags back to build the payload. The
 * right title text calls submit, and onDestroy posts event code 105.
 */
package com.norlero.education.ui.index.research;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ResearchDetailAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ResearchQueryInfoEntity;
import com.norlero.education.entity.ResearchQuerySubmitEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
public class ResearchDetail2Activity extends BaseActivity {
    /**
     * Bound fields are package-private rather than private so the binding class in the same
     * package can assign and clear them.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    private ResearchDetailAdapter mResearchDetailAdapter;
    /**
     * Empty list handed to the adapter at creation; the click handler and submit read questions
     * through the adapter's getData(), not through this field.
     */
    List<ResearchQueryInfoEntity.QuestionsBean> mData = new ArrayList<>();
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
        // survey_id goes out as the "survey_id" parameter of both the info and the submit request.
        survey_id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        // Default title for viewing; the answering branch below overwrites it with a second
        // setTitleTxt call.
        setTitleTxt("\u67e5\u770b\u8c03\u67e5\u8be6\u60c5");

        // Any type other than "info" gives the title bar a right text, and tapping that text
        // reaches actionRightClickEvent and so submit.
        if (!type.equals("info")) {
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            mTitleBar.setRightTextString("\u63d0\u4ea4");
            setTitleTxt("\u8c03\u67e5");
        }

        // The adapter must exist before getData runs, because the response callback calls
        // setNewData on it.
        initRecyler();
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        // Sends the current selections each time it is tapped; nothing here checks whether the
        // survey was already answered.
        submit();
    }


    @Override
    protected void onDestroy() {
        // Code 105 is posted on every close, whether or not anything was submitted, and before
        // super.onDestroy runs.
        EventBusUtils.sendEvent(new EventBusEvent<String>(105));
        super.onDestroy();

    }

    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives type along with the row layout and the shared mData list.
        mResearchDetailAdapter = new ResearchDetailAdapter(R.layout.item_research_detail, mData,type);
        mRecyView.setAdapter(mResearchDetailAdapter);
        mResearchDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In "info" mode option taps change nothing.
                if (!type.equals("info")) {//答题
                    List<ResearchQueryInfoEntity.QuestionsBean> data = adapter.getData();
                    ResearchQueryInfoEntity.QuestionsBean questionsBean = data.get(position);
                    List<ResearchQueryInfoEntity.QuestionsBean.ItemsBean> items = questionsBean.getItems();
                    int multi_select = questionsBean.getMulti_select();//0单选 1多选

                    // index holds the new is_choose value for the tapped option, not a position.
                    int index = 0;
                    // Each option view id maps to a fixed item position, 0 to 3. Example: in a
                    // single-select question with item 2 chosen, tapping the second view gives
                    // index 1, the loop clears items 0, 2 and 3, and item 1 becomes 1. Tapping an
                    // already chosen item gives index 0, skips the clearing, and leaves that
                    // question with nothing chosen.
                    switch (view.getId()) {
                        case R.id.item_research_question_tiem1:
                            ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean1 = items.get(0);
                            // 0 becomes 1; any other value becomes 0.
                            index = itemsBean1.getIs_choose() == 0 ? 1 : 0;
                            // Others are cleared only when an option is being switched on in
                            // single-select mode; multi-select leaves other options as they are.
                            if (multi_select == 0 && index == 1) {//单选的时候另外选中的置为0
                                for (int i = 0; i < items.size(); i++) {
                                    if (i != 0) {
                                        ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBeanX = items.get(i);
                                        itemsBeanX.setIs_choose(0);
                                        items.set(i, itemsBeanX);
                                    }
                                }

                            }
                            itemsBean1.setIs_choose(index);
                            items.set(0, itemsBean1);

                            break;
                        // Same toggle as above for the item at position 1.
                        case R.id.item_research_question_tiem2:
                            ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean2 = items.get(1);
                            index = itemsBean2.getIs_choose() == 0 ? 1 : 0;
                            if (multi_select == 0 && index == 1) {//单选的时候另外选中的置为0
                                for (int i = 0; i < items.size(); i++) {
                                    if (i != 1) {
                                        ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBeanX = items.get(i);
                                        itemsBeanX.setIs_choose(0);
                                        items.set(i, itemsBeanX);
                                    }
                                }

                            }
                            itemsBean2.setIs_choose(index);
                            items.set(1, itemsBean2);

                            break;
                        // Same toggle for the item at position 2.
                        case R.id.item_research_question_tiem3:
                            ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean3 = items.get(2);
                            index = itemsBean3.getIs_choose() == 0 ? 1 : 0;
                            if (multi_select == 0 && index == 1) {//单选的时候另外选中的置为0
                                for (int i = 0; i < items.size(); i++) {
                                    if (i != 2) {
                                        ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBeanX = items.get(i);
                                        itemsBeanX.setIs_choose(0);
                                        items.set(i, itemsBeanX);
                                    }
                                }

                            }
                            itemsBean3.setIs_choose(index);
                            items.set(2, itemsBean3);

                            break;
                        // Same toggle for the item at position 3.
                        case R.id.item_research_question_tiem4:
                            ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean4 = items.get(3);
                            index = itemsBean4.getIs_choose() == 0 ? 1 : 0;
                            if (multi_select == 0 && index == 1) {//单选的时候另外选中的置为0
                                for (int i = 0; i < items.size(); i++) {
                                    if (i != 3) {
                                        ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBeanX = items.get(i);
                                        itemsBeanX.setIs_choose(0);
                                        items.set(i, itemsBeanX);
                                    }
                                }

                            }
                            itemsBean4.setIs_choose(index);
                            items.set(3, itemsBean4);

                            break;
                    }
                    // Stores the edited list back on the question before the row is replaced.
                    questionsBean.setItems(items);

                    // Puts the question back at its position so that row is redrawn with the new
                    // flags.
                    mResearchDetailAdapter.setData(position, questionsBean);
                }

            }
        });

    }

    //调查详情
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("survey_id", survey_id);
        HttpRequestUtil.get(mContext, "http://www.campus-survey.example/api/survey/info", mContext.hashCode(), params, new JsonCallback<ResponseBean<ResearchQueryInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResearchQueryInfoEntity>> response) {
                ResponseBean<ResearchQueryInfoEntity> body = response.body();
                // A null body leaves the header and the list as they were.
                if (body != null) {
                    ResearchQueryInfoEntity data = body.data;
                    String name = data.getName();//调查名称
                    String create_time = data.getCreate_time();//开始时间
                    int people_num = data.getPeople_num();//调查人数
                    String end_time = data.getEnd_time();//结束时间
                    List<ResearchQueryInfoEntity.ClassBean> classX = data.getClassX();//班级信息
                    // Joins class names with commas and no trailing comma: names A, B, C give
                    // "A,B,C"; an empty list gives "".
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
                    researchDetailClass.setText("\u8c03\u67e5\u73ed\u7ea7:" + stringBuffer.toString());
                    // Start and end times are joined around a separator text into one line.
                    researchDetailTime.setText(create_time + "\u81f3" + end_time);
                    researchDetailNum.setText("\u53c2\u4e0e\u8c03\u67e5\u4eba\u6570:" + people_num);


                    List<ResearchQueryInfoEntity.QuestionsBean> questions = data.getQuestions();//调查问题

                    // The question objects set here are the ones option taps modify and submit
                    // reads.
                    mResearchDetailAdapter.setNewData(questions);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResearchQueryInfoEntity>> response) {
                super.onError(response);
                // The loading dialog is closed on error, and a toast is shown only when the error
                // response still carries a parsed body.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });


    }

    //提交
    private void submit() {
        // Builds one entry per question, in adapter order.
        List<ResearchQueryInfoEntity.QuestionsBean> data = mResearchDetailAdapter.getData();
        ArrayList<ResearchQuerySubmitEntity> researchQuerySubmitEntities = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResearchQueryInfoEntity.QuestionsBean questionsBean = data.get(i);
            int question_id = questionsBean.getQuestion_id();//问题id
            List<ResearchQueryInfoEntity.QuestionsBean.ItemsBean> items = questionsBean.getItems();
            // Chosen item ids are joined with commas in item order: items 7, 8, 9 with 7 and 9
            // chosen give "7,9".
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
            // The first question with nothing chosen stops the whole submit with a toast; nothing
            // is sent and the entries built so far are dropped.
            if (item_ids.equals("")) {
                ToastUtil.show("\u8bf7\u586b\u5199\u5b8c\u6574");
                return;
            } else {
                // The int question id is turned into a String by concatenation with "".
                ResearchQuerySubmitEntity researchQuerySubmitEntity = new ResearchQuerySubmitEntity("" + question_id, item_ids);
                researchQuerySubmitEntities.add(researchQuerySubmitEntity);

            }

        }
        Gson gson = new Gson();
        // The list is serialized with Gson into one JSON array string and sent as
        // "question_result" next to "survey_id".
        String s = gson.toJson(researchQuerySubmitEntities);

        HttpParams params = new HttpParams();
        params.put("survey_id", survey_id);
        params.put("question_result", s);

        HttpRequestUtil.get(mContext, "http://www.campus-survey.example/api/survey/submit", mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                // On success only the server message is shown; the screen is not reloaded and the
                // selections stay as they are.
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // Same error handling as the info request: close the dialog, then show a toast
                // only when a body is present.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
