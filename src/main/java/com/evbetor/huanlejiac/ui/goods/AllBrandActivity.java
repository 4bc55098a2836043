/*
 * Shows a three-column grid of brand logos and names for a category label and id taken from the
 * intent, and hands the tapped brand back through EventBus. onCreate reads the extras, initView
 * sets the title and pull-to-refresh, then postRefresh sends the request. Only a successful
 * response that parses reaches initData, which builds a new adapter over mlist.
 */
package com.evbetor.huanlejiac.ui.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.FilterSxBean;
import com.evbetor.huanlejiac.bean.MallBrandBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AllBrandActivity extends BaseActivity{
    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    private BaseQuickAdapter <FilterSxBean.CategoryBean,BaseViewHolder>mAdapter;
    private MallBrandBean mBean;
    /**
     * Rows shown by the grid. Each parsed response replaces the whole list with its brands list
     * before initData binds a new adapter to it.
     */
    private List<FilterSxBean.CategoryBean> mlist = New.list();
    /**
     * Both values come from intent extras. tilte picks the displayed title, the parameter key that
     * carries id, and the endpoint that is called.
     */
    private String tilte = "", id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_brand);
        tilte = getIntent().getStringExtra("tilte");
        id = getIntent().getStringExtra("id");
        // initView must run before postRefresh, because postRefresh starts the spinner on mRfSrl
        // and initView is what looks that view up.
        initView();
        postRefresh();
    }

    private void initView() {
        setLeft();
        // Two incoming labels are shown under other titles: "软装" displays as "装饰" and "木作" as
        // "全屋定制". Any other label is shown as is.
        if (tilte.equals("软装")) {
            setTitle("装饰");
        }else if (tilte.equals("木作")) {
            setTitle("全屋定制");
        }else {
            setTitle(tilte);
        }
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.sfl_swipe);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl.setColorSchemeColors(getResources().getColor(R.color.black));
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
    }
    private void initData(){
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvList.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<FilterSxBean.CategoryBean, BaseViewHolder>(R.layout.item_all_brand,mlist) {
            @Override
            protected void convert(BaseViewHolder helper, FilterSxBean.CategoryBean item) {
                helper.setText(R.id.tv_brand_name, item.getName());
                X.setImg(AllBrandActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getBrandLogo());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the screen is opened as "合作品牌" with an empty id, the cells are display
                // only: the tap is ignored and the screen stays open.
                if (TextUtils.isEmpty(id)&& tilte.equals("合作品牌")) {
                    return;
                }
                EventBus.getDefault().post(new EventMessage<>("更新品牌", mlist.get(position)));
                finish();
            }
        });
        mRvList.setAdapter(mAdapter);
    }
    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> params = New.map();
        // "家具" and "家电" send the id as catg1, and every other label sends it as catg2. For
        // example, tilte "灯具" with id "7" sends catg2=7.
        if (tilte.equals("家具") || tilte.equals("家电")) {
            params.put("catg1",id);

        } else {
            params.put("catg2", id);
        }
        String url = tilte.equals("合作品牌") ? NetConfig.FIND_BRAND_LIST : NetConfig.FIND_HOST_BRAND_LIST;
        X.post(url, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(response,MallBrandBean.class);
                // A null parse keeps the previous list and adapter. Otherwise the adapter is
                // recreated rather than notified, so initData also runs again on every
                // pull-to-refresh.
                if (mBean != null){
                    mlist = mBean.getBrands();
                    initData();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                mRfSrl.setRefreshing(false);
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });

    }


}
