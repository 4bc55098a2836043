/*
 * Collection screen with three tabbed fragment pages and a right-hand header button that toggles a
 * shared management mode. onCreate builds the three fragments before initView and initData,
 * because initData adds them to the pager's list. The button flips isDelete, recolours itself and
 * passes the flag to all three fragments. Switching page or tab turns the mode off and tells only
 * the fragment at the new position. An event with the "刷新界面" key can set the flag from outside,
 * and getIsDelete exposes it.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseActivity {

    private TextView mVright;
    private CommonTabLayout mCtlTitle;
    private ViewPager mVpContent;
    private String[] mTitles = {"方案", "商品", "惠装"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private MyPlanFragment myPlanFragment;
    private MyProdutFragment myProdutFragment;
    private MyPackFragment myPackFragment;
    /**
     * Single flag shared by all three pages; true while management mode is on and the button shows
     * the highlight colour.
     */
    private boolean isDelete = false;  //管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        myPlanFragment = new MyPlanFragment();
        myProdutFragment = new MyProdutFragment();
        myPackFragment = new MyPackFragment();
        initView();
        initData();
    }

    @Override
    public void onRightClick(View view) {
        // Toggles the mode: highlight colour when turning it on, normal colour when turning it
        // off.
        if (!isDelete) {
            mVright.setTextColor(getResources().getColor(R.color.yellow_color));
            isDelete = true;
        } else {
            mVright.setTextColor(getResources().getColor(R.color.content_text_color));
            isDelete = false;
        }

        // Every fragment receives the same new value, whichever page is showing.
        if (myPlanFragment != null) {
            myPlanFragment.isCancel(isDelete);
        }
        if (myProdutFragment != null) {
            myProdutFragment.isProdutCancel(isDelete);
        }
        if (myPackFragment != null) {
            myPackFragment.isCancel(isDelete);
        }
    }

    private void initView() {
        setTitle("收藏");
        setLeft();
        mVright = (TextView) find(R.id.v_right);
        mVright.setText("管理");
        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
        mVright.setVisibility(View.VISIBLE);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
    }

    private void initData() {

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        // The order here must match mTitles, since the adapter takes the fragment from this list
        // and the page title from mTitles by the same index.
        mFragments.add(myPlanFragment);
        mFragments.add(myProdutFragment);
        mFragments.add(myPackFragment);
        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 covers every other page from any position, so none of the three fragments
        // is destroyed while swiping.
        mVpContent.setOffscreenPageLimit(3);
        mCtlTitle.setTabData(mTabEntities);
        // Keeps the tab strip in step with swipes; landing on any page ends management mode and
        // tells that page's fragment.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCtlTitle.setCurrentTab(position);
                switch (position) {
                    case 0:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myPlanFragment != null) {
                            myPlanFragment.isCancel(isDelete);
                        }
                        break;
                    case 1:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myProdutFragment != null) {
                            myProdutFragment.isProdutCancel(isDelete);
                        }
                        break;
                    case 2:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myPackFragment != null) {
                            myPackFragment.isCancel(isDelete);
                        }
                        break;
                }

            }
        });
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Changing the pager item also fires onPageSelected above, so a tab tap that
                // changes the page runs the same reset from both listeners.
                mVpContent.setCurrentItem(position);
                switch (position) {
                    case 0:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myPlanFragment != null) {
                            myPlanFragment.isCancel(isDelete);
                        }
                        break;
                    case 1:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myProdutFragment != null) {
                            myProdutFragment.isProdutCancel(isDelete);
                        }
                        break;
                    case 2:
                        mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                        isDelete = false;
                        if (myPackFragment != null) {
                            myPackFragment.isCancel(isDelete);
                        }
                        break;
                }
            }

            // Tapping the current tab again does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Runs on whichever thread posts the event. The value is cast to boolean, and the button
     * returns to the normal colour whatever that value is.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "刷新界面":
                isDelete = (boolean) msg.getValue();
                mVright.setTextColor(getResources().getColor(R.color.content_text_color));
                break;
        }
    }


    /**
     * Serves fragments from mFragments and titles from mTitles by the same index, so the two must
     * stay the same length.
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

    /**
     * Exposes the current management mode to callers outside the activity.
     */
    public boolean getIsDelete() {
        return isDelete;
    }
}
