/*
 * Runs a keyword search in one of four categories, indexed 0 to 3 in the order of the menu labels,
 * and shows the results in a paged list. onCreate reads the category and keyword from the Intent.
 * initView builds the adapter and fires the first request through postRefresh, and the response is
 * stored in mBean and turned into rows by initData. Scrolling to the end calls postLoaLpdMore,
 * which appends the next page while mBean keeps the paging state. mDatas backs the adapter,
 * mTempDatas is a staging buffer refilled for each page, and state selects the category in every
 * switch.
 */
package com.evbetor.huanlejiac.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.adapter.SearchResultsAdapter;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.GoodsBean;
import com.evbetor.huanlejiac.bean.HomeBean;
import com.evbetor.huanlejiac.bean.ProgNewsBean;
import com.evbetor.huanlejiac.bean.SearchResultBean;
import com.evbetor.huanlejiac.bean.TestTypeBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.discount.DiscountDesignDetailActivity;
import com.evbetor.huanlejiac.ui.goods.CommodityDetailsActity;
import com.evbetor.huanlejiac.ui.homepager.LpFamilyActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.ui.kindlypack.KindlyPackDetailsActivity;
import com.evbetor.huanlejiac.ui.popup.MenuPopup;
import com.evbetor.huanlejiac.ui.popup.RestrictedLoginPopup;
import com.evbetor.huanlejiac.util.DensityUtils;
import com.evbetor.huanlejiac.util.DividerItemDecoration;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索结果页
 */
