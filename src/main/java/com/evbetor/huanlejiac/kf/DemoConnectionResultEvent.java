/*
 * Maps the result code of a staff assignment onto the app-wide connection flag kept by App: codes
 * 200 and 201 set it to true, and any other code sets it to false.
 */
package com.evbetor.huanlejiac.kf;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;
import com.evbetor.huanlejiac.App;

public class DemoConnectionResultEvent implements UnicornEventBase<ConnectionStaffResultEntry>{

    @Override
    public void onEvent(ConnectionStaffResultEntry event,
            Context context,
            EventCallback<ConnectionStaffResultEntry> eventCallback) {
       // Codes 200 and 201 are handled the same way. The event callback is never invoked in any
       // branch.
       if (event.getCode() == 200){
           //分配客服成功

           App.getInstance().setConnectionKf(true);
       }else if (event.getCode() == 201){
           //分配客服成功
           App.getInstance().setConnectionKf(true);
       }else {
           App.getInstance().setConnectionKf(false);
       }
    }
}
