/*
 * Carries one list of HomeBean.MallProgModel items on top of BaseBean; the setter keeps the given
 * list reference.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class PlanListBean extends BaseBean {
    private List<HomeBean.MallProgModel> progList;

    public List<HomeBean.MallProgModel> getProgList() {
        return progList;
    }

    public void setProgList(List<HomeBean.MallProgModel> progList) {
        this.progList = progList;
    }
}
