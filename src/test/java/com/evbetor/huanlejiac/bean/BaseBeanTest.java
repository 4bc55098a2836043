/*
 * Checks BaseBean's page counter: initPage sets it to 2, a failed load-more leaves it unchanged, a
 * successful one advances it by one, and initPage resets it to 2.
 */
package com.evbetor.huanlejiac.bean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BaseBeanTest {
    @Test
    public void failedLoadAsksForTheSamePageAgain() {
        BaseBean bean = new BaseBean();
        bean.initPage();
        assertEquals(2, bean.getAutoPage());
        bean.setLoadMoreComplete(false);
        assertEquals(2, bean.getAutoPage());
        bean.setLoadMoreComplete(true);
        assertEquals(3, bean.getAutoPage());
        bean.initPage();
        assertEquals(2, bean.getAutoPage());
    }
}
