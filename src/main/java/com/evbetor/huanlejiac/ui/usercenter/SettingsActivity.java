/*
 * Settings screen that shows the signed-in user's nickname, masked phone number, app version and
 * cache size, and sends each row on to editing, cache clearing or logout. onCreate must bind the
 * views in initView before initData fills them, because initData and computeCacheSize write into
 * those TextViews. The cache size is shown first from the value stored under "CacheSize", then
 * recomputed on a worker thread that writes back to the same key; clearing the cache removes that
 * key. Nickname and phone edits made in other screens come back as EventBus messages handled in
 * onEvent. Logout ends the local session and closes the screen whether or not the server call
 * succeeds.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.bean.UserBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.util.FileUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.UnicornManager;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页面
 *
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlLogout, mLlCache, mLlNickname, mLlPhone, mLlVersion;
    private TextView mTvCache, mTvNickname, mTvVersion, mTvPhone;
    /**
     * Read once in initData; onEvent rereads the phone from the User singleton rather than from
     * this field.
     */
    private UserBean.MalluserBean mBean;
    // Set once this process has started a size pass; "CacheRun" from an earlier process is ignored.
    private static boolean sCachePassStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_settings);

        initView();
        initData();
    }

    private void initData() {
        mBean = User.getInstance().getUserBean();
        mTvNickname.setText(mBean.getNickName());
        computeCacheSize();
        mTvVersion.setText(U.getVersionName());
        // The regex masks the middle four digits of an eleven-digit run, e.g. 13812345678 becomes
        // 138****5678; a number with fewer than eleven digits has no match and is shown unchanged.
        mTvPhone.setText(mBean.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    /**
     * Shows the stored figure at once, then starts a background pass unless one started by this
     * process is still holding the CacheRun flag.
     */
    private void computeCacheSize() {
        String size = (String) SPHelper.get("CacheSize", "0.0");
        mTvCache.setText(size + "M");
        // A pass is skipped only when this process has already started one and CacheRun is still
        // true, so reopening while the worker sleeps skips it, and reopening after the worker has
        // reset the flag starts a new pass.
        boolean ishas = sCachePassStarted && (boolean) SPHelper.get("CacheRun", false);
        if (!ishas) {
            // Set on the UI thread before the worker starts, so later checks in this process rely
            // on CacheRun.
            sCachePassStarted = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SPHelper.put("CacheRun", true);
                    // Measuring the directory is file I/O, so it runs off the UI thread;
                    // SIZETYPE_MB makes the result a figure in megabytes.
                    double totalSize = FileUtils.getFileOrFilesSize(getExternalCacheDir().getPath(), FileUtils.SIZETYPE_MB);
                    SPHelper.put("CacheSize", "" + totalSize);
                    // Views may only be touched on the UI thread, so the new size is posted back;
                    // totalSize is effectively final, which lets the inner Runnable capture it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvCache.setText(totalSize + "M");
                        }
                    });
                    // The sleep keeps CacheRun true for ten seconds after the size is stored,
                    // which throttles new passes; both paths clear the flag, so an interrupt
                    // cannot leave it set.
                    try {
                        Thread.sleep(10000);
                        SPHelper.put("CacheRun", false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        SPHelper.put("CacheRun", false);
                    }

                }
            }).start();
        }
    }

    private void initView() {
        setTitle("设置");
        setLeft();
        mLlLogout = (LinearLayout) findViewById(R.id.ll_logout);
        mLlLogout.setOnClickListener(this);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mLlCache = (LinearLayout) findViewById(R.id.ll_cache);
        mLlCache.setOnClickListener(this);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mLlNickname = (LinearLayout) findViewById(R.id.ll_nickname);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mLlVersion = (LinearLayout) findViewById(R.id.ll_version);
        mLlVersion.setOnClickListener(this);
        mLlNickname.setOnClickListener(this);
        mLlPhone.setOnClickListener(this);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_logout:
                logout();
                break;
            case R.id.ll_cache:
                // Clearing asks for confirmation first; the popup is dismissed as soon as the
                // worker thread has been started, not when deletion ends.
                MaterialPopup materialPopup = new MaterialPopup(this);
                materialPopup.setTitle("将清空所有缓存，是否继续？");
                materialPopup.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Empties the three App directories in turn; the progress dialog
                                // stays up until all three calls return.
                                FileUtils.deleteAllFiles(new File(App.CachePath));
                                FileUtils.deleteAllFiles(new File(App.FilePath));
                                FileUtils.deleteAllFiles(new File(App.ImgPath));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        // With the key removed, the next computeCacheSize shows
                                        // its "0.0" default until a fresh pass stores a new size.
                                        SPHelper.remove("CacheSize");
                                        mTvCache.setText("0.0M");
                                        showSuccessToast("清理缓存成功！");
                                    }
                                });
                            }
                        }).start();
                        materialPopup.dismiss();
                    }
                });
                materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialPopup.dismiss();
                    }
                });
                materialPopup.showPopupWindow();
                break;
            case R.id.ll_nickname:
                startActivity(new Intent(this, EditNameActivity.class));
                break;
            case R.id.ll_phone:
                startActivity(new Intent(this, EditPhoneActivity.class));
                break;
        }
    }

    /**
     * POSTING delivers on the posting thread, so the setText calls here assume the event was
     * posted from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "修改昵称":
                // Concatenating with "" turns the value into a string, so a null value is shown as
                // the text null.
                mTvNickname.setText(msg.getValue() + "");
                break;
            case "修改手机号":
                // The message value is not used; the new number is reread from the User singleton
                // and masked with the same pattern as initData.
                mTvPhone.setText(User.getInstance().getUserBean().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                break;
        }
    }

    /**
     * A confirmed logout posts to NetConfig.LOGOUT with no parameters; the popup is dismissed
     * before the progress dialog appears.
     */
    private void logout() {
        MaterialPopup materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("退出登录");
        materialPopup.setMessage("确认退出当前账号?");
        materialPopup.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialPopup.dismiss();
                showProgressDialog();
                X.post(NetConfig.LOGOUT, null, new MyCallBack<String>(SettingsActivity.this) {
                    @Override
                    public void onResponse(String response) {
                        // On success, both the UnicornManager session and the local User are
                        // logged out before the screen finishes.
                        hideProgressDialog();
                        UnicornManager.logout();
                        User.logout();
                        showSuccessToast("退出登录成功");
                        finish();
                    }

                    @Override
                    public void onErrorResponse(String errorMsg) {
                        hideProgressDialog();
                        BaseBean baseBean = New.parse(errorMsg, BaseBean.class);
                        showFailToast(baseBean.getErrorMsg());
                        User.logout();
                        finish();
                    }
                });

            }
        });
        materialPopup.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialPopup.dismiss();
            }
        });
        materialPopup.showPopupWindow();
    }
}
