/*
 * Hosts three GrayGoodsFragment pages for one plan id, one page per plan type, under the tabs 全屋,
 * 软装 and 家具. The intent supplies the plan id, the starting tab index as a string, and a design
 * flag that is passed to every page. The tab bar and the ViewPager drive each other, and indexs
 * follows the shown page so getCruuentType can report its type. The customer-service text opens a
 * call popup for logged-in users and a login popup for everyone else.
 */
package com.evbetor.huanlejiac.ui.goods;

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

public class GrayGoodsActivity extends BaseActivity {

    private CommonTabLayout mCtlTitle;
    public ViewPager mVpContent;
    private TextView mTvCs;
    /**
     * mTitles, planTypeList and the fragment order in initTab are parallel by index. Reordering
     * one of them means reordering all three.
     */
    private String[] mTitles = {"全屋", "软装", "家具"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String mProgId = "";
    private String[] planTypeList = new String[]{"prog", "prog-rz", "prog-fur"};
    private int  indexs = 0;
    private boolean isDesig = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gray_goods);
        mProgId = getIntent().getStringExtra("id");
        // Integer.parseInt throws when "pos" is missing or not numeric, so callers must pass it as
        // a string such as "1". The value must be 0 to 2, because it indexes planTypeList and
        // selects the tab.
        indexs = Integer.parseInt(getIntent().getStringExtra("pos"));
        isDesig = getIntent().getBooleanExtra("isDesign",false);
        initView();
        // The same listener instance is handed to UnicornManager here and again, with false, in
        // onDestroy.
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnicornManager.addUnreadCountChangeListener(listener,false);
    }

    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {

        }
    };

    private void initView() {
        setLeft();
        setTitle("商品");
        mCtlTitle =  findViewById(R.id.ctl_title);
        mVpContent = findViewById(R.id.vp_content);
        mTvCs = (TextView)findViewById(R.id.tv_cs);
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!User.isLogin()){
                    new LoginPopup(GrayGoodsActivity.this).showPopupWindow();
                    return;
                }
              CallPhonePopup callPhonePopup = new CallPhonePopup(GrayGoodsActivity.this,"方案商品页");
                callPhonePopup.showPopupWindow();
            }
        });
        initTab();
    }

    private void initTab() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mFragments.add(GrayGoodsFragment.newInstance(mProgId, "prog",isDesig));
        mFragments.add(GrayGoodsFragment.newInstance(mProgId, "prog-rz",isDesig));
        mFragments.add(GrayGoodsFragment.newInstance(mProgId, "prog-fur",isDesig));
        mVpContent.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs never
        // recreates a page.
        mVpContent.setOffscreenPageLimit(3);
        mCtlTitle.setTabData(mTabEntities);
        // The starting page is set before the page listener is attached, so indexs already holds
        // the value from the intent.
        mCtlTitle.setCurrentTab(indexs);
        mVpContent.setCurrentItem(indexs);
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                mCtlTitle.setCurrentTab(pos);
                // A tab tap calls setCurrentItem, which lands here. That means both swipes and tab
                // taps update indexs.
                indexs = pos;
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
     * Returns the plan type of the visible page. For example, when indexs is 2 it returns
     * "prog-fur".
     */
    public String getCruuentType(){
        return  planTypeList[indexs];
    }

    /**
     * getItem hands back the fragments already built in initTab instead of creating new ones.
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
