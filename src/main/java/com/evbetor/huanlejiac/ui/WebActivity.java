package com.evbetor.huanlejiac.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.view.web.ProgressWebView;

public class WebActivity extends BaseActivity {
    private ProgressWebView mWebView;
    private String title;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to a fixed default title.
        if(TextUtils.isEmpty(title)){
            title="外部链接";
        }
        url = getIntent().getStringExtra("url");
        initView();
        initData();
        mWebView.loadUrl(url);
    }

    private void initView() {
        setTitle(title);
        mWebView = (ProgressWebView) findViewById(R.id.web_view);
    }
    private void initData() {
        L.e("url >"+url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This tests the activity's starting url, not the requested one. When the start is
                // http or https, every in-page navigation loads the starting address again and the
                // link is not followed.
                if (!WebActivity.this.url.startsWith("http://") && !WebActivity.this.url.startsWith("https://")) {
                    return false;
                }
                view.loadUrl(WebActivity.this.url);
                mWebView.stopLoading();
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are refused rather than shown.
                handler.cancel();
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the screen only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
