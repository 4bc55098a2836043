// Stand-in for the Qiyu SDK message service (MessageService): a sent product card goes to the open chat screen.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;

public class MessageService {
    private MessageService() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 记到最后一次会话上，并显示在打开着的客服页；没打开过会话时不发
     */
    public static void sendProductMessage(ProductDetail detail) {
        Unicorn.Request request = Unicorn.getLastRequest();
        if (request == null || detail == null) {
            return;
        }
        request.setProduct(detail);
        ServiceMessageActivity.onProductSent(detail);
    }
}
