/*
 * Shows the page named by the link extra in a WebView, keeping navigation inside it, with a
 * progress bar driven by load progress and a pull-down gesture that reloads the same link. The
 * header's right button opens a confirmation dialog whose confirm action only closes it and shows
 * a second dialog. The class also holds a two-step HTTP chain: sendWxTemplateMessage requests an
 * access token and, when the reply parses, passes it to wxsend, which posts it to the
 * template-send endpoint and logs the reply.
 */
package com.calvilio.service.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    private String link;
    WebView webView;
    ProgressBar progressBar;
    private RefreshLayout refreshLayout;


    @Override
    public int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initAction() {

    }

    @Override
    public void initData() {

    }
    private static Activity activity;
    @Override
    public void initView() {
        activity=this;
        headerLayout.showTitle("资讯");
        headerLayout.showColocr(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout.showRightTextButton2("投诉",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touching outside does not close this dialog, so it is closed through its
                // buttons.
                SweetAlertDialog sad = new SweetAlertDialog(WebViewActivity.this, SweetAlertDialog.WARNING_TYPE);
                sad.setTitleText("是否投诉?");
                sad.setConfirmText("确认");
                sad.setCancelText("取消");
                sad.setCanceledOnTouchOutside(false);
                sad.show();
                sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sad.dismiss();
                    }
                });
                sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sad.dismiss();
                        // Confirming closes the first dialog and opens a new one of type 2 whose
                        // own listener just dismisses it; no request is made here.
                        new SweetAlertDialog(WebViewActivity.this, 2).setTitleText("投诉成功").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();

                    }
                });
            }
        });
        // link is read once here and reused by the refresh listener.
        link = getIntent().getStringExtra("link");

        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        webView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Zoom gestures stay enabled while the on-screen buttons are hidden below, and wide
        // viewport with overview mode fits wide pages to the screen width.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSettings.setUseWideViewPort(true);
        //不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列居中
        webView.requestFocus();//触摸焦点起作用

        //不调用第三方浏览器即可进行界面反映，可以监听到页面的变化
        //复写方法-确保点击网页里面的链接还是在当前的WebView里跳转, 不会打开系统原装浏览器
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
                //则要返回true,不接管则返回false
                view.loadUrl(url);
                return true;
            }
        });
        Log.e("link",link);
        webView.loadUrl(link);
        // Progress runs from 0 to 100: the bar hides at 100 and reappears on the next load, such
        // as a refresh, as soon as progress is below 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is finished right after the reload starts, not when the
                // page finishes; the progress bar shows the actual load.
                webView.loadUrl(link);
                refreshLayout.setNoMoreData(false);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // Only pull-down refresh is used here, with load-more turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
    public   void sendWxTemplateMessage(){
        // Requests an access token with the client_credential grant, sending appid and secret as
        // form parameters; the request is tagged with this activity and shares its cache key with
        // the send request.
        PostRequest stringPostRequest = OkGo.post("https://api.weixin.qq.com/cgi-bin/token")//
                .tag(this)//
                .cacheKey("cachePostKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("grant_type", "client_credential", new boolean[0])//
                .params("appid", "YOUR_WECHAT_APP_ID", new boolean[0])//
                .params("secret", "YOUR_WECHAT_APP_SECRET", new boolean[0]);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A reply without access_token throws JSONException, which is printed, and
                    // wxsend is then not called.
                    JSONObject jsonObj = new JSONObject(s);

                    wxsend(jsonObj.getString("access_token"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    private void wxsend(String accessToken) {

        // The token is the only parameter posted, and the response body is written to the log.
        PostRequest stringPostRequest = OkGo.post("https://api.weixin.qq.com/cgi-bin/message/wxopen/template/send")//
                .tag(this)//
                .cacheKey("cachePostKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("access_token", accessToken, new boolean[0]);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("jsonsss         ", s);


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });

    }
}
