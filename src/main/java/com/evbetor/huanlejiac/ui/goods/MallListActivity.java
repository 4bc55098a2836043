/*
 * Shows one category's goods in a two-column grid, with a filter header above it and a filter bar
 * that appears once the list scrolls. On start it posts the category name to fetch the filter
 * groups and turns each group into a FilterSxBean row led by a checked "全部" entry. It records each
 * group's current choice in map1 and then fetches the first page of goods. map1 feeds both the
 * condition label and the parameters of every refresh and load-more request. Chip taps, and
 * EventBus messages from the filter popup and the brand list, change the shared mDataList and map1
 * and then refetch.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.AraeBean;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.FilterSxBean;
import com.evbetor.huanlejiac.bean.GoodsBean;
import com.evbetor.huanlejiac.bean.MallFirteBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.SearchActicity;
import com.evbetor.huanlejiac.ui.popup.FilterSxPopup;
import com.evbetor.huanlejiac.util.BarConfig;
import com.evbetor.huanlejiac.util.BigDecimalUtils;
import com.evbetor.huanlejiac.util.DividerIItemGoods;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Empty-state view; refreshData shows it only when the latest refresh returned no goods.
     */
    private LinearLayout mLlView;
    /**
     * Filter bar that is hidden until the scroll distance reaches topHight; tapping it opens
     * FilterSxPopup.
     */
    private LinearLayout mLlScreen;
    /**
     * Holds the label built by updateText from the choices in map1.
     */
    private TextView mTvCondition;
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    private RecyclerView mRvSx;

    /**
     * 筛选头部列表
     */
    private BaseQuickAdapter<FilterSxBean, BaseViewHolder> mAapter;
    /**
     * 筛选filer列表
     */
    private BaseQuickAdapter<FilterSxBean.CategoryBean, BaseViewHolder> mChildAdapter;
    /**
     * 商品列表
     */
    private BaseQuickAdapter<GoodsBean.GoodsListBean, BaseViewHolder> mAadpterList;

    /**
     * 商品信息
     */
    private GoodsBean mBean;
    /**
     * 自定义装修分类名字
     */
    private String tilte = "";

    /**
     * Created once, on the first refreshData, and added to mRvList as an item decoration; later
     * refreshes reuse it.
     */
    private DividerIItemGoods dividerIItemGoods; //分割线
    //筛选头部数据源
    private List<FilterSxBean> mDataList = New.list();
    //商品数据列表展示
    private List<GoodsBean.GoodsListBean> mDatas = New.list();
    //缓存商品数据列表
    private List<GoodsBean.GoodsListBean> mTempDatas = New.list();


    /**
     * Header holding the filter-group list; its laid-out height becomes topHight.
     */
    private View heahView;//头部初始化
    /**
     * Scroll threshold for showing mLlScreen, set from the header height in onWindowFocusChanged
     * and after each refreshData.
     */
    private int topHight = 0;


    /**
     * Kept so that a "更新品牌" event can push the new filter data into the popup while it is showing.
     */
    FilterSxPopup filterSxPopup;
    /**
     * Maps a group title to its chosen entry; a LinkedHashMap keeps the order in which
     * postFilterRefresh adds the groups, so the label follows that order, and putting an existing
     * key again keeps its place.
     */
    private Map<String, FilterSxBean.CategoryBean> map1 = new LinkedHashMap<>();
    /**
     * Price ranges; postRefresh and postLoadMore read the entry at the chosen price id for
     * minPrice and maxPrice.
     */
    private List<AraeBean> picList = New.list();

    /**
     * Category id taken from the filter response; it is sent as catg or catg2 with every goods
     * request, and the popup cannot open while it is empty.
     */
    private String id = "";
    /**
     * Becomes true after a brand from the brand list has been inserted at index 1 of the "品牌"
     * group, so later brands replace that slot instead of adding more entries.
     */
    private Boolean isFrist = false;//品牌第一次添加标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_list);
        // initView calls equals on this value at once, so the starting Intent must carry a
        // non-null "tilte" extra.
        tilte = getIntent().getStringExtra("tilte");
        picList = U.getPriceGoodsLists();
        // The views are looked up in initView before initData uses them; postFilterRefresh comes
        // last because its callback uses the adapters that initData builds.
        initView();
        initData();
        initOnclick();
        postFilterRefresh(tilte);
    }

    private void initOnclick() {
        mLlScreen.setOnClickListener(this);
    }

    private void initView() {
        // Two titles are shown under different names; any other title is shown as it is.
        setLeft();
        if (tilte.equals("软装"))
            setTitle("装饰");
        else if (tilte.equals("木作"))
            setTitle("全屋定制");
        else setTitle(tilte);
        setRightRes(R.drawable.ic_mall_serach);
        mLlView = findViewById(R.id.ll_view);
        mLlScreen = findViewById(R.id.ll_screen);
        mTvCondition = findViewById(R.id.tv_condition);
        mRfSrl = findViewById(R.id.sfl_swipe);
        mRvList = findViewById(R.id.rv_list);
        mRfSrl.setColorSchemeColors(getResources().getColor(R.color.black));
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the first filter request failed, mDataList is still empty, so a pull
                // refetches the filters (which then loads goods) instead of loading goods without
                // filter groups.
                if (mDataList.isEmpty()) {
                    postFilterRefresh(tilte);
                } else postRefresh();
            }
        });
        initChange();
    }

    private void initChange() {
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A distance of zero or less hides the bar; otherwise it shows only once the
                // scroll has passed the whole header.
                if (getScollYDistance() > 0) {
                    if (getScollYDistance() >= topHight)
                        mLlScreen.setVisibility(View.VISIBLE);
                    else
                        mLlScreen.setVisibility(View.GONE);
                } else mLlScreen.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Estimates the vertical scroll offset from the first visible view, assuming every earlier
     * position had that view's height. Example: position 3, height 300, top -50 gives 3*300+50 =
     * 950; at position 0 (the header) with top -150 it gives 150.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvList.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        // The view for the first visible position is read without a null check, so this is only
        // valid while the list has laid out children.
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    private void initData() {
        // The goods grid has two columns; the header added below sits in the same grid.
        mRvList.setLayoutManager(new GridLayoutManager(this, 2));
        mAadpterList = new BaseQuickAdapter<GoodsBean.GoodsListBean, BaseViewHolder>(R.layout.item_relate_goods, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean.GoodsListBean item) {
                // NetConfig.COMPRESS_URL is appended to every logo URL before the image is loaded.
                X.setImg(MallListActivity.this, (ImageView) helper.getView(R.id.imge_goods), item.getLogo() + NetConfig.COMPRESS_URL);
                helper.setText(R.id.tv_goods_name, item.getTitile());
                TextView textview = (TextView) helper.getView(R.id.tv_goods_pic_old);
                // The strike-through flag is OR-ed into the old-price view each time a row is
                // bound; recycled views keep it, which is harmless because the flag is always
                // wanted.
                textview.setPaintFlags(textview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // With no allPrice only the price is shown and the old-price text is cleared;
                // otherwise allPrice is the current price and price is shown struck through.
                if (TextUtils.isEmpty(item.getAllPrice())) {
                    helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "");
                } else {
                    helper.setText(R.id.tv_goods_pic, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getAllPrice()));
                    helper.setText(R.id.tv_goods_pic_old, "¥" + BigDecimalUtils.roundHalfUpRemoveZero(item.getPrice()));
                }
            }
        };
        mAadpterList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is parsed as an int, so it must be numeric; ids of zero or less mark
                // custom goods, which get a toast instead of the detail screen.
                if (Integer.parseInt(mDatas.get(position).getId()) > 0) {
                    Intent intent = new Intent(MallListActivity.this, CommodityDetailsActity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                } else showFailToast("自定义商品暂无详情");
            }
        });
        // Each load-more request goes to postLoadMore, which reads the page number from mBean;
        // load-more is switched on in refreshData, after mBean is first set.
        mAadpterList.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多数据源
                postLoadMore();
            }
        }, mRvList);
        mAadpterList.addHeaderView(initHeaderView());
        mRvList.setAdapter(mAadpterList);
    }

    private View initHeaderView() {
        // The header is inflated against mRvList, and mAapter is created here as a side effect, so
        // it exists before any filter data arrives.
        heahView = U.getView(R.layout.layout_top_screen, mRvList);
        mRvSx = heahView.findViewById(R.id.rv_sx);
        initScreening();
        return heahView;
    }

    /**
     * 初始化筛选头部
     */
    private void initScreening() {
        LinearLayoutManager ms = new LinearLayoutManager(this);
        mRvSx.setLayoutManager(ms);
        // The adapter is built over the current mDataList object; postFilterRefresh fills that
        // same list in place.
        mAapter = new BaseQuickAdapter<FilterSxBean, BaseViewHolder>(R.layout.item_mall_sx, mDataList) {
            @Override
            protected void convert(BaseViewHolder helper, FilterSxBean item) {
                helper.setText(R.id.tv_tilte, item.getTilte());
                RecyclerView mRvFilter = helper.getView(R.id.rv_filter);
                // A new child adapter is built on each bind, over the group's own category list,
                // so chip checks written into that list show on the next bind.
                childFilterView(mRvFilter, item);//初始化子数据源
            }
        };
        mRvSx.setAdapter(mAapter);
    }

    @Override
    public void onRightClick(View v) {
        Intent in = new Intent(this, SearchActicity.class);
        // index 1 is passed to SearchActicity as its mode value.
        in.putExtra("index", 1);
        startActivity(in);
    }

    private void childFilterView(RecyclerView recyclerView, FilterSxBean filterSxBean) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mChildAdapter = new BaseQuickAdapter<FilterSxBean.CategoryBean, BaseViewHolder>(R.layout.item_filter_list, filterSxBean.getCategory()) {
            @Override
            protected void convert(BaseViewHolder helper, FilterSxBean.CategoryBean item) {
                TextView view = helper.getView(R.id.tv_labe);
                view.setSelected(item.isCheck());
                view.setText(item.getName());
            }
        };
        mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the chip that is already chosen does nothing, so no duplicate request is
                // sent.
                if (filterSxBean.getCategory().get(position).isCheck()) return;//避免重复选中
                // The "更多品牌" chip does not change the choice; it opens the full brand list, which
                // later reports its pick through the "更新品牌" event.
                if (filterSxBean.getCategory().get(position).getName().equals("更多品牌")) {
                    Intent intent = new Intent(MallListActivity.this, AllBrandActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("tilte", tilte);
                    startActivity(intent);
                } else {
                    for (int i = 0; i < mDataList.size(); i++) {
                        // Groups are matched by title, so each title is expected only once in
                        // mDataList; within the match only the tapped position stays checked.
                        if (mDataList.get(i).getTilte().equals(filterSxBean.getTilte())) {
                            for (int j = 0; j < mDataList.get(i).getCategory().size(); j++) {
                                mDataList.get(i).getCategory().get(j).setCheck(false);
                            }
                            mDataList.get(i).getCategory().get(position).setCheck(true);
                            // All three branches do the same put; on a LinkedHashMap a new title
                            // is appended and an existing one is replaced in its current place.
                            if (map1.isEmpty())
                                map1.put(filterSxBean.getTilte(), mDataList.get(i).getCategory().get(position));
                            else if (map1.containsKey(filterSxBean.getTilte())) {
                                map1.put(filterSxBean.getTilte(), mDataList.get(i).getCategory().get(position)); //key相同会覆盖原来值
                            } else map1.put(filterSxBean.getTilte(), mDataList.get(i).getCategory().get(position));

                            updateText(map1);
                        }
                    }
                    // Rebinds the chips so the new check state shows, then reloads the goods with
                    // the updated map1.
                    adapter.notifyDataSetChanged();
                    postRefresh();
                }
            }
        });
        recyclerView.setAdapter(mChildAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are only known after layout; once the window has focus the header height is read
        // again for the scroll check.
        topHight = mAadpterList.getHeaderLayout().getHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screen:
                // The popup needs both the filter groups and the category id, so taps before
                // postFilterRefresh succeeds are ignored.
                if (mDataList.isEmpty() || TextUtils.isEmpty(id)) return;
                // isFrist is handed on so the popup knows whether the "品牌" group already holds an
                // inserted brand.
                filterSxPopup = new FilterSxPopup(this, tilte, id, mDataList, getStatusBarHeight(), isFrist);
                filterSxPopup.showPopupWindow();
                break;
        }
    }

    private int getStatusBarHeight() {
        BarConfig barConfig = new BarConfig(this);
        barConfig.getStatusBarHeight();
        return barConfig.getStatusBarHeight();
    }


    /**
     * POSTING delivers on the thread that posted the event; EventBus accepts cancelEventDelivery
     * only from a subscriber in this mode.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            case "刷新筛选": //更新筛选
                // The popup sends back the whole list of filter groups, which replaces mDataList.
                mDataList = (List<FilterSxBean>) event.getValue();
                mAapter.notifyDataSetChanged();
                for (int i = 0; i < mDataList.size(); i++) {
                    for (int j = 0; j < mDataList.get(i).getCategory().size(); j++) {
                        if (mDataList.get(i).getCategory().get(j).isCheck()) {
                            // Only titles already in map1 are updated, so groups not created by
                            // postFilterRefresh never become request parameters; when several
                            // chips are checked, the last one wins.
                            if (map1.containsKey(mDataList.get(i).getTilte()))
                                map1.put(mDataList.get(i).getTilte(), mDataList.get(i).getCategory().get(j)); //key相同会覆盖原来值
                        }
                    }
                }
                updateText(map1);
                postRefresh();
                // Stops this event from reaching subscribers of lower priority once this screen
                // has handled it.
                EventBus.getDefault().cancelEventDelivery(event);//取消当前事件分发
                break;

            case "更新品牌": //刷新品牌
                FilterSxBean.CategoryBean categoryBean = (FilterSxBean.CategoryBean) event.getValue();
                boolean isCheck = false;
                // Only the first "品牌" group is handled (see the break). Every chip is unchecked
                // and the one whose id matches the picked brand is checked.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).getTilte().equals("品牌")) {
                        for (int j = 0; j < mDataList.get(i).getCategory().size(); j++) {
                            mDataList.get(i).getCategory().get(j).setCheck(false);
                            if (mDataList.get(i).getCategory().get(j).getId().equals(categoryBean.getId())) {
                                mDataList.get(i).getCategory().get(j).setCheck(true);
                                isCheck = true;
                            }
                        }
                        // A brand not in the group goes to index 1, just after "全部". Example: [全部,
                        // A, B, 更多品牌] plus C gives [全部, C, A, B, 更多品牌]; a later pick of D then
                        // replaces C, so at most one extra brand is ever added.
                        if (!isCheck) { //isFrist当前滚动轮可以新增一个品牌
                            if (isFrist) {
                                categoryBean.setCheck(true);
                                //当前品牌是第一个品牌中的第一个
                                mDataList.get(i).getCategory().set(1, categoryBean);
                            } else {
                                categoryBean.setCheck(true);
                                mDataList.get(i).getCategory().add(1, categoryBean);
                            }
                            isFrist = true;
                        }
                        break;
                    }
                }

                //从映射表里寻找当前选中的品牌
                for (int i = 0; i < mDataList.size(); i++) {
                    for (int j = 0; j < mDataList.get(i).getCategory().size(); j++) {
                        if (mDataList.get(i).getCategory().get(j).isCheck()) {
                            if (map1.containsKey(mDataList.get(i).getTilte()))
                                map1.put(mDataList.get(i).getTilte(), mDataList.get(i).getCategory().get(j)); //key相同会覆盖原来值
                        }
                    }
                }
                //同步弹出框的显示
                if (filterSxPopup != null && filterSxPopup.isShowing()) {
                    filterSxPopup.refreshData(mDataList);
                }
                mAapter.notifyDataSetChanged();
                updateText(map1);
                postRefresh();
                break;
        }
    }


    /**
     * Joins the names of the chosen entries, skipping "全部", with "·" and drops the trailing
     * separator. Example: 风格→全部, 区域→X, 品牌→Y gives "X·Y"; if every choice is "全部" or the map is
     * empty, the label falls back to "筛选".
     */
    private void updateText(Map<String, FilterSxBean.CategoryBean> map) {
        String label = "";
        if (!map.isEmpty()) {
            Iterator iter = map.values().iterator();
            while (iter.hasNext()) {
                FilterSxBean.CategoryBean categoryBean = (FilterSxBean.CategoryBean) iter.next();
                if ("全部".equals(categoryBean.getName())) continue;
                label += categoryBean.getName() + "·";
            }
        }
        label = TextUtils.isEmpty(label) ? "筛选" : label.substring(0, label.length() - 1);
        mTvCondition.setText(label);
    }


    /**
     * 刷新加载
     */
    private void postRefresh() {
        // Starts the spinner; both callbacks stop it.
        mRfSrl.setRefreshing(true);
        Map map = New.map();
        // Each group whose choice is not "全部" (id "-1") adds its own parameter. A choice that is
        // missing from map1 or is "全部" sends nothing for that group.
        if (map1.containsKey("区域") && !map1.get("区域").getId().equals("-1"))
            map.put("catg2", map1.get("区域").getId());
        if (map1.containsKey("风格") && !map1.get("风格").getId().equals("-1"))
            map.put("styleId", map1.get("风格").getId());
        if (map1.containsKey("品类") && !map1.get("品类").getId().equals("-1"))
            map.put("catg3", map1.get("品类").getId());
        if (map1.containsKey("品牌") && !map1.get("品牌").getId().equals("-1"))
            map.put("brandId", map1.get("品牌").getId());
        if (map1.containsKey("价格") && !map1.get("价格").getId().equals("-1")) {
            // Price chips get id j+1, so the first price option reads picList index 1. picList
            // must therefore hold one more entry than the price string array.
            map.put("maxPrice", picList.get(Integer.parseInt(map1.get("价格").getId())).getMaxArea());
            map.put("minPrice", picList.get(Integer.parseInt(map1.get("价格").getId())).getMinArea());
        }

        // 家具 and 家电 send the category id as catg; every other title sends it as catg2.
        if (tilte.equals("家具") || tilte.equals("家电"))
            map.put("catg", id);
        else
            map.put("catg2", id);

        map.put("orderType", "default");

        // The same endpoint serves the filter data in postFilterRefresh and the goods pages here;
        // only the parameters differ.
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {

            @Override
            public void onResponse(String response) {
                mRfSrl.setRefreshing(false);
                // The page is kept in mBean, whose page counter (set by initPage in refreshData)
                // gives the pageNo for postLoadMore.
                mBean = New.parse(response, GoodsBean.class);
                mTempDatas = mBean.getGoodsList();
                refreshData();

                // A full page marks mBean as ready for another load-more request.
                if (mBean.getGoodsList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String response) {
                mRfSrl.setRefreshing(false);
                // Error bodies are parsed as BaseBean so its message can be shown in a toast.
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * 加载更多
     */
    private void postLoadMore() {
        // Builds the same parameters as postRefresh, so pages beyond the first match the current
        // filters; mBean must already be set by a postRefresh.
        Map map = New.map();
        if (map1.containsKey("区域") && !map1.get("区域").getId().equals("-1"))
            map.put("catg2", map1.get("区域").getId());
        if (map1.containsKey("风格") && !map1.get("风格").getId().equals("-1"))
            map.put("styleId", map1.get("风格").getId());
        if (map1.containsKey("品类") && !map1.get("品类").getId().equals("-1"))
            map.put("catg3", map1.get("品类").getId());
        if (map1.containsKey("品牌") && !map1.get("品牌").getId().equals("-1"))
            map.put("brandId", map1.get("品牌").getId());
        if (map1.containsKey("价格") && !map1.get("价格").getId().equals("-1")) {
            map.put("maxPrice", picList.get(Integer.parseInt(map1.get("价格").getId())).getMaxArea());
            map.put("minPrice", picList.get(Integer.parseInt(map1.get("价格").getId())).getMinArea());
        }

        if (tilte.equals("家具") || tilte.equals("家电"))
            map.put("catg", id);
        else
            map.put("catg2", id);

        map.put("orderType", "default");
        // The page number comes from mBean's counter, which initPage resets on each refresh.
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {

            @Override
            public void onResponse(String response) {
                GoodsBean bean = New.parse(response, GoodsBean.class);
                mTempDatas = bean.getGoodsList();
                // The adapter's loading state is cleared before loadMoreData decides whether the
                // list has ended.
                mAadpterList.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // On failure the adapter shows its retry state and mBean is marked as not ready
                // for another page.
                mAadpterList.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMoreData() {
        // An empty page means there is nothing more to load, so the list is marked as ended.
        if (mTempDatas.isEmpty()) {
            //说明数据已经全部加载完那么此时就算加载失败也没啥问题
            mAadpterList.loadMoreEnd();
        } else {
            mAadpterList.addData(mTempDatas);
            // A short page is the last one. Example: with pageSize 10, a page of 4 items is
            // appended and load-more then ends.
            if (mTempDatas.size() < mBean.getPageSize()) {
                //当前加载的数据已经小于网络加载的数据
                mAadpterList.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // mDatas is the adapter's own list, so it is cleared and refilled in place rather than
        // replaced.
        if (!mDatas.isEmpty()) mDatas.clear();
        // Resets the page counter for the next postLoadMore.
        mBean.initPage();
        mDatas.addAll(mTempDatas);

        if (dividerIItemGoods == null) {
            // The decoration gets the first result's empty flag; since it is never rebuilt, later
            // results do not change that flag.
            dividerIItemGoods = new DividerIItemGoods(this, mDatas.isEmpty());
            mRvList.addItemDecoration(dividerIItemGoods);
        }
        mLlView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        // Load-more is switched on again after each refresh, because an earlier short page may
        // have ended it.
        mAadpterList.setEnableLoadMore(true);

        // A full page may have more after it, so the adapter's data is reset; a short page is
        // shown and load-more is ended at once.
        if (mDatas.size() == mBean.getPageSize())
            mAadpterList.setNewData(mDatas);
        else {
            mAadpterList.notifyDataSetChanged();
            mAadpterList.loadMoreEnd();
        }
        // The header is measured again because new filter groups can change its height.
        topHight = mAadpterList.getHeaderLayout().getHeight();
    }


    /**
     * 获取所有筛选活动
     */
    private void postFilterRefresh(String homeCatgName) {
        Map map = New.map();
        // Only the category name is sent; the reply lists categories with their filter details.
        map.put("homeCatgName", homeCatgName);
        X.post(NetConfig.FIND_GOODS_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // Stops any progress dialog and pull spinner that may be showing.
                hideProgressDialog();
                mRfSrl.setRefreshing(false);
                MallFirteBean mMallBean = New.parse(response, MallFirteBean.class);
                for (int i = 0; i < mMallBean.getCatgs().size(); i++) {
                    // Only the category whose name equals the requested one is used. If none
                    // matches, no groups are built and no goods request is made.
                    if (homeCatgName.equals(mMallBean.getCatgs().get(i).getName())) { //找出对应筛选
                        // Groups are built in a fixed order (风格, 区域, 品类, 品牌, then 价格) and each is
                        // added only when the server sends items for it. That order is also map1's
                        // order and so the label's order.
                        if (mMallBean.getCatgs().get(i).getCatgDetails() != null) {
                            if (mMallBean.getCatgs().get(i).getCatgDetails().getStyles() != null && mMallBean.getCatgs().get(i).getCatgDetails().getStyles().size() > 0) {
                                //风格
                                FilterSxBean styleBean = new FilterSxBean();
                                styleBean.setTilte("风格");
                                LinkedList<FilterSxBean.CategoryBean> categoryBeanList2 = new LinkedList<>();
                                for (int j = 0; j < mMallBean.getCatgs().get(i).getCatgDetails().getStyles().size(); j++) {
                                    FilterSxBean.CategoryBean styleChildBean = new FilterSxBean.CategoryBean();
                                    styleChildBean.setName(mMallBean.getCatgs().get(i).getCatgDetails().getStyles().get(j).getName());
                                    styleChildBean.setCreateTime(mMallBean.getCatgs().get(i).getCatgDetails().getStyles().get(j).getCreateTime());
                                    styleChildBean.setId(mMallBean.getCatgs().get(i).getCatgDetails().getStyles().get(j).getId());
                                    styleChildBean.setStatus(mMallBean.getCatgs().get(i).getCatgDetails().getStyles().get(j).getStatus());
                                    categoryBeanList2.add(styleChildBean);
                                }
                                FilterSxBean.CategoryBean categoryBean1 = new FilterSxBean.CategoryBean();
                                categoryBean1.setId("-1");
                                categoryBean1.setName("全部");
                                categoryBean1.setCheck(true);
                                // Each group starts with a checked "全部" entry with id "-1", which
                                // postRefresh skips. It is stored as the group's first choice in
                                // map1.
                                categoryBeanList2.addFirst(categoryBean1);
                                map1.put(styleBean.getTilte(), categoryBeanList2.get(0));//采用羡慕链接排序插入第一个
                                styleBean.setCategory(categoryBeanList2);
                                mDataList.add(styleBean);
                            }
                            if (mMallBean.getCatgs().get(i).getCatgDetails().getArea() != null && mMallBean.getCatgs().get(i).getCatgDetails().getArea().size() > 0) {
                                //区域
                                FilterSxBean areaBean = new FilterSxBean();
                                areaBean.setTilte("区域");
                                LinkedList<FilterSxBean.CategoryBean> categoryBeanList = new LinkedList<>();
                                for (int j = 0; j < mMallBean.getCatgs().get(i).getCatgDetails().getArea().size(); j++) {
                                    FilterSxBean.CategoryBean areaChildBean = new FilterSxBean.CategoryBean();
                                    areaChildBean.setName(mMallBean.getCatgs().get(i).getCatgDetails().getArea().get(j).getName());
                                    areaChildBean.setId(mMallBean.getCatgs().get(i).getCatgDetails().getArea().get(j).getId());
                                    areaChildBean.setPid(mMallBean.getCatgs().get(i).getCatgDetails().getArea().get(j).getPid());
                                    categoryBeanList.add(areaChildBean);
                                }
                                FilterSxBean.CategoryBean categoryBean1 = new FilterSxBean.CategoryBean();
                                categoryBean1.setId("-1");
                                categoryBean1.setName("全部");
                                categoryBean1.setCheck(true);
                                categoryBeanList.addFirst(categoryBean1);
                                map1.put(areaBean.getTilte(), categoryBeanList.get(0));//采用羡慕链接排序插入第一个
                                areaBean.setCategory(categoryBeanList);
                                mDataList.add(areaBean);
                            }
                            if (mMallBean.getCatgs().get(i).getCatgDetails().getCatgs() != null && mMallBean.getCatgs().get(i).getCatgDetails().getCatgs().size() > 0) {
                                //品类
                                FilterSxBean catesBean = new FilterSxBean();
                                catesBean.setTilte("品类");
                                LinkedList<FilterSxBean.CategoryBean> categoryBeanList1 = new LinkedList<>();
                                for (int j = 0; j < mMallBean.getCatgs().get(i).getCatgDetails().getCatgs().size(); j++) {
                                    FilterSxBean.CategoryBean catesChildBean = new FilterSxBean.CategoryBean();
                                    catesChildBean.setName(mMallBean.getCatgs().get(i).getCatgDetails().getCatgs().get(j).getName());
                                    catesChildBean.setId(mMallBean.getCatgs().get(i).getCatgDetails().getCatgs().get(j).getId());
                                    catesChildBean.setPid(mMallBean.getCatgs().get(i).getCatgDetails().getCatgs().get(j).getPid());
                                    categoryBeanList1.add(catesChildBean);
                                }
                                FilterSxBean.CategoryBean categoryBean1 = new FilterSxBean.CategoryBean();
                                categoryBean1.setId("-1");
                                categoryBean1.setName("全部");
                                categoryBean1.setCheck(true);

                                categoryBeanList1.addFirst(categoryBean1);
                                map1.put(catesBean.getTilte(), categoryBeanList1.get(0));//采用羡慕链接排序插入第一个
                                catesBean.setCategory(categoryBeanList1);
                                mDataList.add(catesBean);
                            }
                            if (mMallBean.getCatgs().get(i).getCatgDetails().getBrands() != null && mMallBean.getCatgs().get(i).getCatgDetails().getBrands().size() > 0) {
                                //品牌
                                FilterSxBean BrandBean = new FilterSxBean();
                                BrandBean.setTilte("品牌");
                                LinkedList<FilterSxBean.CategoryBean> categoryBeanList1 = new LinkedList<>();
                                for (int j = 0; j < mMallBean.getCatgs().get(i).getCatgDetails().getBrands().size(); j++) {
                                    FilterSxBean.CategoryBean catesChildBean = new FilterSxBean.CategoryBean();
                                    catesChildBean.setName(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getName());
                                    catesChildBean.setId(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getId());
                                    catesChildBean.setBrandLogo(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getBrandLogo());
                                    catesChildBean.setCreateTime(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getCreateTime());
                                    catesChildBean.setDesc(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getDesc());
                                    catesChildBean.setIsHot(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getIsHot());
                                    catesChildBean.setLetter(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getLetter());
                                    catesChildBean.setNo(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getNo());
                                    catesChildBean.setSeq(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getSeq());
                                    catesChildBean.setStatus(mMallBean.getCatgs().get(i).getCatgDetails().getBrands().get(j).getStatus());
                                    categoryBeanList1.add(catesChildBean);
                                }
                                // The brand group also ends with "更多品牌" (id "-2", unchecked),
                                // which opens the full brand list when tapped.
                                FilterSxBean.CategoryBean morechild = new FilterSxBean.CategoryBean();
                                morechild.setId("-2");
                                morechild.setName("更多品牌");
                                morechild.setCheck(false);
                                categoryBeanList1.addLast(morechild);

                                FilterSxBean.CategoryBean categoryBean1 = new FilterSxBean.CategoryBean();
                                categoryBean1.setId("-1");
                                categoryBean1.setName("全部");
                                categoryBean1.setCheck(true);
                                categoryBeanList1.addFirst(categoryBean1);
                                map1.put(BrandBean.getTilte(), categoryBeanList1.get(0));//采用羡慕链接排序插入第一个
                                BrandBean.setCategory(categoryBeanList1);
                                mDataList.add(BrandBean);

                            }
                            //给家具他们添加价格
                            if (homeCatgName.equals("家具") || homeCatgName.equals("灯饰") || homeCatgName.equals("家电") || homeCatgName.equals("背景墙")) {
                                List<String> goodslist = Arrays.asList(getResources().getStringArray(R.array.pricegood));
                                FilterSxBean pricesl = new FilterSxBean();
                                pricesl.setTilte("价格");
                                LinkedList<FilterSxBean.CategoryBean> categoryBeanlistl = new LinkedList<>();
                                for (int j = 0; j < goodslist.size(); j++) {
                                    FilterSxBean.CategoryBean priceChild = new FilterSxBean.CategoryBean();
                                    priceChild.setId((j + 1) + "");
                                    priceChild.setName(goodslist.get(j));
                                    categoryBeanlistl.add(priceChild);
                                }
                                FilterSxBean.CategoryBean categoryBean1 = new FilterSxBean.CategoryBean();
                                categoryBean1.setId("-1");
                                categoryBean1.setName("全部");
                                categoryBean1.setCheck(true);
                                categoryBeanlistl.addFirst(categoryBean1);
                                map1.put(pricesl.getTilte(), categoryBeanlistl.get(0));//采用羡慕链接排序插入第一个
                                pricesl.setCategory(categoryBeanlistl);
                                mDataList.add(pricesl);
                            }
                            // The category id is set only when details are present; otherwise
                            // postRefresh still runs with an empty id and the filter bar stays
                            // disabled.
                            id = mMallBean.getCatgs().get(i).getId();
                        }
                        // Adds the new groups to the header and then loads the first page of goods
                        // with the default choices.
                        mAapter.notifyDataSetChanged();
                        postRefresh();
                        break;
                    }
                }

            }

            @Override
            public void onErrorResponse(String response) {
                // The spinner is stopped only if a pull started it.
                if (mRfSrl.isRefreshing()) mRfSrl.setRefreshing(false);
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