public class SearchResultsActicity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRelaBalck;
    private EditText mEtSearch;
    private TextView mTvType;
    private TextView mTvSearch;
    private RecyclerView mRvList;
    /**
     * Holds a SearchResultsAdapter built over mDatas; click and load-more listeners are attached
     * in initView.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * Staging buffer, cleared and refilled with one page of wrapped rows before they are added to
     * mDatas or appended to the adapter.
     */
    private List<TestTypeBean> mTempDatas = New.list();
    /**
     * Backing list handed to the adapter in initView; initData clears and refills it in place for
     * each new search.
     */
    private  List<TestTypeBean> mDatas = New.list();
    private MenuPopup mMenuPopup;
    private List<String> menuStr = New.list();
    /**
     * Current category from 0 to 3; it comes from the searchType extra and is replaced by index
     * when a search is submitted after a menu choice.
     */
    private int state;
    /**
     * Response of the latest first-page request; its page size and paging state are reused by
     * every load-more call, so it must be set before any page is appended.
     */
    private SearchResultBean mBean;
    /**
     * Defaults to an empty string, so filterEmoji gets a non-null keyword even without the
     * searchName extra.
     */
    private String  searchName="";
    /**
     * Category picked in the popup, -1 until one is picked; it is applied to state only when the
     * search button is tapped, and it stays set afterwards.
     */
    private int index=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_results);
        menuStr.add("方案");
        menuStr.add("商品");
        menuStr.add("楼盘");
        menuStr.add("惠装");
        // Expected to be 0 to 3, since initView uses it to pick a label from the four entries of
        // menuStr; -1 is the default when the extra is absent.
        state = getIntent().getIntExtra("searchType", -1);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("searchName"))){
            searchName =getIntent().getStringExtra("searchName");
        }
        // initView runs first because it looks up the views that initOnClick attaches listeners
        // to.
        initView();
        initOnClick();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Every case follows the same steps: drop old decorations, clear both lists, wrap each
        // result in a TestTypeBean whose itemType equals the category, reset mBean's page, then
        // decide whether load-more stays open.
        switch (state){
            case 0:
                //方案列表
                deleteLine(mRvList);
                if (!mDatas.isEmpty()){
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()){
                    mTempDatas.clear();
                }
                if (!mBean.getProgList().isEmpty()){
                    for (int i = 0; i < mBean.getProgList().size(); i++) {
                        TestTypeBean bean = new TestTypeBean();
                        bean.setItemType(0);
                        bean.setProgList(mBean.getProgList().get(i));
                        mTempDatas.add(bean);
                    }
                }
                // initPage is called again here, as in postLpRefresh, before the first page is
                // shown.
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                if (mDatas.isEmpty()){
                    // An empty result gets a plain linear layout with no divider, leaving the
                    // empty view set in initView.
                    mRvList.setLayoutManager(new LinearLayoutManager(this));
                }else {

                    mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                            .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                                @Override
                                public boolean shouldHideDivider(int position, RecyclerView parent) {
                                    // Hides the divider after the last row, so with 5 rows,
                                    // position 4 gets none.
                                    return position == mDatas.size()-1;
                                }
                            })
                            .color(getResources().getColor(R.color.bg_gray_color))
                            .size(DensityUtils.dp2px(15))
                            .build());
                    mRvList.setLayoutManager(new LinearLayoutManager(this));
                }
                mAdapter.setEnableLoadMore(true);
                // A full first page means more may exist. With a page size of 10, 10 rows call
                // setNewData and leave load-more open, while 7 rows only refresh the list and mark
                // the end.
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd();
                }
                break;
            case 1:
                //商品列表
                deleteLine(mRvList);
                if (!mDatas.isEmpty()){
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()){
                    mTempDatas.clear();
                }
                if (!mBean.getGoodsList().isEmpty()){
                    for (int i = 0; i < mBean.getGoodsList().size(); i++) {
                        TestTypeBean bean = new TestTypeBean();
                        bean.setItemType(1);
                        bean.setGoodsList(mBean.getGoodsList().get(i));
                        mTempDatas.add(bean);
                    }
                }
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                if (mDatas.isEmpty()){

                    mRvList.setLayoutManager(new LinearLayoutManager(this));
                }else {
                    // Goods are shown two per row. The flag passed to DividerItemDecoration is
                    // always false here, because this branch runs only for a non-empty list.
                    mRvList.setLayoutManager(new GridLayoutManager(this, 2));
                    mRvList.addItemDecoration(new DividerItemDecoration(this, mDatas.isEmpty()));
                }
                mAdapter.setEnableLoadMore(true);
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    // Passes true, which in BaseQuickAdapter hides the end-of-list footer; the
                    // other categories call loadMoreEnd without an argument.
                    mAdapter.loadMoreEnd(true);
                }
                break;

            case 2:
                //加载楼盘列表
                deleteLine(mRvList);
                // Properties get the layout and an 11.5dp space divider before any data arrives,
                // whether the result is empty or not.
                mRvList.setLayoutManager(new LinearLayoutManager(this));
                RecyclerViewDivider.with(this).asSpace().size(DensityUtils.dp2px(11.5f)).build().addTo(mRvList);
                if (!mDatas.isEmpty()){
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()){
                    mTempDatas.clear();
                }
                if (!mBean.getLplist().isEmpty()){
                    for (int i = 0; i < mBean.getLplist().size(); i++) {
                        TestTypeBean bean = new TestTypeBean();
                        bean.setItemType(2);
                        bean.setLplist(mBean.getLplist().get(i));
                        mTempDatas.add(bean);
                    }
                }
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                mAdapter.setEnableLoadMore(true);
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd();
                }
                break;
            case 3:
                //惠装列表
                deleteLine(mRvList);
                // This category gets a linear layout with no divider added.
                mRvList.setLayoutManager(new LinearLayoutManager(this));
                if (!mDatas.isEmpty()){
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()){
                    mTempDatas.clear();
                }
                if (!mBean.getList().isEmpty()){
                    for (int i = 0; i < mBean.getList().size(); i++) {
                        TestTypeBean bean = new TestTypeBean();
                        bean.setItemType(3);
                        bean.setListBean(mBean.getList().get(i));
                        mTempDatas.add(bean);
                    }
                }
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                mAdapter.setEnableLoadMore(true);
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd();
                }
                break;

        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mRelaBalck =  find(R.id.rela_balck);
        mEtSearch = find(R.id.et_search);
        mEtSearch.setText(searchName);
        mTvSearch = find(R.id.tv_search);
        mTvType = find(R.id.tv_type);
        mRvList = find(R.id.rv_list);
        // The label and hint both follow the starting category.
        mTvType.setText(menuStr.get(state));
        setHineText(state);
        // Without the isClick extra, the category label loses its drawables and is disabled, so
        // the category cannot change on this screen.
        if (!getIntent().getBooleanExtra("isClick", false)){
            mTvType.setCompoundDrawables(null, null, null, null);
            mTvType.setEnabled(false);
        }
        // The adapter shares mDatas, so refilling that list in initData changes what it shows.
        mAdapter = new SearchResultsAdapter(this, mDatas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,final int position) {
                Intent intent = null;
                switch (state) {
                    case 0:
                        // 方案
                        if (!User.isLogin()&&App.designMap.size() >= 8) {
                            //没有登录，且designMap中已有8个及以上
                            new RestrictedLoginPopup(SearchResultsActicity.this).showPopupWindow();
                            return;
                        }
                        // The row's type string picks the detail screen; any other value leaves
                        // intent null, so nothing opens.
                        switch (mDatas.get(position).getProgList().getType()) {
                            case "design":
                                intent = new Intent(SearchResultsActicity.this, DesignDetailActivity.class);
                                intent.putExtra("id", mDatas.get(position).getProgList().getId());
                                break;
                            case "news":
                                intent = new Intent(SearchResultsActicity.this, DiscountDesignDetailActivity.class);
                                intent.putExtra("id", mDatas.get(position).getProgList().getId());
                                break;
                        }
                        break;
                    case 1:
                        // 商品
                        if (Integer.parseInt(mDatas.get(position).getGoodsList().getId())>0){
                            intent = new Intent(SearchResultsActicity.this, CommodityDetailsActity.class);
                            intent.putExtra("id", mDatas.get(position).getGoodsList().getId());
                        }else {
                            showFailToast("自定义商品暂无详情");
                        }


                        break;
                    case 2:
                        //楼盘
                        intent = new Intent(SearchResultsActicity.this, LpFamilyActivity.class);
                        intent.putExtra("id", mDatas.get(position).getLplist().getId());
                        intent.putExtra("title", mDatas.get(position).getLplist().getName());
                        break;
                    case 3:
                        //惠装
                        intent = new Intent(SearchResultsActicity.this, KindlyPackDetailsActivity.class);
                        intent.putExtra("id", mDatas.get(position).getListBean().getId());
                        break;
                }
                // intent is still null for unmatched plan types and for goods without details.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each category pages against the same URL used for its first request in
                // postRefresh, with the keyword filtered the same way.
                switch (state) {
                    case 0:
                        //加载方案
                        postLoaLpdMore(0, NetConfig.FIND_PROG_LIST, filterEmoji(searchName));
                        break;
                    case 1:
                        //商品
                        postLoaLpdMore(1, NetConfig.FIND_GOODS_LIST,  filterEmoji(searchName));
                        break;
                    case 2:
                        postLoaLpdMore(2, NetConfig.FIND_LPLIST, filterEmoji(searchName));
                        //楼盘
                        break;
                    case 3:
                        //惠装
                        postLoaLpdMore(3, NetConfig.FIND_PROG_NEWS_LIST,  filterEmoji(searchName));
                        break;
                }
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        // Shown by the adapter while mDatas is empty.
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        // Starts the first search for the category and keyword taken from the Intent.
        postRefresh(state);
    }

    /**
     * 添加监听
     */
    private void initOnClick() {
        mTvType.setOnClickListener(this);
        mRelaBalck.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.rela_balck:
                onBackPressed();
                break;
            case R.id.tv_type:
                // The keyboard is hidden before the category popup opens over the search field.
                hintKeyBoard();
                showMenuPopup(state);
                break;
            case R.id.tv_search:
                hideSoftKeyBoard();
                // Blank or whitespace-only input is ignored and the current results stay.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())){
                    return;
                }
                searchName =mEtSearch.getText().toString().trim();
                // Applies the category chosen in the popup, if one was chosen; otherwise the
                // search reruns in the current category.
                if (index!=-1){
                    state=index;
                }
                postRefresh(state);
                break;
        }
    }

    /**
     * 展示下拉框
     *
     * @param menuState 当前显示选中item
     */
    private void showMenuPopup(int menuState) {

        // A choice only changes the label, the hint and index; the list reloads only when the
        // search button is tapped.
        mMenuPopup = new MenuPopup(this, menuStr, menuState, new MenuPopup.onItemClickBack() {
            @Override

            public void onItemClick(int position) {
                mTvType.setText(menuStr.get(position));
                setHineText(position);
                index = position;
            }
        });
        // The popup is anchored to the line_type view.
        mMenuPopup.showPopupWindow(R.id.line_type);
    }


    /**
     * 获取数据
     */
    private void postLpRefresh(int type, String url, String serchControl) {
        // Only the name of the keyword parameter differs by category, and type 0 also sends
        // type=all. No pageNo is sent, unlike in postLoaLpdMore. The progress dialog is hidden in
        // both callbacks.
        showProgressDialog();
        Map<String, String> map = New.map();
        if (type==0){
            map.put("progName",serchControl);
            map.put("type","all");
        }
        if (type==1){
            map.put("titile",serchControl);
        }
        if (type==2){
            map.put("lpName",serchControl);
        }
        if (type==3){
            map.put("title",serchControl);
        }
        X.post(url, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String respose) {
                hideProgressDialog();
                // Replaces mBean, so any paging state from an earlier search is dropped before
                // initData rebuilds the list.
                mBean = New.parse(respose, SearchResultBean.class);
                mBean.initPage();
                mBean.setLoadMoreComplete(true);
                initData();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                // The error body is parsed as a BaseBean to get the message shown in the toast.
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     *  加载更多
     */
    private void postLoaLpdMore(final int tpye,String url, String serachControl) {
        // Builds the same keyword parameters as postLpRefresh and adds pageNo taken from mBean, so
        // mBean must already hold a first-page response.
        Map<String, String> map = New.map();
        if (tpye==0){
            map.put("progName",serachControl);
            map.put("type","all");
        }
        if (tpye==1){
            map.put("titile",serachControl);
        }
        if (tpye==2){
            map.put("lpName",serachControl);
        }
        if (tpye==3){
            map.put("title",serachControl);
        }
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(url, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String respose) {
                // The page is parsed into a local bean and only its list is used; mBean keeps the
                // page size and paging state.
                SearchResultBean  bean = New.parse(respose, SearchResultBean.class);
                // Clears the loading state first, so loadMoreEnd below can still close paging for
                // a short or empty page.
                mAdapter.loadMoreComplete();
                switch (tpye) {
                    case 0:
                        //方案
                        if (bean.getProgList().isEmpty()) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        if (!mTempDatas.isEmpty()){
                            mTempDatas.clear();
                        }
                        for (int i = 0; i < bean.getProgList().size(); i++) {
                            TestTypeBean testBean = new TestTypeBean();
                            testBean.setItemType(0);
                            testBean.setProgList(bean.getProgList().get(i));
                            mTempDatas.add(testBean);
                        }
                        mAdapter.addData(mTempDatas);
                        // A short page is the last. With a page size of 10, 4 new rows are
                        // appended and paging ends, while 10 rows leave it open.
                        if (mTempDatas.size() < mBean.getPageSize()) {
                            mAdapter.loadMoreEnd();
                        }
                        // Records success on mBean; the error path records false.
                        mBean.setLoadMoreComplete(true);
                        break;
                    case 1:
                        //商品
                        if (bean.getGoodsList().isEmpty()) {
                            // Same handling as plans, applied to goods rows with itemType 1.
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        if (!mTempDatas.isEmpty()){
                            mTempDatas.clear();
                        }
                        for (int i = 0; i < bean.getGoodsList().size(); i++) {
                            TestTypeBean testBean = new TestTypeBean();
                            testBean.setItemType(1);
                            testBean.setGoodsList(bean.getGoodsList().get(i));
                            mTempDatas.add(testBean);
                        }
                        mAdapter.addData(mTempDatas);

                        if (mTempDatas.size() < mBean.getPageSize()) {
                            mAdapter.loadMoreEnd();
                        }
                        mBean.setLoadMoreComplete(true);
                        break;

                    case 2:
                        //楼盘
                        if (bean.getLplist().isEmpty()) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        if (!mTempDatas.isEmpty()){
                            mTempDatas.clear();
                        }
                        for (int i = 0; i < bean.getLplist().size(); i++) {
                            TestTypeBean testBean = new TestTypeBean();
                            testBean.setItemType(2);
                            testBean.setLplist(bean.getLplist().get(i));
                            mTempDatas.add(testBean);
                        }
                        mAdapter.addData(mTempDatas);
                        if (mTempDatas.size() < mBean.getPageSize()) {
                            mAdapter.loadMoreEnd();
                        }
                        mBean.setLoadMoreComplete(true);
                        break;
                    case 3:
                        //惠装
                        if (bean.getList().isEmpty()) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        if (!mTempDatas.isEmpty()){
                            mTempDatas.clear();
                        }
                        for (int i = 0; i < bean.getList().size(); i++) {
                            TestTypeBean testBean = new TestTypeBean();
                            testBean.setItemType(3);
                            testBean.setListBean(bean.getList().get(i));
                            mTempDatas.add(testBean);
                        }
                        mAdapter.addData(mTempDatas);
                        if (mTempDatas.size() < mBean.getPageSize()) {
                            mAdapter.loadMoreEnd();
                        }
                        mBean.setLoadMoreComplete(true);
                        break;
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // Shows the server message, marks the footer as failed so the user can retry, and
                // records the failure on mBean.
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Maps a category to its search URL with the filtered keyword; any value outside 0 to 3 sends
     * no request.
     */
    private void postRefresh(int state) {
        switch (state){
            case 0:
                postLpRefresh(0, NetConfig.FIND_PROG_LIST, filterEmoji(searchName));
                break;
            case 1:
                postLpRefresh(1, NetConfig.FIND_GOODS_LIST,  filterEmoji(searchName));
                break;
            case 2:
                postLpRefresh(2, NetConfig.FIND_LPLIST, filterEmoji(searchName));
                break;
            case 3:
                postLpRefresh(3, NetConfig.FIND_PROG_NEWS_LIST,  filterEmoji(searchName));
                break;
        }
    }
    /**
     * Sets the search hint for the given category; other values leave the hint unchanged.
     */
    private void setHineText(int positon) {
        switch (positon){
            case 0:
                mEtSearch.setHint("请输入关键词搜索方案");
                break;
            case 1:
                mEtSearch.setHint("请输入关键词搜索商品");
                break;
            case 2:
                mEtSearch.setHint("请输入关键词搜索楼盘");
                break;
            case 3:
                mEtSearch.setHint("请输入关键词搜索惠装");
                break;
        }
    }
    /**
     * Hides the keyboard before finishing, so it is not left open over the previous screen.
     */
    @Override
    public void onBackPressed() {
        //返回
        hintKeyBoard();
        finish();
    }

    /**
     * Called at the start of each initData case, before that case adds its own divider.
     */
    private void deleteLine(RecyclerView mRvList) {
        if (mRvList.getItemDecorationCount() > 0) {
            for (int i = 0; i < mRvList.getItemDecorationCount(); i++) {
                mRvList.removeItemDecorationAt(i);
            }
        }
    }

    /**
     * Values that filterEmoji strips; each character, or each combined surrogate pair, is looked
     * up here.
     */
    private static Set<Character> emojiSignatureSet = new HashSet<Character>(1801);

    //表情筛选
    public static String filterEmoji(String originText){
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = originText.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            char codePoint = ch;
            // 代理对合并后查表，保留时追加整个代理对
            if (ch >= 0xD800 && ch <= 0xDBFF && (++i < len)) {
                codePoint = (char) ((ch - 0xD800) * 0x400 + 0x10000 + (chars[i]
                        - 0xDC00));
            }
            if (emojiSignatureSet.contains(codePoint)) {
                continue;
            }
            // A kept surrogate pair is appended with both of its chars.
            stringBuilder.append(ch);
            // For a trailing lone high surrogate i equals len here, so only that char is appended.
            if (ch >= 0xD800 && ch <= 0xDBFF && i < len) {
                stringBuilder.append(chars[i]);
            }
        }
        return stringBuilder.toString();
    }
}
