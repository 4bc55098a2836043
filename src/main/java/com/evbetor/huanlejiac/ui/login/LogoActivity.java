/*
 * Runs the launch screen: it hides the system bars, then starts a version-config request and a
 * storage-permission request side by side. Each completion sets its own flag and calls
 * checkVersion, which does nothing until both are set, so startup waits for the slower of the two.
 * A newer server version hands control to UpApk's update dialog. Otherwise, after an 800 ms delay,
 * the user goes to the guide screen or the main screen and this activity finishes. A denied
 * permission leads to a rationale popup, a detour through system settings, or finishing.
 */
package com.evbetor.huanlejiac.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;

import com.gyf.barlibrary.BarHide;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.VersionBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.MainActivity;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UpApk;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.List;
import java.util.Map;

/**
 * 启动界面
 */
public class LogoActivity extends BaseActivity {
    /**
     * checkVersion() runs only once both the storage permission is granted and the version config
     * request has finished. Whichever callback arrives second starts it.
     */
    private boolean isResponse = false;
    private boolean isPermissions;
    private boolean toUp;
    /**
     * Version config from a successful response. It stays null if the request failed, and
     * checkVersion treats null as no update.
     */
    private VersionBean mBean;

    /**
     * AndPermission shows this when a rationale is due. OK retries the request through the
     * executor; Cancel abandons it and also closes the launch screen.
     */
    private Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, Object data, final RequestExecutor executor) {
            final MaterialPopup materialPopup = new MaterialPopup(LogoActivity.this);
            materialPopup.setTitle("权限申请");
            materialPopup.setMessage("由于本应用运行所需的重要权限被拒绝，是否重新申请权限？");
            materialPopup.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executor.execute();
                    materialPopup.dismiss();
                }
            });
            materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executor.cancel();
                    materialPopup.dismiss();
                    finish();
                }
            });
            materialPopup.showPopupWindow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logo);
        getImmersionBar().reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
        postAppConfig();
        getPermission(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole app process after the default back handling, not only this activity.
        Process.killProcess(Process.myPid());
    }

    /**
     * 是否是第一次访问
     * 第一次访问跳转到引导界面
     * 其他的直接进入主界面
     */
    public void checkIsFirstRun() {
        // The guide is chosen when the installed version code is greater than the one stored under
        // "versionCode", which reads as 0 when never stored. Example: installed 5 against stored 4
        // opens GuideActivity; 5 against 5 opens MainActivity; an installed code of 0 opens
        // MainActivity.
        final int versionCode = U.getVersionCode();
        final int oldversionCode = (int) SPHelper.get("versionCode", 0);
        // The 800 ms delay keeps the launch screen visible before navigating. finish() runs in
        // both branches, so back cannot return here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (versionCode != 0 && versionCode > oldversionCode) {
                    Intent intent = new Intent(LogoActivity.this, GuideActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(LogoActivity.this, MainActivity.class));
                }
                finish();
            }

        }, 800);
    }

    /**
     * 获取读取存储卡权限，拒绝则退出应用
     */
    private void getPermission(final Context context) {
        AndPermission.with(context).runtime().permission(Permission.Group.STORAGE)
                .rationale(mRationale).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                isPermissions = true;
                // Directories are created only once storage access has been granted.
                App.createDirs();
                checkVersion();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // A permission denied with "don't ask again" needs the system settings page. A
                // plain denial closes the launch screen.
                if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                    gotoSysSetting(context);
                } else {
                    finish();
                }

            }
        }).start();
    }

    /**
     * 去系统设置页面进行授权
     */
    private void gotoSysSetting(final Context context) {
        final MaterialPopup materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("权限申请");
        materialPopup.setMessage("由于权限被拒绝，需要您跳转设置页面进行授权");
        materialPopup.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On return from settings the whole request runs again. A grant then reaches
                // checkVersion, and another denial repeats this flow.
                AndPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        getPermission(context);
                    }
                }).start();
                materialPopup.dismiss();
            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialPopup.dismiss();
                finish();
            }
        });
        materialPopup.showPopupWindow();
    }

    private void checkVersion() {
        // Both flags are needed, because this is called from the permission
        // callback and from the network response.
        if (isPermissions && isResponse) {
            // A positive U.compareVersion result for the server's latest version against the
            // installed name starts the update flow. Otherwise, or without a config, normal startup continues.
            if (mBean != null && U.compareVersion(mBean.getVerLatest(), U.getVersionName()) > 0) {
                checkIsNew();
            } else {
                checkIsFirstRun();
            }
        }
    }

    /**
     * 系统配置
     */
    private void postAppConfig() {
        Map<String, String> map = New.map();
        map.put("appType", "android");
        X.post(NetConfig.FIND_VERLATEST, map, false, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, VersionBean.class);
                // Persists the server's auditStatus before the response is flagged as done.
                SPHelper.put("auditStatus", mBean.getAuditStatus());
                isResponse = true;
                checkVersion();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                // The error path still sets isResponse, so startup continues without a config.
                // This local BaseBean shadows the field, which leaves mBean null and skips the
                // update check.
                BaseBean mBean = New.parse(response, BaseBean.class);
                showFailToast(mBean.getErrorMsg());
                isResponse = true;
                checkVersion();
            }
        });
    }

    /**
     * 检查是否有新版本
     */
    private void checkIsNew() {
        // doSkip continues normal startup. doEnter records that the update was entered, so
        // onResume closes this screen. doCancel closes it at once.
        UpApk.up(this, mBean, new UpApk.UpApkCallback() {
            @Override
            public void doSkip() {
                checkIsFirstRun();
            }

            @Override
            public void doEnter() {
                toUp = true;
            }

            @Override
            public void doCancel() {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // toUp is set only by the doEnter callback.
        if (toUp)
            finish();
    }
}
