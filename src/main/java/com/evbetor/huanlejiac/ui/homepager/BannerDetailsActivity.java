/*
 * Reads a JSON array of image URLs from the launching intent's "pics" extra and shows the images
 * stacked vertically, one WebView per URL, inside a LinearLayout. onCreate parses the extra and
 * calls initView only when it is non-empty, so with no extra the back button, title and image list
 * are never set up. initView hands the parsed list to addImge, which inflates one item row per URL
 * and appends the rows in list order.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.U;

import java.util.ArrayList;
import java.util.List;

public class BannerDetailsActivity extends BaseActivity {
	private LinearLayout mLinearImg;
	private String pics;
	private List<String> bannerList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_banner_details);
		pics = getIntent().getStringExtra("pics");
		if (!TextUtils.isEmpty(pics)) {
			// parseArray replaces the empty default list; for example "[\"a.png\",\"b.png\"]"
			// yields two entries and so two rows.
			bannerList = JSONObject.parseArray(pics,String.class);
			initView();
		}
	}

	private void initView() {
		setLeft();
		setTitle("详情");
		mLinearImg = (LinearLayout) findViewById(R.id.linear_img);

		if (!U.isEmpty(bannerList)) {
			addImge(bannerList);
		}

	}

	//循环添加图片
	private void addImge(List<String> list) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		for (int i = 0; i < list.size(); i++) {
			View view = layoutInflater.inflate(R.layout.item_commdity_list,null);
			final WebView mIvImge = (WebView) view.findViewById(R.id.iv_img);
			String imgUrl=list.get(i);
			// The URL is HTML-escaped before it goes into the src attribute, so quotes or
			// ampersands in it cannot end the attribute early.
			String imgHtml = "<img src=\"" + TextUtils.htmlEncode(imgUrl) + "\" alt=\"\" />";
			// The inline style removes body margins and stretches the image to full width with
			// proportional height, so each row fills the screen width.
			String head = "<html><header><style type=\"text/css\"> body{margin: 0;padding: 0;}img {width:100%;height:auto;margin: 0;padding: 0;display: block;}</style>" +
					"</header><body>";
			String end = "</body></html>";
			String html = head + imgHtml + end;

			mIvImge.loadData(html, "text/html", "UTF-8");
			WebSettings webSettings = mIvImge.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
			webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小。
			//缩放
			webSettings.setSupportZoom(false);// 若为true则页面支持缩放(默认为true)，其中前提是setBuiltInZoomControls为true，否则不起作用
			webSettings.setBuiltInZoomControls(false);// 显示缩放按钮(wap网页不支持).
			//隐藏缩放按钮,前提setBuiltInZoomControls为true，否则不起作用
			webSettings.setDisplayZoomControls(false);
			//设置WebViewClient对象
			mIvImge.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A tapped link is loaded in this same WebView, and returning true marks the
					// navigation as handled here.
					mIvImge.loadUrl(url);
					return true;
				}
			});

			mLinearImg.addView(view);
		}
	}

}
