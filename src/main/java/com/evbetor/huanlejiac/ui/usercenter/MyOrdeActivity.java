/*
 * Shows the user's orders as six tabs: a tab strip above a view pager, with each page listing the
 * orders for one status code. onCreate reads the starting tab index from the launching intent,
 * sets up the views and then builds the tabs and pages in the same order. Because of that order,
 * index i in mTitles, mTabEntities and mFragments always refers to the same status. A listener on
 * each widget passes every selection to the other, so the tab strip and the pager stay in step.
 * The customer-service link opens a login popup for guests and a phone popup for logged-in users.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MyOrdeActivity extends BaseActivity {


    private CommonTabLayout mCtlTitle;
    private ViewPager mVpContent;
    /**
     * These titles pair by index with the fragments built in initData: for example, index 1 "待付款"
     * pairs with "NOTPAY". Reordering one list means reordering the other.
     */
    private String[] mTitles = {"全部", "待付款", "待发货", "待收货", "已完成", "已取消"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Starting tab index taken from the "type" intent extra, or -1 when the extra is absent.
     */
    private int current;
    private TextView mTvCs;

    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_orde);
        current=getIntent().getIntExtra("type",-1);
        // initView must run first, because initData uses the pager and tab strip that initView
        // looks up.
        initView();
        initData();

        UnicornManager.addUnreadCountChangeListener(listener);
    }

    private void initView() {
        setTitle("我的订单");
        setLeft();

        mVpContent = findViewById(R.id.vp_content);
        mCtlTitle = findViewById(R.id.ctl_title);
        mTvCs = findViewById(R.id.tv_cs);

        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {
                    new LoginPopup(MyOrdeActivity.this).showPopupWindow();
                } else {
                    new CallPhonePopup(MyOrdeActivity.this, "我的订单页").showPopupWindow();
                }
            }
        });
    }

    private void initData() {

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        // The "全部" page gets an empty status string; the other five codes follow the order of
        // mTitles.
        mFragments.add(MyOrdeTypeFragment.newInstance(""));
        mFragments.add(MyOrdeTypeFragment.newInstance("NOTPAY"));
        mFragments.add(MyOrdeTypeFragment.newInstance("NOSEND"));
        mFragments.add(MyOrdeTypeFragment.newInstance("NORCV"));
        mFragments.add(MyOrdeTypeFragment.newInstance("SUCCESS"));
        mFragments.add(MyOrdeTypeFragment.newInstance("CANCELD"));


        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // There are six pages, so a limit of five keeps every page alive from any position, and
        // switching tabs never recreates a list.
        mVpContent.setOffscreenPageLimit(5);
        mCtlTitle.setTabData(mTabEntities);
        // Both widgets get the starting index before any listener is attached, so this first
        // selection fires no cross-callbacks.
        mCtlTitle.setCurrentTab(current);
        mVpContent.setCurrentItem(current);
        // Each widget pushes its selection to the other; together the two listeners keep the strip
        // and the pager on the same index.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCtlTitle.setCurrentTab(position);
            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Serves the prebuilt fragments from mFragments; the page count and titles come from the same
     * index-matched arrays.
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
