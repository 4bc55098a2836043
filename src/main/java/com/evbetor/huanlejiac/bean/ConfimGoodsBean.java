package com.evbetor.huanlejiac.bean;

// 订单确认页的商品列表项（暂无字段被读取）
public class ConfimGoodsBean {
}
