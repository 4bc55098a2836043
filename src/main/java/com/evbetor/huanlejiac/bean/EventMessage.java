/*
 * Immutable pair posted on the event bus: the key tells receivers which event it is, and the value
 * carries a payload of type T, which may be null.
 */
package com.evbetor.huanlejiac.bean;

/**
 * EventBus 消息：key 区分事件，value 携带数据
 */
public class EventMessage<T> {
    private String key;
    private T value;

    public EventMessage(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
