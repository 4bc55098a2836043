/*
 * One-method callback interface whose implementers supply closeRefresh, which takes and returns
 * nothing.
 */
package com.evbetor.huanlejiac.util;

public interface DimssCallBack {
    void closeRefresh();
}
