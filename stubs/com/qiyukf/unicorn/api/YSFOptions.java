// Stand-in for the Qiyu SDK options (YSFOptions): page config, UI customisation and the app's registered card parser, card holder and events.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.customization.msg_list.baseviewholder.UnicornMessageViewHolder;
import com.qiyukf.unicorn.api.customization.page_ad.IMPageViewConfig;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;
import com.qiyukf.unicorn.api.msg.attachment.CustomProductParser;

public class YSFOptions {
    /** 会话页顶部的商品卡片 */
    public IMPageViewConfig imPageViewConfig;
    public UICustomization uiCustomization;
    /** 商品消息的解析 */
    public CustomProductParser customProductParser;
    /** 商品消息的显示（无参构造） */
    public Class<? extends UnicornMessageViewHolder> productViewHolder;
    /** 转人工客服事件 */
    public UnicornEventBase<RequestStaffEntry> requestStaffEvent;
    /** 分配客服结果事件 */
    public UnicornEventBase<ConnectionStaffResultEntry> connectionResultEvent;
}
