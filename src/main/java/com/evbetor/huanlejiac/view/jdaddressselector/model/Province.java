/*
 * Plain mutable holder of a province's numeric id and name.
 */
package com.evbetor.huanlejiac.view.jdaddressselector.model;

/**
 * 省
 */
public class Province {
    public int id;
    public String name;
}
