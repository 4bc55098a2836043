package com.evbetor.huanlejiac.bean;

// 占位条目
public class TestBean {
}
