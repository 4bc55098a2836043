/*
 * Builds a fixed list of sample rows in onCreate, each holding up to three named sections of six
 * goods, then shows them in a vertical list. Each row shows one title per section it has, and
 * tapping a title fills that row's nested grid with the section's goods. The loop must finish
 * filling mDatas before initView hands the list to the adapter. The click handlers read mDatas
 * again by adapter position, so the list and the adapter share the same rows.
 */
package com.evbetor.huanlejiac.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TestRecyViewBean;
import com.evbetor.huanlejiac.util.New;

import java.util.ArrayList;
import java.util.List;

public class TestRecyViewActivity extends BaseActivity {
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * Backing list for the outer adapter; the title click handlers index into it by adapter
     * position.
     */
    private List<TestRecyViewBean> mDatas= New.list();
    /**
     * Held across loop passes: the i==1 branch creates it and the i==2 and i==3 branches fill that
     * same object, so a row's later sections land on the bean started before them.
     */
    private TestRecyViewBean testRecyViewBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_recyview);
        // Groups up to three sections per row; a row is added when it is full or on the last pass
        int i=0;
        // Traced over five passes, i runs 1,2,3,1,2. Pass three adds the full row and resets i,
        // and pass five adds a second row with only its first two sections set, leaving mDatas
        // with two rows.
        for (int j = 0; j < 5; j++) {
            i++;
            if(i==1){
                testRecyViewBean = new TestRecyViewBean();
                TestRecyViewBean.OneBean oneBean = new TestRecyViewBean.OneBean();
                oneBean.setTlite("书房");
                List<TestRecyViewBean.OneBean.GoodBean> beans = new ArrayList<>();
                for (int k = 0; k < 6; k++) {
                    TestRecyViewBean.OneBean.GoodBean goodBean = new TestRecyViewBean.OneBean.GoodBean();
                    goodBean.setTlite("沙发"+k);
                    beans.add(goodBean);
                }
                oneBean.setBeans(beans);
                testRecyViewBean.setOneList(oneBean);

                // Adds a row holding only its first section if the loop ends on this branch; with
                // five passes the loop ends on the i==2 branch instead.
                if(j == 4){
                    mDatas.add(testRecyViewBean);
                }
            }
            if(i==2){
                TestRecyViewBean.OneBean oneBean = new TestRecyViewBean.OneBean();
                oneBean.setTlite("儿童房");
                List<TestRecyViewBean.OneBean.GoodBean> beans = new ArrayList<>();
                for (int k = 0; k < 6; k++) {
                    TestRecyViewBean.OneBean.GoodBean goodBean = new TestRecyViewBean.OneBean.GoodBean();
                    goodBean.setTlite("电视柜"+k);
                    beans.add(goodBean);
                }
                oneBean.setBeans(beans);
                testRecyViewBean.setTwoList(oneBean);
                // On the last pass this adds the row whose third section stays null.
                if(j == 4){
                    mDatas.add(testRecyViewBean);
                }
            }
            if(i==3){
                TestRecyViewBean.OneBean oneBean = new TestRecyViewBean.OneBean();
                oneBean.setTlite("卧室");
                List<TestRecyViewBean.OneBean.GoodBean> beans = new ArrayList<>();
                for (int k = 0; k < 6; k++) {
                    TestRecyViewBean.OneBean.GoodBean goodBean = new TestRecyViewBean.OneBean.GoodBean();
                    goodBean.setTlite("茶几"+k);
                    beans.add(goodBean);
                }
                oneBean.setBeans(beans);
                testRecyViewBean.setThreeList(oneBean);
                // Resetting i makes the next pass start a new bean rather than overwrite this
                // row's sections.
                mDatas.add(testRecyViewBean);
                i=0;
            }
        }
        initView();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(TestRecyViewActivity.this));
        mAdapter = new BaseQuickAdapter<TestRecyViewBean, BaseViewHolder>(R.layout.item_recyview,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, TestRecyViewBean item) {
                // setGone shows each title only when its section exists, so the second row hides
                // its third title.
                helper.setGone(R.id.tv_tilte,item.getOneList()!=null);
                helper.setGone(R.id.tv_tilte2,item.getTwoList()!=null);
                helper.setGone(R.id.tv_tilte3,item.getThreeList()!=null);
                if(item.getOneList()!=null)
                helper.setText(R.id.tv_tilte,TextUtils.isEmpty(item.getOneList().getTlite())?"":item.getOneList().getTlite());
                if(item.getTwoList()!=null)
                    helper.setText(R.id.tv_tilte2,TextUtils.isEmpty(item.getTwoList().getTlite())?"":item.getTwoList().getTlite());
                if(item.getThreeList()!=null)
                    helper.setText(R.id.tv_tilte3,TextUtils.isEmpty(item.getThreeList().getTlite())?"":item.getThreeList().getTlite());
                // The nested grid belongs to this row's view and all three listeners reuse it, so
                // each tap replaces whatever section the grid showed before.
                RecyclerView mRvChild = (RecyclerView) helper.getView(R.id.rv_child);
                helper.setOnClickListener(R.id.tv_tilte, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Looks the row up by the holder's current adapter position rather than by
                        // the item bound here, then passes that section's goods to the child grid.
                        ChildRecyclerView(mRvChild,mDatas.get(helper.getAdapterPosition()).getOneList().getBeans());
                    }
                });
                helper.setOnClickListener(R.id.tv_tilte2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChildRecyclerView(mRvChild,mDatas.get(helper.getAdapterPosition()).getTwoList().getBeans());
                    }
                });
                helper.setOnClickListener(R.id.tv_tilte3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChildRecyclerView(mRvChild,mDatas.get(helper.getAdapterPosition()).getThreeList().getBeans());
                    }
                });
            }
        };
        mRvList.setAdapter(mAdapter);
    }
    /**
     * Each call installs a fresh three-column grid layout and a new adapter over the given goods,
     * so six goods fill two rows of three cells.
     */
    private void ChildRecyclerView(RecyclerView mRvChild,List<TestRecyViewBean.OneBean.GoodBean> mDatas) {
        mRvChild.setLayoutManager(new GridLayoutManager(TestRecyViewActivity.this,3));
        BaseQuickAdapter<TestRecyViewBean.OneBean.GoodBean, BaseViewHolder> mAdapter1= new BaseQuickAdapter<TestRecyViewBean.OneBean.GoodBean, BaseViewHolder>(R.layout.item_recyview_child,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, TestRecyViewBean.OneBean.GoodBean item) {
                // Child cells show the good's title as it is, without the empty check the outer
                // titles use.
                helper.setText(R.id.tv_tilte,item.getTlite());
            }
        };
        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRvChild.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();
    }


}
