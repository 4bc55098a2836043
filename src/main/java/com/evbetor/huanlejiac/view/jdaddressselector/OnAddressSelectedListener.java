/*
 * Callback that delivers one finished address choice as a province, city and county from the model
 * package, in a single call.
 */
package com.evbetor.huanlejiac.view.jdaddressselector;

import com.evbetor.huanlejiac.view.jdaddressselector.model.City;
import com.evbetor.huanlejiac.view.jdaddressselector.model.County;
import com.evbetor.huanlejiac.view.jdaddressselector.model.Province;

/**
 * 选完地址的回调；没有下一级时 city / county 为 null。
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county);
}
