/*
 * Builds the home screen: a pull-to-refresh list of design plans topped by a header with a banner,
 * a scrolling headline strip, a horizontal list of items from getMallLp(), and shortcut buttons.
 * onCreateViewLazy binds the views and posts the home request, and postRefresh parses the reply
 * into mBean before calling initData. initData builds the list adapter, whose header is built from
 * mBean, so it must not run before mBean exists. The title bar fades in as the list scrolls past
 * the header's search row, and onClick routes taps on the shortcuts. When a user is logged in,
 * postSign fetches the check-in data on creation and again each time the fragment is shown after
 * home data has loaded.
 */
package com.evbetor.huanlejiac.ui.homepager;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.CheckInInfoBean;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.discount.DiscountListActivity;
import com.evbetor.huanlejiac.ui.goods.AllBrandActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.ui.popup.CheckinPopup;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.L;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.ADTextView;
import com.evbetor.huanlejiac.view.RoundImageView;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * Home tab fragment; each successful home request rebuilds the adapter and header from the newly
 * parsed mBean.
 */
public class HomepagerFrament extends BaseFragment implements View.OnClickListener {
    private View mStatusBar;
    private RecyclerView mRvList;//方案
    private BGABanner mBanner;
    private RecyclerView mRvLpList;//楼盘列表
    /**
     * Backing list for mAdapter; postRefresh replaces it with the progList from each response, so
     * the item click handler always reads the current list.
     */
    private List<HomeBean.MallProgModel> mDatas = New.list();
    private BaseQuickAdapter mAdapter;
    private TextView mTvLpMore;
    private SwipeRefreshLayout mRfSrl;//刷新
    /**
     * Kept as a field so that initData, which runs again on every refresh, creates and adds the
     * divider only once.
     */
    private HorizontalDividerItemDecoration mDecoration;
    private TextView mTvProgMore;
    /**
     * Stays null until the first home response arrives; onHiddenChanged uses that to skip the
     * check-in request before the page has loaded.
     */
    private HomeBean mBean;//首页数据
    private CheckInInfoBean mCheckInInfoBean;//签到数据
    private ADTextView mAdText;//广告滑动
    private RelativeLayout mRlSearch;
    private RelativeLayout mRlTitle;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_homepage);
        initView();
        // Only the request is sent here; the list, header, banner and refresh listener are wired
        // in initData once the response returns.
        postRefresh();


        // The check-in request is made only for a logged-in user; onHiddenChanged repeats it when
        // the tab is shown again.
        if (User.isLogin()) {
            postSign();
        }

    }

    private void initView() {
        mStatusBar = find(R.id.v_statusbar);
        mRvList = (RecyclerView) find(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) find(R.id.rf_srl);
        mRlTitle = (RelativeLayout) find(R.id.rl_title);
        mRlTitle.setOnClickListener(this);
        // Runs after mStatusBar is found, because it resizes that view.
        setStatusBarHeight();
    }

    /**
     * 设置状态栏高度
     */
    private void setStatusBarHeight() {
        BarConfig config = new BarConfig(getActivity());
        config.getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        // Sizes the placeholder view to the status bar height reported by BarConfig, so the
        // content below it starts under the system bar.
        layoutParams.height = config.getStatusBarHeight();
        mStatusBar.setLayoutParams(layoutParams);
    }

    private void initData() {
        if (mDecoration == null) {
            mDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                    .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                        @Override
                        public boolean shouldHideDivider(int position, RecyclerView parent) {
                            // Position 0 is the header view added further down, so no divider is
                            // drawn above the first plan.
                            return position == 0;
                        }
                    })  //让第一条分割线不展示
                    .color(getResources().getColor(R.color.white))
                    .showLastDivider()
                    .size(DensityUtils.dp2px(20))
                    .build();
            mRvList.addItemDecoration(mDecoration);
        }
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows a plan's number, room and hall counts from getMallHouse(), area, style,
        // new and old prices, and the name from getMallLp().
        mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_decorate_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
                TextView tvOldPrice = (TextView) helper.getView(R.id.tv_price_old);
                // ORs the strike-through flag into the existing paint flags so the old price is
                // crossed out without dropping other flags.
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                helper.setText(R.id.tv_decorate_name, "方案编号：" + item.getNo())
                        .setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
                        .setText(R.id.tv_type, "#" + item.getStyle() + "#")
                        .setText(R.id.tv_price_new, "¥" + item.getAllPrice())
                        .setText(R.id.tv_price_old, "¥" + item.getGoodsPrice())
                        .setText(R.id.tv_lpname, item.getMallLp().getName());
                // The image URL is the logo with NetConfig.COMPRESS_URL appended to it.
                X.setImg(HomepagerFrament.this.getContext(), (ImageView) helper.getView(R.id.iv_img), item.getLogo() + NetConfig.COMPRESS_URL);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When no user is logged in and App.designMap already holds 8 or more entries, a
                // login popup is shown instead of opening the plan.
                if (!User.isLogin() && App.designMap.size() >= 8) {
                    new RestrictedLoginPopup(getActivity()).showPopupWindow();
                    return;
                }
                Intent intent = new Intent(getContext(), DesignDetailActivity.class);
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);

            }
        });
        // Built here rather than in initView because initHeaderView reads mBean's news, banner and
        // list data.
        mAdapter.addHeaderView(initHeaderView());
        mRvList.setAdapter(mAdapter);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull repeats the full home request, and its response runs initData
                // again.
                postRefresh();
            }
        });
        // The spinner stays visible until postRefresh's success or error callback clears it.
        mRfSrl.setRefreshing(true);


        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Alpha follows the scroll distance relative to the search row's height: 0 at the
                // top, scroll/height in between, 1 beyond it. With a 100 px search row and a 40 px
                // scroll, the title alpha is 0.4.
                if (getScollYDistance() <= 0) {
                    mRlTitle.setAlpha(0f);
                } else if (getScollYDistance() > 0 && getScollYDistance() <= mRlSearch.getHeight()) {
                    float f = getScollYDistance() / (float) mRlSearch.getHeight();
                    mRlTitle.setAlpha(f);
                } else {
                    mRlTitle.setAlpha(1f);
                }
            }
        });

    }

    /**
     * 计算列表的垂直滑动距离
     */
    public int getScollYDistance() {
        // Estimates the scroll offset as the index of the first visible item times that item's
        // height, minus its top. With item 2 first visible, 300 px tall and its top at -50, the
        // result is 2 * 300 + 50 = 650.
        LinearLayoutManager layoutMan = (LinearLayoutManager) mRvList.getLayoutManager();
        int position = layoutMan.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutMan.findViewByPosition(position);
        return position * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
    }

    /**
     * 初始化头部
     */
    private View initHeaderView() {
        // Inflates the list header and wires its shortcut buttons to this fragment's onClick.
        View view = U.getView(R.layout.layout_home_headerview);
        mRlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        mBanner = (BGABanner) view.findViewById(R.id.banner);
        mRvLpList = (RecyclerView) view.findViewById(R.id.rv_lp_list);
        mTvLpMore = (TextView) view.findViewById(R.id.tv_lp_more);
        mAdText = (ADTextView) view.findViewById(R.id.ad_text);
        view.findViewById(R.id.iv_vip).setOnClickListener(this);
        view.findViewById(R.id.iv_logs).setOnClickListener(this);
        view.findViewById(R.id.iv_news).setOnClickListener(this);
        mTvLpMore.setOnClickListener(this);
        mTvProgMore = (TextView) view.findViewById(R.id.tv_prog_more);
        mTvProgMore.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        List<String> adList = New.list();
        // The scrolling strip shows only the titles of the news entries in mBean.
        for (HomeBean.MallNewsModel mallNews : mBean.getMallNewsModel()) {
            adList.add(mallNews.getTitle());
        }
        L.e("size" + adList.size());
        mAdText.init(adList, new ADTextView.OnAdChangeListener() {
            @Override
            public void onAdChange(TextView mAdTextView, int index) {

                // Each time the strip changes headline, the click listener is set again; every
                // headline opens InformationActivity on page index 1.
                mAdTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), InformationActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    }
                });
            }
        });
        // Both helpers read mBean and the views found above, so they run last.
        initBanner();
        initLPList();
        return view;
    }

    /**
     * banner配置
     */
    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<RoundImageView, HomeBean.MallMaterialModel>() {
            @Override
            public void fillBannerItem(BGABanner banner, RoundImageView itemView, final HomeBean.MallMaterialModel model, int position) {
                // Each banner slide loads its getLogo() image.
                X.setImgs(HomepagerFrament.this.getContext(), itemView, model.getLogo());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slides without a link type or link do nothing when tapped.
                        if (TextUtils.isEmpty(model.getLinkType()) || TextUtils.isEmpty(model.getLink())) {
                            return;
                        }
                        Intent intent = null;
                        // The link type picks the screen to open. The link is parsed as a JSON
                        // object, and its "id" and, for "prog" and "lp", its "title" are passed
                        // on. For "pic", the raw link string is passed unparsed.
                        switch (model.getLinkType()) {
                            case "goods":
                                intent = new Intent(getActivity(), CommodityDetailsActity.class);
                                intent.putExtra("gdId", JSON.parseObject(model.getLink()).getString("id"));
                                break;
                            case "prog":
                                intent = new Intent(getActivity(), DesignDetailActivity.class);
                                intent.putExtra("id", JSON.parseObject(model.getLink()).getString("id"));
                                intent.putExtra("title", JSON.parseObject(model.getLink()).getString("title"));
                                break;
                            case "prognews":
                                intent = new Intent(getActivity(), KindlyPackDetailsActivity.class);
                                intent.putExtra("id", JSON.parseObject(model.getLink()).getString("id"));
                                break;
                            case "pic":
                                intent = new Intent(getActivity(), BannerDetailsActivity.class);
                                intent.putExtra("pics", model.getLink());
                                break;
                            case "news":
                                intent = new Intent(getActivity(), TMTInformationActivity.class);
                                intent.putExtra("id", JSON.parseObject(model.getLink()).getString("id"));
                                break;
                            case "comment":
                                intent = new Intent(getActivity(), DecorateLogDetailsActivity.class);
                                intent.putExtra("id", JSON.parseObject(model.getLink()).getString("id"));
                                break;
                            case "lp":
                                intent = new Intent(getActivity(), LpFamilyActivity.class);
                                intent.putExtra("id", JSON.parseObject(model.getLink()).getString("id"));
                                intent.putExtra("title", JSON.parseObject(model.getLink()).getString("title"));



                                break;
                        }
                        // A link type outside the listed cases leaves intent null, so nothing is
                        // started.
                        if (intent != null) {
                            startActivity(intent);
                        }

                    }
                });
            }
        });
        // The slides come from mBean.getMaterialList(), each one inflated from item_home_banner.
        mBanner.setData(R.layout.item_home_banner, mBean.getMaterialList(), null);

    }


    private void initLPList() {
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes this inner list scroll sideways inside the vertical header.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvLpList.setLayoutManager(layoutManager);
//设置适配器
        BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder> adapter = new BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder>(R.layout.item_home_house, mBean.getMallLp()) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallLpBean item) {
                helper.setText(R.id.tv_title, item.getName());
                X.setImgs(HomepagerFrament.this.getContext(), (ImageView) helper.getView(R.id.iv_img), item.getHotLogo());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getContext(), LpFamilyActivity.class);
                // The id and name are read from the same mBean list the adapter was built with, by
                // the tapped position.
                intent.putExtra("id", mBean.getMallLp().get(position).getId());
                intent.putExtra("title", mBean.getMallLp().get(position).getName());


                startActivity(intent);

            }
        });
        mRvLpList.setAdapter(adapter);

    }

    private void postSign() {
        X.post(NetConfig.FIND_MY_SIGN, null, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                // A check-in status of 0 is the only case that pops up CheckinPopup with the
                // parsed data.
                mCheckInInfoBean = New.parse(response, CheckInInfoBean.class);
                if (mCheckInInfoBean.getStatus() == 0) {
                    new CheckinPopup(getContext(), mCheckInInfoBean).showPopupWindow();
                }
            }

            @Override
            public void onErrorResponse(String ErrorMessage) {
                // Error bodies are parsed as BaseBean so their error message can be shown in a
                // toast.
                BaseBean baseBean = New.parse(ErrorMessage, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postRefresh() {


        X.post(NetConfig.HOMEPAGE, null, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {

                // mBean must be assigned before initData, since initData builds the header from
                // it.
                mBean = New.parse(response, HomeBean.class);
                initData();
                mDatas = mBean.getProgList();
                // setNewData hands the adapter the new list and redraws the rows.
                mAdapter.setNewData(mDatas);
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String ErrorMessage) {
                BaseBean baseBean = New.parse(ErrorMessage, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // The spinner is also stopped on failure, so a failed pull does not leave it
                // spinning.
                mRfSrl.setRefreshing(false);
            }
        });
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HomepagerFrament newInstance() {
        Bundle args = new Bundle();
        HomepagerFrament fragment = new HomepagerFrament();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Check-in is queried again only when the tab becomes visible, a user is logged in, and
        // the home data has already loaded.
        if (!hidden && User.isLogin() && mBean != null) {

            postSign();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
            // Both the header's search row and the faded-in title bar open the search screen with
            // index 0 and isClick true.
            case R.id.rl_title:
                Intent intentSearch = new Intent(getContext(), SearchActicity.class);
                intentSearch.putExtra("index", 0);
                intentSearch.putExtra("isClick", true);
                startActivity(intentSearch);
                break;
            case R.id.iv_vip:
                Intent intent = new Intent(getContext(), DiscountListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_logs:
                // Index 0 opens InformationActivity on its first page; the headline strip passes 1
                // for the second page.
                Intent intent2 = new Intent(getContext(), InformationActivity.class);
                intent2.putExtra("index", 0);
                startActivity(intent2);
                break;
            case R.id.iv_news:
                Intent intentNew = new Intent(getActivity(), AllBrandActivity.class);
                // The brand list is opened with an empty id and a fixed title under the key
                // "tilte".
                intentNew.putExtra("id", "");
                intentNew.putExtra("tilte", "合作品牌");
                startActivity(intentNew);
                break;
            case R.id.tv_lp_more:
                //打开更多楼盘列表
                Intent intentMore = new Intent(getContext(), MoreLpListActivity.class);
                startActivity(intentMore);

                break;
            case R.id.tv_prog_more:
                ((MainActivity) getActivity()).switchTab(1);
                break;
        }
    }


}
