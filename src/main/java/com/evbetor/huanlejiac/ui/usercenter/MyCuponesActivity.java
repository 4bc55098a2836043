/*
 * Coupon screen with two tabbed pages, each a MyCuponesFragment created with a type key. initData
 * builds the tab entries from mTitles and the fragments in the same order. It then wires the pager
 * and the tab strip so that a swipe moves the tab and a tab tap moves the page.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MyCuponesActivity extends BaseActivity {

    private CommonTabLayout mCtlTitle;
    private ViewPager mVpContent;
    private String[] mTitles = {"折扣券", "满减券"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycupones);
        initView();
        initData();

    }

    private void initView() {
        setTitle("我的优惠券");
        setLeft();
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
    }

    private void initData() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        // The first fragment gets "discount" and the second "reduction", matching the order of
        // mTitles.
        mFragments.add(MyCuponesFragment.newInstance("discount"));
        mFragments.add(MyCuponesFragment.newInstance("reduction"));
        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 3 keeps both alive at all times.
        mVpContent.setOffscreenPageLimit(3);
        mCtlTitle.setTabData(mTabEntities);
        // Swipes update the selected tab.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCtlTitle.setCurrentTab(position);
            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager; tapping the current tab again does nothing.
                mVpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Fragments and titles are looked up by the same index in mFragments and mTitles, so both must
     * keep the same order and length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
