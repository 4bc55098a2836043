/*
 * Shows two pages, ZxLogListFragment and NewsListFragment, in a ViewPager with a matching tab bar.
 * The launching intent's "index" extra picks the page that opens first. Listeners on the pager and
 * the tabs move each other and record the current page in pos. The customer-service button uses
 * pos to name the page in CallPhonePopup, or shows a login popup when no user is logged in. An
 * unread-count listener is registered with UnicornManager in onCreate and removed in onDestroy.
 */
package com.evbetor.huanlejiac.ui.homepager;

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
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity{
    private CommonTabLayout mCtlTitle;
    /**
     * Tab titles by page index; MyPagerAdapter.getPageTitle indexes this array, so it must match
     * mFragments in length and order.
     */
    private String[] mTitles = {"装修日志", "行业资讯"};
    private ViewPager mVpContent;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Current page index, set from the intent and then updated by both the pager and tab
     * listeners.
     */
    private int pos;
    private TextView mTvCs;
    private List<String> menuStr = New.list();
    private List<Integer> menuInt = New.list();
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_information);
        pos = getIntent().getIntExtra("index", 0);
        initView();
        initData();
        //设置七鱼消息监听
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除七鱼消息监听
        UnicornManager.addUnreadCountChangeListener(listener, false);
    }

    private void initView() {
        setTitle("资讯");
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
    }

    private void initData() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mFragments.add(ZxLogListFragment.newInstance());
        mFragments.add(NewsListFragment.newInstance());

        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mCtlTitle.setTabData(mTabEntities);
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab indicator; a tab tap moves the pager in onTabSelect below,
                // so both views stay on the same page.
                mCtlTitle.setCurrentTab(position);
                pos = position;
            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpContent.setCurrentItem(position);
                pos = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Runs after the listeners are attached, so moving to page 1 also moves the tab through
        // onPageSelected.
        mVpContent.setCurrentItem(pos);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogin()) {

                    new LoginPopup(InformationActivity.this).showPopupWindow();

                    return;
                }
                String goodsName;
                // Page 0 is labelled as the renovation log list and any other page as the industry
                // news list.
                if (pos == 0) {
                    goodsName = "装修日志列表页";
                } else {
                    goodsName = "行业资讯列表页";
                }
                new CallPhonePopup(InformationActivity.this, goodsName).showPopupWindow();
            }
        });

    }

    /**
     * Serves the prebuilt fragments from mFragments by position instead of creating new ones.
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
