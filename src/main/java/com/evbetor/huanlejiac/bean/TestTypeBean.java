/*
 * Wraps one search result for a multi-type list adapter. The item type chosen with setItemType is
 * returned by getItemType from MultiItemEntity, which the adapter uses to choose a row layout. The
 * object holds a single entry of each result kind.
 */
package com.evbetor.huanlejiac.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TestTypeBean extends BaseBean implements MultiItemEntity {
    /**
     * The four item-type values, 0 to 3, that callers pass to setItemType; itemType defaults to 0,
     * which equals SEARCH_PLAN.
     */
    public static final int SEARCH_PLAN = 0;
    public static final int SEARCH_GOODS = 1;
    public static final int SEARCH_HOUSES = 2;
    public static final int SEARCH_PACK = 3;
    private int itemType;
    private HomeBean.MallLpBean lplist;//火热楼盘
    private HomeBean.MallProgModel progList;  //新房
    private GoodsBean.GoodsListBean goodsList; //周边商品

    public ProgNewsBean.ListBean getListBean() {
        return list;
    }

    public void setListBean(ProgNewsBean.ListBean listBean) {
        this.list = listBean;
    }

    /**
     * Read and written through getListBean and setListBean rather than through a getter named
     * after the field.
     */
    private ProgNewsBean.ListBean list;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public HomeBean.MallLpBean getLplist() {
        return lplist;
    }

    public void setLplist(HomeBean.MallLpBean lplist) {
        this.lplist = lplist;
    }

    public HomeBean.MallProgModel getProgList() {
        return progList;
    }

    public void setProgList(HomeBean.MallProgModel progList) {
        this.progList = progList;
    }

    public GoodsBean.GoodsListBean getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(GoodsBean.GoodsListBean goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public String toString() {
        return "TestTypeBean{" +
                "itemType=" + itemType +
                ", lplist=" + lplist +
                ", progList=" + progList +
                ", goodsList=" + goodsList +
                ", list=" + list +
                '}';
    }
}
