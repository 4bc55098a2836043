/*
 * Extends the SDK WebView with a thin horizontal progress bar pinned to its top edge, and turns on
 * JavaScript, DOM storage, wide viewport and overview mode. It installs its own chrome client,
 * which drives the bar and forwards the progress and title callbacks to any client set later
 * through setWebChromeClient.
 */
package com.evbetor.huanlejiac.view.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 顶部带加载进度条的 WebView（X5），开启了 JavaScript 与 DOM storage
 */
public class ProgressWebView extends WebView {
    private final ProgressBar mProgressBar;
    /**
     * Client supplied by the caller; only progress and title events reach it, since the internal
     * client forwards nothing else.
     */
    private WebChromeClient mChromeClient;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The progress layer is clipped horizontally from the start edge by the bar's level, over
        // a transparent background layer.
        Drawable progress = new ClipDrawable(new ColorDrawable(Color.parseColor("#E8542E")), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), progress});
        // These ids tell ProgressBar which layer is the background and which one to clip as
        // progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        mProgressBar.setProgressDrawable(layers);
        // The height is 3 dp in pixels, truncated: at density 2.75 that is 8 px.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again when a later load reports less.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                if (mChromeClient != null)
                    mChromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mChromeClient != null)
                    mChromeClient.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 外面设的 WebChromeClient 也会收到进度和标题
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Does not replace the internal client; it only stores the client to forward to, and null
        // stops forwarding.
        mChromeClient = client;
    }
}
