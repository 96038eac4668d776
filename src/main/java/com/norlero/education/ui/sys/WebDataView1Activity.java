/*
 * Shows either a server-provided agreement or an arbitrary URL in a WebView, chosen by the
 * "content" extra. initView reads the title and content extras, builds a PageLayout over the
 * content area and sets up the WebView. The content values "register_agreement" and
 * "user_agreement" go through getConfigAgreement, which posts that value as "type" and loads the
 * returned markup while PageLayout shows loading, empty or error states. Any other non-empty
 * content is loaded as a URL. onDestroy tears the WebView down.
 */
package com.norlero.education.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.entity.AgreementEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.pagelayout.PageLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class WebDataView1Activity extends BaseActivity {
    PageLayout pageLayout;
    WebView mWebView;
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    private CustomShareDialog1 customShareDialog;
    private String share_desc;
    private int like_num;
    private int unlike_num;
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private String title = "";
    private String content;


    /**
     * Starts this screen with the two values stored under the TITLE and CONTENT extra keys that
     * initView reads back.
     */
    public static void newInstance(Context mContext,
                                   String title, String content) {
        Intent intent = new Intent(mContext, WebDataView1Activity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        PageSwitchUtil.start(mContext, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_web_data_view1;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("");
        getBaseTitleBar().setLeftDrawable(R.mipmap.ic_close);

        content = getIntent().getStringExtra(CONTENT);

        title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            // Titles longer than 15 characters are cut to their first 14 characters, so a
            // 20-character title shows characters 0–13, while a title of exactly 15 is shown
            // whole.
            if (title.length() > 15) {
                setTitleTxt(title.substring(0, 14));
            } else {
                setTitleTxt(title);
            }
        } else {
            setTitleTxt("");
        }

        // The retry listener re-issues the agreement request with the same content value.
        pageLayout = new PageLayout.Builder(this)
                .initPage(layoutContent)
                .setOnRetryListener(new PageLayout.OnRetryClickListener() {
                    @Override
                    public void onRetry() {
                        getConfigAgreement(content);
                    }
                })
                .create();

        // With empty or missing content, mWebView stays null and nothing is loaded; onDestroy
        // checks for that null.
        if (!TextUtils.isEmpty(content)) {
            // The WebView must be assigned before getConfigAgreement runs, because its success
            // callback calls mWebView.loadData.
            mWebView = (WebView) findViewById(R.id.webView);
            // A plain WebViewClient keeps page navigation inside this WebView instead of handing
            // links to an external browser.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.getSettings().setDefaultTextEncodingName(
                    "UTF-8");//设置默认为utf-8

            switch (content) {
                case "register_agreement":
                    getConfigAgreement(content);
                    break;
                case "user_agreement":
                    getConfigAgreement(content);
                    break;
                default:
                    // Any other content is treated as a URL and loaded directly.
                    mWebView.loadUrl(content);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroying it; nulling the field marks it as gone.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    /**
     * Puts the page into its loading state, then posts the agreement type. A non-empty agreement
     * hides the PageLayout and is loaded as markup with the mime type from resources; a null body,
     * null data or empty text shows the empty state, and a request error shows the error state
     * with retry.
     */
    private void getConfigAgreement(String type) {
        pageLayout.showLoading();

        HttpParams params = new HttpParams();
        params.put("type", type);
        HttpRequestUtil.post(mContext,
                "http://www.edu-platform.example/api/config/getAgreement", mContext.hashCode(),
                params,
                new JsonCallback<ResponseBean<AgreementEntity>>() {
                    @Override
                    public void onSuccess(
                            Response<ResponseBean<AgreementEntity>> response) {
                        if (response.body() != null && response.body().data != null && !TextUtils.isEmpty
                                (response.body().data.getAgreement())) {
                            pageLayout.hide();
                            mWebView.loadData(response.body().data.getAgreement(), getString(R.string.mime_type), null);
                        } else {
                            pageLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<AgreementEntity>> response) {
                        super.onError(response);
                        pageLayout.showError();
                    }

                });
    }
}
