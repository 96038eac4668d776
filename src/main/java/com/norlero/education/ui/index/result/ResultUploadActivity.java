/*
 * Collects the fields for a new score record and creates it on the server. The fields are exam
 * name, date, subject and target classes. Classes come back from ClassesOptionActivity through
 * onActivityResult under request code 11001. The date comes from a year-month-day wheel picker.
 * Subjects are fetched on the first subject tap and then offered in a reusable choice dialog. The
 * title-bar "next" action checks the four fields in order and posts them. On success it opens the
 * teacher detail screen for the new record and closes this one.
 */
package com.norlero.education.ui.index.result;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.entity.ResultDetailEntity;
import com.norlero.education.entity.SubjectEntity;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DateUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TimePickerDialog.TimePickerDialog;
import com.commonlibrary.widget.TimePickerDialog.data.Type;
import com.commonlibrary.widget.TimePickerDialog.listener.OnDateSetListener;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.state_view.StateEditText;
import com.commonlibrary.widget.state_view.StateTextView;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ResultUploadActivity extends BaseActivity {
    @BindView(R.id.tv_classes_option)
    TextView tv_classes_option;
    @BindView(R.id.et_result_name)
    StateEditText etResultName;
    @BindView(R.id.tv_select_time)
    StateTextView mTvSelectTime;
    /**
     * Created on the first show and reused afterwards, so it keeps the name list it was given at
     * creation.
     */
    private ClassChooseDialog subjectChooseDialog;
    /**
     * Filled in the same order as subjectEntityList, so the position the dialog reports indexes
     * the matching subject bean.
     */
    private List<String> subjectNameList = new ArrayList<>();
    private List<SubjectEntity.ListBean> subjectEntityList = new ArrayList<>();
    @BindView(R.id.tv_subjuect)
    TextView tvSubjuect;
    private String resultName;
    private String mTime;
    /**
     * Replaced as a whole by the list returned from the class picker, and sent to the server
     * serialized as JSON.
     */
    private List<UidEntity.ListBean> mUidList = new ArrayList<>();
    private String mClassName;
    private SubjectEntity.ListBean mSubjectListBean;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_upload;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("上传成绩");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("下一步");
    }

    @OnClick({R.id.layout_class, R.id.layout_subject, R.id.tv_select_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_class:
                Intent intent = new Intent(this, ClassesOptionActivity.class);
                // The request code 11001 must match the check in onActivityResult, or the picked
                // classes are ignored.
                startActivityForResult(intent, 11001);
                break;
            case R.id.tv_select_time:
                TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                // The same formatted string is both displayed and later sent as
                                // "time".
                                mTime = DateUtil.getDateTo3String(millseconds);
                                mTvSelectTime.setText(mTime);
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("保存")
                        .setTitleStringId("")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setCyclic(false)
                        .setMinMillseconds(DateUtil.getStringToDate("1970-01-01", getString(R.string.data_format)))
                        .setMaxMillseconds(DateUtil.getStringToDate("2099-12-31", getString(R.string.data_format)))
                        .setCurrentMillseconds(DateUtil.getStringToDate(DateUtil.getDateTo3String(System.currentTimeMillis()), getString(R.string.data_format)))
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(Color.WHITE)
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(Color.parseColor("#60333333"))
                        .setWheelItemTextSelectorColor(Color.parseColor("#333333"))
                        .setWheelItemTextSize(15).build();
                mDialogAll.show(getSupportFragmentManager(), "all");
                break;
            case R.id.layout_subject:
                //选择科目
                if (subjectEntityList.size() == 0 || subjectNameList.size() == 0) {
                    getSubject();
                } else {
                    showSubjectDialog();
                }
                break;
        }
    }

    @Override
    public void actionRightClickEvent() {
        //下一步
        resultName = etResultName.getText().toString();
        if (StringUtil.isEmpty(resultName)) {
            showToast("请输入考试名称");
            return;
        }
        if (StringUtil.isEmpty(mTime)) {
            showToast("请选择考试时间");
            return;
        }
        if (mSubjectListBean == null) {
            showToast("请选择考试科目");
            return;
        }
        if (mUidList == null || mUidList.size() == 0) {
            showToast("请选择班级");
            return;
        }
        create();
    }

    /**
     * 创建一个成绩
     */
    private void create() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // The whole class selection is sent as one JSON string in "to_uids".
        httpParams.put("to_uids", new Gson().toJson(mUidList));
        httpParams.put("name", resultName);
        httpParams.put("time", mTime);
        httpParams.put("subject_id", mSubjectListBean.getSubject_id());
        //上传到服务器
        HttpRequestUtil.post(mContext, "https://www.school.example/api/achievement/upAchievement", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultDetailEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    ResultDetailEntity data = response.body().data;
                    ToastUtil.show("创建成功");
                    // The new record's id from the response opens the detail screen, with 0 passed
                    // as the publish value.
                    ResultDetailTeacherActivity.newInstance(mContext, data.getAchievement_id(), 0);
                    finishCurrentAty(ResultUploadActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResultDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the class picker, whose result is a UidEntity
        // stored under "ResultPickCLASS".
        if (requestCode == 11001 && resultCode == RESULT_OK) {
            mUidList.clear();
            UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
            mUidList = uidEntity.getList();
            List<String> classNames = uidEntity.getClassNames();
            StringBuffer classNamesSB = new StringBuffer();
            // Joins class names with a full-width comma and no trailing separator. For example,
            // ["A","B","C"] becomes "A，B，C".
            for (int i = 0; i < classNames.size(); i++) {
                if (i == classNames.size() - 1) {
                    classNamesSB.append(classNames.get(i));
                } else {
                    classNamesSB.append(classNames.get(i) + "，");
                }
            }
            mClassName = classNamesSB.toString();
            tv_classes_option.setText(mClassName);
        }
    }

    private void showSubjectDialog() {
        if (subjectChooseDialog == null) {
            subjectChooseDialog = new ClassChooseDialog(mContext);
            subjectChooseDialog.setData(subjectNameList);
            subjectChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                @Override
                public void onClick(String s, int position) {
                    tvSubjuect.setText(s);
                    // Maps the chosen position back to the subject bean that create() takes the
                    // subject id from.
                    mSubjectListBean = subjectEntityList.get(position);
                }
            });
            subjectChooseDialog.show();
        } else {
            subjectChooseDialog.show();
        }

    }

    /**
     * 获取默认科目
     */
    private void getSubject() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("type", 1);
        HttpRequestUtil.post(mContext, "https://www.school.example/api/subject/getAllList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SubjectEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SubjectEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    SubjectEntity subjectEntity = response.body().data;
                    if (subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
                        // The names are appended in list order, keeping both lists index-aligned
                        // for the dialog.
                        subjectEntityList = subjectEntity.getList();
                        for (SubjectEntity.ListBean listBean : subjectEntityList) {
                            subjectNameList.add(listBean.getName());
                        }
                        showSubjectDialog();
                    } else {
                        // An empty subject list leaves both lists empty, so the next tap tries the
                        // request again.
                        showToast("没有科目数据");
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<SubjectEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });

    }


}
