/*
 * Builds a mall screen: a pull-to-refresh layout around a scroll view holding a header of eight
 * category buttons, a two-tab strip and a pager with a package-list fragment and a
 * recommended-goods fragment. Two tab layouts and the pager stay in step through select listeners.
 * A separate top tab container is shown only once scrolling passes the measured header offset.
 * Pull-to-refresh and load-more are forwarded to whichever child the current page selects, and
 * each child ends the refresh animation through a DimssCallBack. Each time the fragment is shown
 * again, it measures the header and gives both children the height left below it.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TabEntity;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.DimssCallBack;
import com.evbetor.huanlejiac.view.ViewPagerForScrollView;
import com.evbetor.huanlejiac.view.tablayout.CommonTabLayout;
import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MallFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mRlContentTab;

    private CommonTabLayout mCtlTab;
    private CommonTabLayout mCtlTitle;

    private String[] mTitles = {"惠装套餐", "推荐商品"};
    private SmartRefreshLayout mRfSrl;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    public ViewPagerForScrollView mVpContent;
    private KindPackageFragment kindPackageFragment;
    private RelatedGoodsFragment relatedGoodsFragment;
    private TextView mTvBtn1;
    private TextView mTvBtn2;
    private TextView mTvBtn3;
    private TextView mTvBtn4;
    private TextView mTvBtn5;
    private TextView mTvBtn6;
    private TextView mTvBtn7;
    private TextView mTvBtn8;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private View mStatusBar;

    /**
     * Static handle to the most recently created instance, set in onCreateViewLazy and overwritten
     * every time a view is created here.
     */
    public static MallFragment getInstes;
    private NestedScrollView mNestSrcoll;
    private RelativeLayout mRlTopTab;

    /**
     * Top offset of rl_conent_tab inside the scroll content, measured in onHiddenChanged; it stays
     * 0 until then, and while it is 0 the scroll listener keeps the top tab container hidden.
     */
    private int mHeaderViewHeight = 0;
    /**
     * Pager position that decides which child a pull-to-refresh reaches: 0 goes to the package
     * fragment, any other value to the goods fragment.
     */
    private int refreshIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView, because every lookup there reads the inflated
        // views; initOnClick must follow initView, because the eight buttons are null until it
        // runs.
        setContentView(R.layout.fmt_mall_list);
        getInstes = this;
        initView();
        initOnClick();
    }

    private void initOnClick() {
        mTvBtn1.setOnClickListener(this);
        mTvBtn2.setOnClickListener(this);
        mTvBtn3.setOnClickListener(this);
        mTvBtn4.setOnClickListener(this);
        mTvBtn5.setOnClickListener(this);
        mTvBtn6.setOnClickListener(this);
        mTvBtn7.setOnClickListener(this);
        mTvBtn8.setOnClickListener(this);
    }

    private void initView() {
        mStatusBar = find(R.id.v_statusbar);

        mRlContentTab = (RelativeLayout) findViewById(R.id.rl_conent_tab);
        mRlTopTab = (RelativeLayout) findViewById(R.id.rl_top_tab);

        mNestSrcoll = (NestedScrollView) findViewById(R.id.nest_srcoll);

        mCtlTitle = (CommonTabLayout) findViewById(R.id.ctl_title);
        mCtlTab = (CommonTabLayout) findViewById(R.id.ctl_tab);

        mTvBtn1 = (TextView) findViewById(R.id.tv_btn1);
        mTvBtn2 = (TextView) findViewById(R.id.tv_btn2);
        mTvBtn3 = (TextView) findViewById(R.id.tv_btn3);
        mTvBtn4 = (TextView) findViewById(R.id.tv_btn4);
        mTvBtn5 = (TextView) findViewById(R.id.tv_btn5);
        mTvBtn6 = (TextView) findViewById(R.id.tv_btn6);
        mTvBtn7 = (TextView) findViewById(R.id.tv_btn7);
        mTvBtn8 = (TextView) findViewById(R.id.tv_btn8);
        mVpContent = (ViewPagerForScrollView) findViewById(R.id.vp_content);

        mNestSrcoll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // With mHeaderViewHeight = 600, scrollY 599 hides the top container and 600 shows
                // it; the > 0 check keeps it hidden before the header has been measured.
                mRlTopTab.setVisibility(mHeaderViewHeight > 0 && scrollY >= mHeaderViewHeight ? View.VISIBLE : View.GONE);
            }
        });
        mRfSrl = (SmartRefreshLayout) findViewById(R.id.sfl_swipe);
        // Load-more starts off because page 0 is shown first; only onPageSelected turns it back
        // on, for page 1.
        mRfSrl.setEnableLoadMore(false);
        mRfSrl.setDisableContentWhenRefresh(true);  //当启用用刷新/加载时禁止操作内容视图
        mRfSrl.setDisableContentWhenLoading(true);
        mRfSrl.setRefreshHeader(new MaterialHeader(getActivity()).setColorSchemeColors(getResources().getColor(R.color.black)));
        mRfSrl.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRfSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh animation stops only when the chosen child calls closeRefresh, which
                // calls finishRefresh(true); if that child is null the refresh is never finished
                // here.
                if (refreshIndex == 0) {
                    if (kindPackageFragment != null)
                        kindPackageFragment.postRefresh();
                } else {
                    if (relatedGoodsFragment != null)
                        relatedGoodsFragment.postRefresh();
                }
            }


        });
        mRfSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Only the goods page pages its data, and it is given the refresh layout so it can
                // end the loading state itself.
                if (relatedGoodsFragment != null)
                    relatedGoodsFragment.postLoadMore(mRfSrl);
            }
        });
        setStatusBarHeight();
        initTab();
    }


    /**
     * Sizes the placeholder view to the status bar height reported by BarConfig, so the content
     * below leaves room for the system bar.
     */
    private void setStatusBarHeight() {
        BarConfig config = new BarConfig(getActivity());
        config.getStatusBarHeight();
        //设置高度
        ViewGroup.LayoutParams lp = mStatusBar.getLayoutParams();
        lp.height = config.getStatusBarHeight();
        mStatusBar.setLayoutParams(lp);
    }

    private void initTab() {
        // Both tab layouts are given this same entity list, one entry per title, with both icon
        // arguments set to 0.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        kindPackageFragment = KindPackageFragment.newInstance(new DimssCallBack() {
            @Override
            public void closeRefresh() {
                mRfSrl.finishRefresh(true);
            }
        });
        // Unlike the package fragment, the goods fragment also receives the refresh layout, which
        // it needs for postLoadMore.
        relatedGoodsFragment = RelatedGoodsFragment.newInstance(mRfSrl, new DimssCallBack() {
            @Override
            public void closeRefresh() {
                mRfSrl.finishRefresh(true);
            }
        });

        mFragments.add(kindPackageFragment);
        mFragments.add(relatedGoodsFragment);
        mVpContent.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Each page change, from a swipe or from setCurrentItem, lands here, so this is where
        // load-more is enabled only for page 1 and both tab layouts are brought to the same tab.
        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mRfSrl.setEnableLoadMore(position == 1);
                refreshIndex = position;
                mCtlTab.setCurrentTab(position);
                mCtlTitle.setCurrentTab(position);
                mVpContent.resetHeight(position);
            }
        });
        mCtlTab.setTabData(mTabEntities);
        mCtlTitle.setTabData(mTabEntities);
        mCtlTitle.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only disabling is done here, for page 0; enabling load-more for page 1 is left
                // to onPageSelected.
                if (position == 0)
                    mRfSrl.setEnableLoadMore(false);
                refreshIndex = position;
                mVpContent.resetHeight(position);
                mVpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mCtlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Unlike the title tabs, this listener leaves refreshIndex to onPageSelected.
                if (position == 0)
                    mRfSrl.setEnableLoadMore(false);
                mVpContent.resetHeight(position);
                mVpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The pager is sized for page 0 first, since that page is what shows before any tab or
        // swipe.
        mVpContent.resetHeight(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn1:
                Intent tv_btn1 = new Intent(getActivity(), MallListActivity.class);
                tv_btn1.putExtra("tilte", "家具");
                startActivity(tv_btn1);
                break;
            case R.id.tv_btn2:
                Intent tv_btn2 = new Intent(getActivity(), MallListActivity.class);
                tv_btn2.putExtra("tilte", "灯饰");
                startActivity(tv_btn2);
                break;
            case R.id.tv_btn3:
                Intent tv_btn3 = new Intent(getActivity(), MallListActivity.class);
                tv_btn3.putExtra("tilte", "软装");
                startActivity(tv_btn3);
                break;
            case R.id.tv_btn4:
                Intent tv_btn4 = new Intent(getActivity(), MallListActivity.class);
                tv_btn4.putExtra("tilte", "墙纸");
                startActivity(tv_btn4);
                break;
            case R.id.tv_btn5:
                Intent tv_btn5 = new Intent(getActivity(), MallListActivity.class);
                tv_btn5.putExtra("tilte", "家电");
                startActivity(tv_btn5);
                break;
            case R.id.tv_btn6:
                Intent tv_btn6 = new Intent(getActivity(), MallListActivity.class);
                tv_btn6.putExtra("tilte", "背景墙");
                startActivity(tv_btn6);
                break;
            case R.id.tv_btn7:
                Intent tv_btn7 = new Intent(getActivity(), MallListActivity.class);
                tv_btn7.putExtra("tilte", "窗帘");
                startActivity(tv_btn7);
                break;
            case R.id.tv_btn8:
                Intent tv_btn8 = new Intent(getActivity(), MallListActivity.class);
                tv_btn8.putExtra("tilte", "木作");
                startActivity(tv_btn8);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mRlContentTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mRlContentTab.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            mRlContentTab.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHeaderViewHeight = mRlContentTab.getTop();

                                    if (kindPackageFragment != null)
                                        kindPackageFragment.refreshLayout(mRfSrl.getHeight() - mHeaderViewHeight - DensityUtils.dp2px(38));
                                    if (relatedGoodsFragment != null)
                                        relatedGoodsFragment.refreshLayout(mRfSrl.getHeight() - mHeaderViewHeight - DensityUtils.dp2px(38));

                                }
                            });
                        }
                    });

            // 初始化title高度
        }
    }

    /**
     * Serves the prebuilt fragments from mFragments in list order and takes titles from mTitles by
     * the same index, so both must hold the same number of entries, two here.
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
     * Returns a new instance with an empty arguments bundle; all setup happens later in
     * onCreateViewLazy.
     */
    public static MallFragment newInstance() {
        Bundle args = new Bundle();
        MallFragment fragment = new MallFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
