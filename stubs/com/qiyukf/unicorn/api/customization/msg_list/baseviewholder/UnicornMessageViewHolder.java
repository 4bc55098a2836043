// Stand-in for the Qiyu SDK custom message holder (UnicornMessageViewHolder): inflates its layout, finds views, binds one message.
package com.qiyukf.unicorn.api.customization.msg_list.baseviewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public abstract class UnicornMessageViewHolder {
    private View view;

    protected abstract int getViewHolderResId();

    protected abstract void inflateFindView();

    protected abstract void bindContentView(IMMessage message, Context context);

    /** 对方消息的气泡，0 为无 */
    protected int leftBackground() {
        return 0;
    }

    /** 自己消息的气泡，0 为无 */
    protected int rightBackground() {
        return 0;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * 生成自己发出的一条消息的视图（客服页调用）
     */
    public View createView(Context context, ViewGroup parent, IMMessage message) {
        view = LayoutInflater.from(context).inflate(getViewHolderResId(), parent, false);
        // This stub only builds views for your own messages, so it applies rightBackground and
        // never reads leftBackground. The Qiyu SDK also draws received messages with the left
        // bubble.
        if (rightBackground() != 0) {
            view.setBackgroundResource(rightBackground());
        }
        inflateFindView();
        bindContentView(message, context);
        return view;
    }
}
