/*
 * Hosts the five-tab main screen: a bottom CommonTabLayout swaps five fragments into
 * R.id.fl_change and restyles the status bar for each tab. onCreate builds the views and tabs,
 * requests the menu list and caches its style list, publishes itself in the static instance, and
 * opens the UnicornManager session when the intent carries the Unicorn notification extra. Other
 * code picks a tab either through switchTab right away or by posting an EventMessage with key
 * selectTab, which is stored and applied on the next onResume. Back must be pressed twice within
 * two seconds to finish.
 */
package com.evbetor.huanlejiac.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.GoodsScreenBean;
import com.evbetor.huanlejiac.bean.MsgTypeBean;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.cart.CartFragment;
import com.evbetor.huanlejiac.ui.goods.MallFragment;
import com.evbetor.huanlejiac.ui.homepager.HomepagerFrament;
import com.evbetor.huanlejiac.ui.kindlypack.DesignFragment;
import com.evbetor.huanlejiac.ui.popup.CallPhonePopup;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.usercenter.NewUserCenterFragment;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Set by the first back press and cleared by a runnable 2000 ms later; a second press while it
     * is true finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private CommonTabLayout mTabBottom;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TextView mTvCs;
    /**
     * Tab to show; starts at 0, is replaced by a selectTab event and is applied in onResume.
     */
    private int defauIndex = 0;

    /**
     * Titles and both icon arrays are read by the same index in initData, so all three must keep
     * the same length and the same order as the fragments added there.
     */
    private String[] mTitles = {
            "首页", "设计", "商城", "购物车", "我的"
    };
    private int[] mIconUnselectIds = {
            R.drawable.ic_1_normal, R.drawable.ic_2_normal,
            R.drawable.ic_3_normal, R.drawable.ic_4_normal, R.drawable.ic_5_normal};
    private int[] mIconSelectIds = {
            R.drawable.ic_1_selected, R.drawable.ic_2_selected,
            R.drawable.ic_3_selected, R.drawable.ic_4_selected, R.drawable.ic_5_selected};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Static; holds the most recently created MainActivity until it is destroyed.
     */
    public static Context instance;
    /**
     * True once a selectTab event has arrived and onResume has not yet applied it.
     */
    private boolean selectTab = false;
    // 未读消息数量观察者实现
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already built the shared ImmersionBar; this takes the same object, resets
        // it and re-initialises it with a transparent status bar.
        mImmersionBar = getImmersionBar();
        mImmersionBar.reset().statusBarDarkFont(true, 0.2f).keyboardEnable(true).transparentStatusBar().init();
        // setContentView also runs the base title-bar setup; initView must follow it to find the
        // tab layout, and initData needs mTabBottom from initView.
        setContentView(R.layout.act_main);
        initView();
        initData();
        postRefresh();
        // Set only after the tabs and the network request are started, and cleared in onDestroy
        // only while it still points to this activity.
        this.instance = this;
        parseIntent();
        // 注册未读消息数量观察者
        UnicornManager.addUnreadCountChangeListener(listener);
    }

    public Context getInstance() {
        return instance;
    }

    /**
     * Holds the same ImmersionBar as the base class, so the tab listener changes the bar
     * configured in onCreate.
     */
    public ImmersionBar mImmersionBar;

    private void initView() {
        mTabBottom = (CommonTabLayout) findViewById(R.id.tab_bottom);
        mTvCs = (TextView) findViewById(R.id.tv_cs);
    }

    private void initData() {
        mFragments.add(HomepagerFrament.newInstance());
        mFragments.add(DesignFragment.newInstance());
        mFragments.add(MallFragment.newInstance());
        mFragments.add(CartFragment.newInstance());
        mFragments.add(NewUserCenterFragment.newInstance());
        for (int i = 0; i < mTitles.length; i++) {
            // Tab i pairs mTitles[i] with mIconSelectIds[i] and mIconUnselectIds[i]; for example,
            // tab 3 is titled 购物车 and uses ic_4_selected and ic_4_normal.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // Fragments are shown in R.id.fl_change in list order, which must match the tab order.
        mTabBottom.setTabData(mTabEntities, this, R.id.fl_change, mFragments);
        mTabBottom.setCurrentTab(defauIndex);
        mTabBottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Dark status bar font on tabs 0–3, light on tab 4. Tab 1 turns keyboardEnable off
                // on the shared builder, and the other tabs turn it back on.
                switch (position) {
                    case 0:
                    case 2:
                    case 3:
                        mImmersionBar.statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
                        break;
                    case 1:
                        mImmersionBar.statusBarDarkFont(true, 0.2f).keyboardEnable(false).init();
                        break;
                    case 4:   //个人中心page
                        mImmersionBar.statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mTvCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login popup; logged-in users get the call popup with a null
                // MsgTypeBean and the string 首页.
                if (!User.isLogin()) {
                    new LoginPopup(MainActivity.this).showPopupWindow();
                } else {
                    new CallPhonePopup(MainActivity.this, (MsgTypeBean) null, "首页").showPopupWindow();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms shows the toast and sets the flag, a press at 1500 ms finishes,
        // but a press at 2500 ms finds the flag cleared and shows the toast again.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        showToast("再按一次退出程序");

        // The Handler is created on the main thread, so the reset runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * 获取主菜单
     */
    private GoodsScreenBean mBean;

    private void postRefresh() {
        Map<String, String> map = New.map();
        // The request sends an empty parameter map.
        X.post(NetConfig.FIND_MENU_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // The style list is stored as a JSON string under the key styleList.
                mBean = New.parse(response, GoodsScreenBean.class);
                SPHelper.put("styleList", JSON.toJSONString(mBean.getStyleList()));
            }

            @Override
            public void onErrorResponse(String error) {
                // The error body is parsed as BaseBean and its message shown; an empty message
                // falls back to the plain fail toast through showFailToast.
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a tab picked by a selectTab event once, then clears the request.
        if (selectTab) {
            selectTab = false;
            mTabBottom.setCurrentTab(defauIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册
        UnicornManager.addUnreadCountChangeListener(listener, false);
        // Clears the static reference only if a newer MainActivity has not already replaced it.
        if (instance == this) instance = null;
    }

    /**
     * 切换tab
     *
     * @param num
     */
    public void switchTab(int num) {
        // Switches at once, unlike the selectTab event, which waits for onResume.
        mTabBottom.setCurrentTab(num);
    }

    /**
     * POSTING runs on the poster's thread, so this only records the request and the tab change
     * happens on the main thread in onResume; other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            case "selectTab":
                selectTab = true;
                // The event value is cast to int and used as the tab index, from 0 to 4.
                defauIndex = (int) event.getValue();
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because parseIntent reads getIntent().
        setIntent(intent);
        parseIntent();
    }

    private void parseIntent() {
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            UnicornManager.inToUnicorn(this, null, "首页");
            // Replacing the intent with an empty one stops a later parseIntent call from opening
            // the session again for the same notification.
            setIntent(new Intent());
        }
    }
}
