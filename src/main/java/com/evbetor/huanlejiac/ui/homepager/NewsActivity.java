/*
 * Displays one news item handed over by the caller: onCreate reads a MallNewsModel from the "bean"
 * extra, and initView then fills the image, title, time and content views from it.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.X;

public class NewsActivity extends BaseActivity {

    private NewsActivity mActivity = this;
    private ImageView mIvImg;
    private TextView mIvTitle;
    private TextView mTvTime;
    private TextView mTvContent;
    private HomeBean.MallNewsModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        // Must come before initView, which reads mModel; the launching intent has to carry a
        // serializable MallNewsModel under "bean".
        mModel = (HomeBean.MallNewsModel) getIntent().getSerializableExtra("bean");
        initView();
    }

    private void initView() {
        setTitle("新闻资讯");
        mIvImg = findViewById(R.id.iv_img);
        mIvTitle = findViewById(R.id.iv_title);
        mTvTime = findViewById(R.id.tv_time);
        mTvContent = findViewById(R.id.tv_content);
        mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Every view is filled straight from the passed model, with no request made here.
        X.setImg(this, mIvImg, mModel.getPagePic());
        mIvTitle.setText(mModel.getTitle());
        mTvTime.setText(mModel.getCreateTime());
        mTvContent.setText(mModel.getContent());
    }
}
