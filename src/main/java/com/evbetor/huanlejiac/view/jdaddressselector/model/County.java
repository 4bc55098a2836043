/*
 * Plain mutable holder of a county's numeric id and name.
 */
package com.evbetor.huanlejiac.view.jdaddressselector.model;

/**
 * 区县
 */
public class County {
    public int id;
    public String name;
}
