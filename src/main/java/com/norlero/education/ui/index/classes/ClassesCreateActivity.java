/*
 * Collects a teacher's name, region, school, class and subject, then posts them to the classes add
 * endpoint. On open it loads the user's profile to prefill the name. Each picker loads its data on
 * first use and opens itself once loading succeeds: subjects, classes and region-filtered schools
 * come over HTTP, and the region tree is parsed from bundled city JSON on an IO thread. The
 * province/city/area ids chosen in the region picker are required both for the school lookup and
 * for submission. After a successful submit, mType switches getUserInfo from prefilling the name
 * to saving the profile and restarting at the main screen.
 */
package com.norlero.education.ui.index.classes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.SchoolEntity;
import com.norlero.education.entity.SubjectEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.entity.ProvinceCityDistEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GsonUtils;
import com.commonlibrary.utils.InputMethodUtil;
import com.commonlibrary.utils.LocalJsonResolutionUtils;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.pickerview.builder.OptionsPickerBuilder;
import com.commonlibrary.widget.pickerview.listener.OnOptionsSelectListener;
import com.commonlibrary.widget.pickerview.view.OptionsPickerView;
import com.commonlibrary.widget.state_view.StateEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建班级
 */
public class ClassesCreateActivity extends BaseActivity {

    /**
     * Input fields are read only when confirm is tapped, so the text in them at that moment is
     * what gets validated and sent.
     */
    @BindView(R.id.et_name)
    StateEditText mEditName;
    @BindView(R.id.edit_school_name)
    StateEditText mEditSchoolName;
    @BindView(R.id.edit_class_name)
    StateEditText mEditClassName;
    @BindView(R.id.tv_address)
    TextView mTvAddress;

    @BindView(R.id.edit_subject)
    StateEditText mEditSubject;
    /**
     * These are overwritten from the edit texts on confirm, so values set earlier by dialogs or
     * the profile only matter through the text they put into the fields.
     */
    private String mName, mSchoolName, mClassName, mSubjectName;
    /**
     * Stays 0 until a create request succeeds. It is then set to 1 so the next getUserInfo success
     * saves the profile and navigates home instead of prefilling the name.
     */
    private int mType;
    private SubjectEntity.ListBean mListBean;
    /**
     * Each name list is filled in the same order as its entity list, so a dialog position also
     * indexes the matching entity list.
     */
    private List<String> subjectNameList = new ArrayList<>();
    private List<String> schoolNameList = new ArrayList<>();
    private List<String> classesNameList = new ArrayList<>();
    private List<SubjectEntity.ListBean> subjectEntityList = new ArrayList<>();
    private List<SchoolEntity.ListBean> schoolList = new ArrayList<>();
    private List<ClassesEntity.ListBean> classesList = new ArrayList<>();

