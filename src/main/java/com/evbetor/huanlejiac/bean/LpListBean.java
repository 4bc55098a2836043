/*
 * Holds an int marker and a list of HomeBean.MallLpBean items on top of BaseBean.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class LpListBean extends BaseBean {
    private int isMyLp;
    private List<HomeBean.MallLpBean> lplist;

    /**
     * Returns true only when the stored int is 0; for example, 1 gives false, and so does -1.
     */
    public boolean getIsMyLp() {
        return isMyLp == 0;
    }

    public void setIsMyLp(int isMyLp) {
        this.isMyLp = isMyLp;
    }

    public List<HomeBean.MallLpBean> getLplist() {
        return lplist;
    }

    public void setLplist(List<HomeBean.MallLpBean> lplist) {
        this.lplist = lplist;
    }
}
