// Stand-in for BaseRecyclerViewAdapterHelper: an item that tells BaseMultiItemQuickAdapter its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** Row type; BaseMultiItemQuickAdapter picks the layout registered for it with addItemType. */
    int getItemType();
}
