/*
 * Holds a single list that stays null until set and is handed back as the same reference, not a
 * copy.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

// 订单中套餐的商品，与 GoodsPackageBean 的商品同一结构
public class NewKintBean extends BaseBean {
    private List<GoodsPackageBean.GoodsBean> newGoods;

    public List<GoodsPackageBean.GoodsBean> getNewGoods() {
        return newGoods;
    }

    public void setNewGoods(List<GoodsPackageBean.GoodsBean> newGoods) {
        this.newGoods = newGoods;
    }
}
