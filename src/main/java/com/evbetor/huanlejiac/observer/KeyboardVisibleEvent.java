/*
 * Holds one public, mutable flag telling receivers whether the soft keyboard is visible.
 */
package com.evbetor.huanlejiac.observer;

// 键盘是否可见消息事件
public class KeyboardVisibleEvent {
    public boolean isVisible;

    /**
     * @param isVisible 键盘是否可见
     */
    public KeyboardVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
