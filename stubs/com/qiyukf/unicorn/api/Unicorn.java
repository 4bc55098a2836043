// Stand-in for the Qiyu customer-service SDK entry (Unicorn): keeps init, user info and the last request, and opens a plain screen.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.api.customization.page_ad.IMPageViewConfig;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服入口。没有客服服务：会话页只是一个本地页面，未读数一直是 0。
 */
public class Unicorn {
    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static Request lastRequest;
    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();

    private Unicorn() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 记下配置（商品卡片的解析、显示和客服事件都从这里取）；appKey 和图片加载器不用。
     */
    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        options = ysfOptions != null ? ysfOptions : new YSFOptions();
        return true;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    /**
     * 记下这次要打开的会话（标题、来源、页面顶部的商品卡片），再打开本地客服页
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastRequest = new Request(title, source, options == null ? null : options.imPageViewConfig);
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 最后一次 openServiceActivity 的内容，没打开过时为 null
     */
    public static Request getLastRequest() {
        return lastRequest;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 未读数不会变（一直是 0），所以监听只登记、不回调
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (listener == null) {
            return;
        }
        if (add) {
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        } else {
            unreadListeners.remove(listener);
        }
    }

    /**
     * Always returns null in this stub. The Qiyu SDK returns the latest message of the session.
     */
    public static UnicornMessage queryLastMessage() {
        return null;
    }

    /**
     * Empty body in this stub. The Qiyu SDK clears its cached data here.
     */
    public static void clearCache() {
    }

    /**
     * Only forgets the stored user info. The Qiyu SDK logout also ends the user's customer-service
     * session.
     */
    public static void logout() {
        userInfo = null;
    }

    /**
     * 一次打开客服页的请求；product 是在页面里发送的商品卡片
     */
    public static class Request {
        private final String title;
        private final ConsultSource source;
        private final IMPageViewConfig pageViewConfig;
        private ProductDetail product;

        Request(String title, ConsultSource source, IMPageViewConfig pageViewConfig) {
            this.title = title;
            this.source = source;
            this.pageViewConfig = pageViewConfig;
        }

        public String getTitle() {
            return title;
        }

        public ConsultSource getSource() {
            return source;
        }

        public IMPageViewConfig getPageViewConfig() {
            return pageViewConfig;
        }

        public ProductDetail getProduct() {
            return product;
        }

        public void setProduct(ProductDetail product) {
            this.product = product;
        }
    }
}
