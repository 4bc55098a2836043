/*
 * Shows a full-screen, swipeable set of four guide images with a dot indicator. The join button
 * appears only on the last image, and both it and the skip button lead to goToMain. goToMain saves
 * the current version code in SPHelper before opening MainActivity and closing the guide.
 */
package com.evbetor.huanlejiac.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.U;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    private ViewPager mGuideViewPager;
    private FixedIndicatorView mGuideIndicator;
    private TextView mTvJoin;
    private TextView tv_skip;
    private int[] mImages;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Adapter fed by mImages; pages and dots are inflated only when no recycled view is supplied.
     */
    private IndicatorViewPager.IndicatorPagerAdapter mAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = U.getView(R.layout.view_guide_dot, container);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            //新建一个View用于滑动
            if (convertView == null) {
                convertView = U.getView(R.layout.view_guide_img, container);
            }
            ImageView imageView = convertView.findViewById(R.id.iv_img);
            // Recycled page views are reused, so the image is set on every call and not only after
            // inflation.
            imageView.setImageResource(mImages[position]);
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so all pages are rebuilt
            // after a data-set change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Reads mImages, which initImgs must fill before setAdapter is called.
            return mImages.length;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        // Hides the status and navigation bars while the guide is shown.
        getImmersionBar().reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // Must run first, because setAdapter below calls getCount, which reads mImages.
        initImgs();
        mGuideViewPager = findViewById(R.id.guide_viewPager);
        mGuideIndicator = findViewById(R.id.guide_indicator);
        mTvJoin = findViewById(R.id.tv_join);

        mIndicatorViewPager = new IndicatorViewPager(mGuideIndicator, mGuideViewPager);
        mIndicatorViewPager.setAdapter(mAdapter);

        mGuideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //设置立即体验的显示
                if (position == (mImages.length - 1)) {
                    // With four images the join button shows only at position 3 and hides again
                    // when the user swipes back.
                    mTvJoin.setVisibility(View.VISIBLE);
                } else {
                    mTvJoin.setVisibility(View.GONE);
                }
            }
        });
        mTvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        // Saves the current version code under versionCode before leaving; finish then removes the
        // guide from the back stack.
        SPHelper.put("versionCode", U.getVersionCode());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化引导图片
     */
    private void initImgs() {
        // Page order and count follow this array; adding an image adds both a page and a dot.
        mImages = new int[]{R.drawable.bg_guide_1, R.drawable.bg_guide_2, R.drawable.bg_guide_3, R.drawable.bg_guide_4};
    }

}
