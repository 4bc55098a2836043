// Stand-in for the Qiyu SDK event callback (EventCallback).
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T event);
}
