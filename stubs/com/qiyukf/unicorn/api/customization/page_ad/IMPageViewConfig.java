// Stand-in for the Qiyu SDK chat page config (IMPageViewConfig): the header shown above the messages.
package com.qiyukf.unicorn.api.customization.page_ad;

public class IMPageViewConfig {
    public AdViewProvider adViewProvider;
}
