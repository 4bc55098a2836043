/*
 * Plain mutable holder of a city's numeric id and name.
 */
package com.evbetor.huanlejiac.view.jdaddressselector.model;

/**
 * 市
 */
public class City {
    public int id;
    public String name;
}
