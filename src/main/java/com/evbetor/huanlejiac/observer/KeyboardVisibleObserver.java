/*
 * For each activity, a Watcher keeps the tallest height the content view has reached and compares
 * each new layout height with it. When visibility flips, it posts one KeyboardVisibleEvent on the
 * default EventBus. The observer must be registered as activity lifecycle callbacks on the
 * Application before it sees any activity.
 */
package com.evbetor.huanlejiac.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 软键盘监听：页面内容区（adjustResize）比它最高时矮了四分之一以上，就是键盘弹出了，恢复就是收起了；
 * 每次变化发一次 KeyboardVisibleEvent
 */
public class KeyboardVisibleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak keys let a finished activity be collected even if onActivityDestroyed never runs for
     * it.
     */
    private final Map<Activity, Watcher> watchers = new WeakHashMap<>();

    @Override
    public void onActivityStarted(Activity activity) {
        // 内容区在 onCreate 的 setContentView 之后才有，所以在这里接上，每个页面一次
        if (watchers.containsKey(activity))
            return;
        Watcher watcher = new Watcher();
        watchers.put(activity, watcher);
        activity.findViewById(android.R.id.content).addOnLayoutChangeListener(watcher);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        watchers.remove(activity);
    }

    private static class Watcher implements View.OnLayoutChangeListener {
        private int fullHeight;
        private boolean visible;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int height = bottom - top;
            fullHeight = Math.max(fullHeight, height);
            // Integer math: with fullHeight 2000 the threshold is 1500, so a height of 1200 counts
            // as shown and 1800 does not. On the first layout fullHeight equals height, so the
            // keyboard starts out as hidden.
            boolean shown = height < fullHeight * 3 / 4;
            // Posting only on a change means ordinary relayouts at the same state send no events.
            if (shown != visible) {
                visible = shown;
                EventBus.getDefault().post(new KeyboardVisibleEvent(shown));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
