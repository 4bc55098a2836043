package com.evbetor.huanlejiac.bean;

// 方案书“立即购买”的参数，与加入购物车同一结构
public class BuysBean extends AddCartBean {
}
