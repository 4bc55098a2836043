/*
 * Holds one search response split into four lists of result kinds: hot-property entries, new-home
 * entries, goods entries and ProgNewsBean entries. Each list is set and read through plain
 * accessors.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class SearchResultBean extends BaseBean {
    private List<HomeBean.MallLpBean> lplist;//火热楼盘
    private List<HomeBean.MallProgModel> progList;  //新房
    private List<GoodsBean.GoodsListBean> goodsList; //周边商品
    private List<ProgNewsBean.ListBean> list;

    /**
     * Overrides BaseBean's getList, so any code that reads the list through the BaseBean type
     * receives the ProgNewsBean entries, not the other three lists.
     */
    @Override
    public List<ProgNewsBean.ListBean> getList() {
        return list;
    }

    public void setList(List<ProgNewsBean.ListBean> list) {
        this.list = list;
    }

    public List<HomeBean.MallLpBean> getLplist() {
        return lplist;
    }

    public void setLplist(List<HomeBean.MallLpBean> lplist) {
        this.lplist = lplist;
    }

    public List<HomeBean.MallProgModel> getProgList() {
        return progList;
    }

    public void setProgList(List<HomeBean.MallProgModel> progList) {
        this.progList = progList;
    }

    public List<GoodsBean.GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean.GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public String toString() {
        return "SearchResultBean{" +
                "lplist=" + lplist +
                ", progList=" + progList +
                ", goodsList=" + goodsList +
                ", list=" + list +
                '}';
    }
}
