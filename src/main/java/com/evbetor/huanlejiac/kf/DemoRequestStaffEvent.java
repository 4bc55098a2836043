/*
 * Handles a request to transfer to human customer service. When a context is present, it clears
 * the app-wide connection flag and reports the event to the callback as processed.
 */
package com.evbetor.huanlejiac.kf;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestStaffEntry;
import com.evbetor.huanlejiac.App;

/**
 * 转接人工客服事件
 */
public class DemoRequestStaffEvent implements UnicornEventBase<RequestStaffEntry> {

    @Override
    //去人工
    public void onEvent(RequestStaffEntry data, final Context context,
            EventCallback<RequestStaffEntry> callback) {
        // With a null context, neither the flag nor the callback is touched.
        if (context != null) {
            //去人工客服
            App.getInstance().setConnectionKf(false);
            callback.onProcessEventSuccess(data);
        }
    }
}
