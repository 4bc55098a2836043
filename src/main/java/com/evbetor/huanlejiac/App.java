/*
 * Sets up process-wide state when the application starts: the static instance, the storage paths
 * under a huanlejia folder, the xUtils and toast helpers, the WeChat API handle and the Qiyu
 * customer-service SDK. These statics are filled only in onCreate, which the framework runs before
 * any activity, so pages can read them but code running earlier sees null. Directory creation is a
 * separate call, createDirs, because it touches external storage and has to wait until storage
 * permission is granted. The activity list lets a flow register pages with addActivity and later
 * close them together with finishActivity.
 */
package com.evbetor.huanlejiac;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.evbetor.huanlejiac.kf.DemoConnectionResultEvent;
import com.evbetor.huanlejiac.kf.DemoCustomProductHolder;
import com.evbetor.huanlejiac.kf.DemoMsgParser;
import com.evbetor.huanlejiac.kf.DemoRequestStaffEvent;
import com.evbetor.huanlejiac.observer.KeyboardVisibleObserver;
import com.evbetor.huanlejiac.util.GlideImageLoader;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application：全局实例、目录、微信 API、需要一起关闭的页面栈
 */
public class App extends Application {
    //七鱼客服 appKey
    private static final String QIYU_APPKEY = "00000000000000000000000000000000";
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static App instance;
    public static boolean isDebug = true;
    public static String CachePath;
    public static String FilePath;
    public static String ImgPath;
    //未登录时看过的设计方案
    public static Map<String, String> designMap = new HashMap<>();
    /**
     * Created and registered with the same app id in onCreate, so every later WeChat call in the
     * app goes through this one handle.
     */
    public static IWXAPI mWxApi;
    //七鱼客服配置，进入客服前按来源改 imPageViewConfig
    public static YSFOptions ysfOptions;
    /**
     * Holds strong references, so a registered page stays referenced until removeActivity or
     * finishActivity drops it.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Instance field, not static, so it is read and written through getInstance().
     */
    private boolean isConnectionKf;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The three directories hang off this root; they are only path strings here, and nothing
        // exists on disk until createDirs runs.
        String root = Environment.getExternalStorageDirectory() + File.separator + "huanlejia";
        CachePath = root + File.separator + "cache";
        FilePath = root + File.separator + "file";
        ImgPath = root + File.separator + "img";
        x.Ext.init(this);
        x.Ext.setDebug(isDebug);
        ToastUtils.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, NetConfig.WX_APPID, true);
        mWxApi.registerApp(NetConfig.WX_APPID);
        // ysfOptions is filled in before Unicorn.init, so the SDK starts with the parser, view
        // holder and event handlers already set.
        initUnicorn();
        registerActivityLifecycleCallbacks(new KeyboardVisibleObserver());
    }

    /**
     * 七鱼客服：商品卡片消息的解析和显示、转人工和分配客服结果事件
     */
    private void initUnicorn() {
        ysfOptions = new YSFOptions();
        ysfOptions.uiCustomization = UnicornManager.uiCustomization();
        ysfOptions.customProductParser = DemoMsgParser.getInstance();
        ysfOptions.productViewHolder = DemoCustomProductHolder.class;
        ysfOptions.requestStaffEvent = new DemoRequestStaffEvent();
        ysfOptions.connectionResultEvent = new DemoConnectionResultEvent();
        Unicorn.init(this, QIYU_APPKEY, ysfOptions, new GlideImageLoader(this));
    }

    /**
     * 获得存储权限后建目录
     */
    public static void createDirs() {
        U.createDirs(CachePath);
        U.createDirs(FilePath);
        U.createDirs(ImgPath);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭栈里的页面
     */
    public static void finishActivity() {
        // Pages that are already finishing are skipped so finish is not called on them twice. The
        // list is cleared after the loop rather than inside it, because removing from the list
        // during the for-each would break the iterator.
        for (Activity activity : activities) {
            if (!activity.isFinishing())
                activity.finish();
        }
        activities.clear();
    }

    public boolean isConnectionKf() {
        return isConnectionKf;
    }

    public void setConnectionKf(boolean connectionKf) {
        isConnectionKf = connectionKf;
    }
}
