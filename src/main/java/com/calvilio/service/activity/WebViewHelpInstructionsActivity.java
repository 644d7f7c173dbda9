/*
 * Shows a help page from the link extra in a WebView set up like WebViewActivity, with in-view
 * navigation, a load progress bar and pull-down reload of the same link. Unlike that screen, the
 * back key walks back through the WebView's history and leaves the activity only once there is no
 * earlier page.
 */
package com.calvilio.service.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;

public class WebViewHelpInstructionsActivity extends BaseActivity {
    private String link;
    WebView webView;
    ProgressBar progressBar;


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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history: after following two links, two presses return to
        // the first page and a third falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        headerLayout.showTitle("帮助说明");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // link is read once here and reused by the refresh listener.
        link = getIntent().getStringExtra("link");
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        webView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Zoom gestures stay on with the on-screen buttons hidden, and wide viewport plus overview
        // mode fit wide pages to the screen width.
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
        // Plugin state is set on the same settings object as above, before the first load.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        Log.e("link",link);
        webView.loadUrl(link);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides when progress reaches 100 and shows again when a later load
                // reports less.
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

        // The layout is held only in this local; the listener receives it as its parameter.
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh gesture finishes at once while the page keeps loading under the
                // progress bar.
                webView.loadUrl(link);
                refreshLayout.setNoMoreData(false);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
