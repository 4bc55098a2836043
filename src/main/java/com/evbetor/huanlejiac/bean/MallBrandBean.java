/*
 * Holds a list of FilterSxBean.CategoryBean items on top of BaseBean. toString prints the list
 * through List's own toString, so each element's toString shapes the output.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class MallBrandBean extends BaseBean {

    private List<FilterSxBean.CategoryBean> brands;

    public List<FilterSxBean.CategoryBean> getBrands() {
        return brands;
    }

    public void setBrands(List<FilterSxBean.CategoryBean> brands) {
        this.brands = brands;
    }

    @Override
    public String toString() {
        return "MallBrandBean{" +
                "brands=" + brands +
                '}';
    }
}
