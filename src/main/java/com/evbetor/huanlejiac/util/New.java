/*
 * Short factories that return a new HashMap or ArrayList with inferred type parameters, plus thin
 * wrappers over fastjson parsing and serialization.
 */
package com.evbetor.huanlejiac.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合与 JSON 的简写
 */
public class New {
    private New() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static <K, V> Map<K, V> map() {
        return new HashMap<>();
    }

    public static <T> List<T> list() {
        return new ArrayList<>();
    }

    public static <T> T parse(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static String toJSONString(Object o) {
        return JSON.toJSONString(o);
    }
}