    /**
     * Three-level picker data. options2Items[i] holds the city names of province i.
     * options3Items[i][c] holds the district names of city c in province i, or a single "" when
     * that city has no districts.
     */
    List<ProvinceCityDistEntity> options1Items = new ArrayList<>();//省份
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//地市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//区县
    /**
     * Built once on first use and reused, so its data must already be loaded when it is created.
     */
    OptionsPickerView pvOptions;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_classes_create;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("创建班级");
        // mType is still 0 here, so this call only prefills the name field.
        getUserInfo();
    }

    /**
     * Set only by the region picker. An empty id means that level has not been chosen.
     */
    private String mProvince = "", mProvince_id = "";
    private String mCity = "", mCity_id = "";
    private String mArea = "", mArea_id = "";

    @OnClick({R.id.tv_confirm, R.id.img_select_subject, R.id.img_select_school, R.id.img_select_class, R.id.tv_address})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The keyboard is hidden first in every branch so it does not cover the toast or
                // dialog that follows.
                InputMethodUtil.hideInput(this);
                mName = mEditName.getText().toString();
                mSchoolName = mEditSchoolName.getText().toString();
                mClassName = mEditClassName.getText().toString();
                mSubjectName = mEditSubject.getText().toString();
                // Checks run in order, and the first failure shows its toast and returns without
                // sending anything. For example, with a name but no region chosen, only the region
                // prompt appears.
                if (StringUtil.isEmpty(mName)) {
                    showToast("请填写您的姓名");
                    return;
                }
                // All three ids must be non-empty. A city without districts leaves mArea_id as "",
                // so that selection stops here too.
                if (StringUtil.isEmpty(mProvince_id) || StringUtil.isEmpty(mCity_id) || StringUtil.isEmpty(mArea_id)) {
                    showToast("请选择省/市/区/镇");
                    return;
                }

                if (StringUtil.isEmpty(mSchoolName)) {
                    showToast("请输入学校名称");
                    return;
                }

                if (StringUtil.isEmpty(mClassName)) {
                    showToast("请输入班级名称");
                    return;
                }
                if (StringUtil.isEmpty(mSubjectName)) {
                    showToast("请输入您在该班级教授的科目");
                    return;
                }
                createClass();
                break;
            case R.id.img_select_subject:
                InputMethodUtil.hideInput(this);
                // Subjects are fetched only while the cache is empty. getSubject opens the dialog
                // itself when the fetch succeeds, so this branch shows either the request or the
                // cached dialog, never both.
                if (subjectEntityList.size() == 0 || subjectNameList.size() == 0) {
                    getSubject();
                } else {
                    showSubjectDialog();
                }
                break;
            case R.id.img_select_school:
                InputMethodUtil.hideInput(this);
                // Schools are looked up by region, so a full region choice is needed before the
                // request is made.
                if (StringUtil.isEmpty(mProvince_id) || StringUtil.isEmpty(mCity_id) || StringUtil.isEmpty(mArea_id)) {
                    showToast("请选择省/市/区/镇");
                    return;
                }

                // No cache here: the list is fetched on every tap, so a changed region always
                // gives a fresh list.
                getSchoolData();

                break;
            case R.id.img_select_class:
                InputMethodUtil.hideInput(this);
                // classesList stays empty after a failed or empty fetch, so the next tap requests
                // again.
                if (classesList.size() == 0) {
                    //网络请求班级列表
                    getClassesData();
                } else {
                    showClassesDialog();
                }
                break;
            case R.id.tv_address:
                InputMethodUtil.hideInput(this);
                // The city JSON is parsed only once. resolverCity opens the picker when parsing
                // completes.
                if (options1Items.size() == 0) {
                    resolverCity();
                } else {
                    showSelectCityDialog();
                }
                break;
        }
    }

    /**
     * 创建班级
     */
    private void createClass() {
        // The loading dialog is closed in both the success and the error callback.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("creat_name", mName, new boolean[0]);
        httpParams.put("school_name", mSchoolName, new boolean[0]);
        // The region is sent as the three ids from the picker, not as the displayed names.
        httpParams.put("province", mProvince_id, new boolean[0]);
        httpParams.put("city", mCity_id, new boolean[0]);
        httpParams.put("area", mArea_id, new boolean[0]);
        httpParams.put("class_name", mClassName, new boolean[0]);
        httpParams.put("subject_name", mSubjectName, new boolean[0]);

        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/classes/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                    // Switching mType before the refresh makes getUserInfo store the new profile
                    // and jump to MainActivity.
                    mType = 1;
                    getUserInfo();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                // A toast appears only if the error response still has a parsed body; otherwise
                // the loading dialog simply closes.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void showClassesDialog() {
        // A new dialog is built on every call. Choosing an entry only fills the class name field,
        // and the position is not used.
        ClassChooseDialog classChooseDialog = new ClassChooseDialog(mContext);
        classChooseDialog.setData(classesNameList);
        classChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
            @Override
            public void onClick(String s, int position) {
                mEditClassName.setText(s);

            }
        });
        classChooseDialog.show();

    }

    private void showSchoolDialog() {
        ClassChooseDialog schoolChooseDialog = new ClassChooseDialog(mContext);
        schoolChooseDialog.setData(schoolNameList);
        schoolChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
            @Override
            public void onClick(String s, int position) {
                mEditSchoolName.setText(s);
            }
        });
        schoolChooseDialog.show();
    }

    private void showSubjectDialog() {

        ClassChooseDialog subjectChooseDialog = new ClassChooseDialog(mContext);
        subjectChooseDialog.setData(subjectNameList);
        subjectChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
            @Override
            public void onClick(String s, int position) {
                // The field text, not this assignment, decides what confirm sends, because confirm
                // reads mEditSubject again.
                mSubjectName = s;
                mEditSubject.setText(s);
                // The position indexes subjectEntityList directly, which relies on subjectNameList
                // having been filled in the same order.
                mListBean = subjectEntityList.get(position);
            }
        });
        subjectChooseDialog.show();
    }

    /**
     * 获取所有班级列表
     */
    private void getClassesData() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Requests every class with no filter parameters.
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/classes/getAllList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassesEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassesEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    ClassesEntity classesEntity = response.body().data;
                    // When the list is null or empty, no dialog opens and classesList keeps its
                    // old contents.
                    if (classesEntity.getList() != null && classesEntity.getList().size() > 0) {
                        classesList = classesEntity.getList();
                        for (ClassesEntity.ListBean listBean : classesList) {
                            // Names are appended without clearing. This stays consistent only
                            // because the fetch runs while classesList is still empty.
                            classesNameList.add(listBean.getClass_name());
                        }
                        showClassesDialog();
                    }

                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassesEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);

                }
            }
        });
    }

    /**
     * 获取学校列表
     */
    private void getSchoolData() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // The school list is filtered by the currently selected region ids.
        httpParams.put("province", mProvince_id, new boolean[0]);
        httpParams.put("city", mCity_id, new boolean[0]);
        httpParams.put("area", mArea_id, new boolean[0]);
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/school/getAllList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SchoolEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SchoolEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    SchoolEntity subjectEntity = response.body().data;
                    if (subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
                        schoolList = subjectEntity.getList();
                        // Cleared first because this request runs on every tap, and the names
                        // would otherwise pile up across fetches.
                        schoolNameList.clear();
                        for (SchoolEntity.ListBean listBean : schoolList) {
                            schoolNameList.add(listBean.getSchool_name());
                        }
                        showSchoolDialog();
                    } else {
                        // An empty result for the chosen region is reported instead of opening an
                        // empty dialog.
                        showToast("当前地区暂无学校列表");
                    }

                }
            }

            @Override
            public void onError(Response<ResponseBean<SchoolEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);

                }
            }
        });
    }

    /**
     * 获取科目
     */
    private void getSubject() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Unlike the other list requests, this one is sent as a POST with no parameters.
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/subject/getAllList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SubjectEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SubjectEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    SubjectEntity subjectEntity = response.body().data;
                    // An empty or missing list leaves both caches empty, so the next tap fetches
                    // again.
                    if (subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
                        subjectEntityList = subjectEntity.getList();
                        for (SubjectEntity.ListBean listBean : subjectEntityList) {
                            subjectNameList.add(listBean.getName());
                        }
                        showSubjectDialog();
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

    /**
     * 选择省市区
     */
    private void showSelectCityDialog() {
        // The options are bound only when the picker is first built, so options1Items through
        // options3Items must already be filled. resolverCity calls this only from onComplete,
        // after parsing has finished.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1, options2 and options3 are the selected indices in the province,
                    // city and district columns, matching the nested lists built in resolverCity.
                    mProvince = options1Items.get(options1).getPickerViewText();
                    mCity = options1Items.get(options1).getCities().get(options2).getCity();
                    List<ProvinceCityDistEntity.DistrictBean> districts = options1Items.get(options1).getCities().get(options2).getDistrict();
                    // For a city with no districts the third column shows only the "" placeholder.
                    // The area name and id are then set to "" instead of indexing the empty
                    // district list.
                    boolean noDistrict = districts == null || districts.isEmpty();
                    mArea = noDistrict ? "" : districts.get(options3).getArea();

                    mProvince_id = options1Items.get(options1).getProvinceid();
                    mCity_id = options1Items.get(options1).getCities().get(options2).getCityid();
                    mArea_id = noDistrict ? "" : districts.get(options3).getAreaid();
                    // For example, choosing a city with no districts gives a label of the
                    // province, a space, the city and a trailing space.
                    mTvAddress.setText(mProvince + " " + mCity + " " + mArea);
                }
            })
                    .setTitleText("地区选择")
                    .setTitleColor(getResources().getColor(R.color.text_color_black))
                    .setTitleSize(16)
                    .setSubCalSize(15)
                    .setCancelColor(Color.parseColor("#9E9E9E"))
                    .setSubmitColor(Color.parseColor("#9E9E9E"))
                    .setDividerColor(getResources().getColor(R.color.line_color))
                    .setTextColorCenter(getResources().getColor(R.color.text_color_black))//设置选中文本字体颜色
                    .setContentTextSize(18)
                    .build();
            pvOptions.setPicker(options1Items, options2Items, options3Items);
        }
        pvOptions.show();
    }

    /**
     * 解析城市json
     */
    private void resolverCity() {
        // Runs on an IO thread (see subscribeOn below). It emits the list only when the JSON is
        // non-empty and parses to a non-null list, and it always completes, so the picker still
        // opens when nothing was emitted.
        Observable<List<ProvinceCityDistEntity>> observable = Observable.create(new ObservableOnSubscribe<List<ProvinceCityDistEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ProvinceCityDistEntity>> e) throws Exception {
                String json = LocalJsonResolutionUtils.getInstance().getCityJson(ClassesCreateActivity.this);
                if (!TextUtils.isEmpty(json)) {
                    List<ProvinceCityDistEntity> list = GsonUtils.jsonToArrayList(json, ProvinceCityDistEntity.class);
                    if (list != null) {
                        e.onNext(list);
                    }
                }
                e.onComplete();

            }
        });
        // onStart runs when subscribe is called, which happens on the main thread here, so the
        // loading dialog can be shown directly.
        DisposableObserver<List<ProvinceCityDistEntity>> disposableObserver = new DisposableObserver<List<ProvinceCityDistEntity>>() {
            @Override
            protected void onStart() {
                super.onStart();
                showWaitLoadingDialog();
            }

            @Override
            public void onNext(List<ProvinceCityDistEntity> list) {

                // options1Items is cleared before filling, but options2Items and options3Items are
                // only appended to. The three lists stay aligned because this runs only while
                // options1Items is empty.
                if (list != null && list.size() > 0) {
                    options1Items.clear();
                    options1Items.addAll(list);
                    for (int i = 0; i < options1Items.size(); i++) {
                        ArrayList<String> CityList = new ArrayList<>();
                        ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();

                        for (int c = 0; c < options1Items.get(i).getCities().size(); c++) {
                            String CityName = options1Items.get(i).getCities().get(c).getCity();
                            CityList.add(CityName);

                            ArrayList<String> City_AreaList = new ArrayList<>();

                            // The "" placeholder gives every city at least one entry in the third
                            // column, so the inner lists stay index-aligned with the cities.
                            if (options1Items.get(i).getCities().get(c).getDistrict() == null || options1Items.get(i).getCities().get(c).getDistrict().size() == 0) {
                                City_AreaList.add("");
                            } else {

                                for (int j = 0; j < options1Items.get(i).getCities().get(c).getDistrict().size(); j++) {
                                    String AreaName = options1Items.get(i).getCities().get(c).getDistrict().get(j).getArea();
                                    City_AreaList.add(AreaName);
                                }
                            }
                            Province_AreaList.add(City_AreaList);
                        }

                        options2Items.add(CityList);
                        options3Items.add(Province_AreaList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the loading dialog is closed on error. options1Items stays empty, so the
                // next address tap tries parsing again.
                closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                // The picker is shown before the loading dialog closes. With an empty result, it
                // opens with no entries.
                showSelectCityDialog();
                closeLoadingDialog();
            }
        };
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        // Registering the observer lets onDestroy dispose a parse that is still running.
        mCompositeDisposable.add(disposableObserver);
    }

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposing pending observers stops late callbacks from touching the views of a destroyed
        // activity.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
    /**
     * 获取信息
     */
    private void getUserInfo() {
        // The role parameter is sent only when a stored user has app_group 0, and it carries the
        // stored visitor id. With no stored user, the request has no parameters.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo!=null){
            int role = userInfo.getApp_group();
            if (role==0){
                role = spUtils.getVisitorId();
                httpParams.put("role",role,new boolean[0]);
            }
        }


        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    UserEntity userEntity = response.body().data;
                    // After a create (mType 1), the refreshed profile, identity and uid are saved,
                    // every activity is finished, and MainActivity is started fresh.
                    if (mType == 1) {
                        spUtils.setUserInfo(userEntity);
                        spUtils.setIdentityID(userEntity.getApp_group());
                        spUtils.setUserID(userEntity.getUid());
                        //跳转到主页
                        App.activityManager.finishAllActivity();
                        startNewAcitvity(MainActivity.class);
                    } else {
                        // On first load, only a non-empty real name is copied into the name field.
                        // Otherwise the field is left as it is.
                        if (!StringUtil.isEmpty(userEntity.getRealname())) {
                            mName = userEntity.getRealname();
                            if (!StringUtil.isEmpty(mName))
                                mEditName.setText(mName);
                        }
                    }
                }


            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    // Unlike the other error handlers here, this toast shows the status code
                    // before the message.
                    ToastUtil.show(response.body().status + "   " + response.body().msg);

                }
            }
        });
    }
}
