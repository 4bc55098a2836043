/*
 * Offers an app update from a VersionBean: a dialog asks the user, the new package is fetched with
 * a progress popup, and it is then handed to the system package installer. up reads isFource to
 * decide whether the update is optional or forced. That choice sets the dialog's negative button,
 * its back-key behavior, and whether a previously skipped version is shown at all. The caller
 * learns the outcome only through UpApkCallback: doSkip to go on without updating, doCancel when a
 * forced update is declined or fails, and doEnter when installation starts.
 */
package com.evbetor.huanlejiac.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.VersionBean;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.DownloadProgressPop;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;

import java.io.File;

import org.xutils.common.Callback;

public class UpApk {


    public static void up(BaseActivity baseActivity, VersionBean versionBean, UpApkCallback upApkCallback) {
        // The file name joins the app name and verLatest plus ".apk" under App.FilePath. Any file
        // left with that name is deleted first, even if the user then skips the update.
        String savePath = App.FilePath + File.separator + App.getInstance().getResources().getString(R.string.app_name)
                + versionBean.getVerLatest() + ".apk";
        File file = new File(savePath);
        if (file.exists()) {
            FileUtils.deleteFile(file);

        }
        MaterialPopup materialPopup = new MaterialPopup(baseActivity);
        materialPopup.setTitle("发现新版本");
        materialPopup.setMessage(TextUtils.isEmpty(versionBean.getMemo()) ? "是否下载更新?" : versionBean.getMemo());
        materialPopup.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialPopup.dismiss();
                // X.down is called only after the user confirms; the callback's pop field belongs
                // to this one download.
                X.down(versionBean.getUrl(), savePath, New.map(), new Callback.ProgressCallback<File>() {

                    DownloadProgressPop pop;

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                        // The progress popup cannot be closed with the back key, so the user waits
                        // for success or error.
                        pop = new DownloadProgressPop(baseActivity);
                        pop.setBackPressEnable(false);
                        pop.showPopupWindow();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Sizes are shown in MB and progress in whole percent: for example, total
                        // 20971520 and current 10485760 bytes give "10.00M/20.00M" and 50%.
                        float totalM = total / 1024f / 1024f;
                        float currentM = current / 1024f / 1024f;
                        int percentage = (int) (current * 100.0 / total);
                        pop.setCurrentPress(percentage);
                        pop.setMessage(percentage + "%");
                        pop.setTotalSize(String.format("%.2fM/%.2fM", currentM, totalM));
                    }

                    @Override
                    public void onSuccess(File result) {
                        pop.dismiss();
                        installAPK(upApkCallback, baseActivity, result);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // onError can arrive before onStarted has created the popup, hence the
                        // null check.
                        if (pop != null) {
                            pop.dismiss();
                        }
                        // As the popup's own buttons: an optional update goes on, a forced one closes.
                        if (TextUtils.isEmpty(versionBean.getIsFource()) || versionBean.getIsFource().equals("0")) {
                            upApkCallback.doSkip();
                        } else {
                            upApkCallback.doCancel();
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        });
        materialPopup.setTounchOutside(false);
        // An empty or "0" isFource means optional: declining stores this version in
        // skipVersionCode so later calls skip it without a dialog. Any other value is forced, and
        // declining reports doCancel.
        if (TextUtils.isEmpty(versionBean.getIsFource()) || versionBean.getIsFource().equals("0")) {
            materialPopup.setNegativeButton("暂不更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPHelper.put("skipVersionCode", versionBean.getVerLatest());
                    materialPopup.dismiss();
                    upApkCallback.doSkip();
                }
            });
        } else {
            materialPopup.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialPopup.dismiss();
                    upApkCallback.doCancel();
                }
            });
        }
        // Forced updates always show and block the back key. Optional ones skip the dialog when
        // skipVersionCode already equals this version.
        if (!TextUtils.isEmpty(versionBean.getIsFource()) && !versionBean.getIsFource().equals("0")) {
            materialPopup.setBackPressEnable(false);
            materialPopup.showPopupWindow();
        } else {
            if (SPHelper.get("skipVersionCode", "0").equals(versionBean.getVerLatest())) {
                upApkCallback.doSkip();
            } else {
                materialPopup.setBackPressEnable(true);
                materialPopup.showPopupWindow();
            }
        }
    }

    private static void installAPK(UpApkCallback upApkCallback, BaseActivity baseActivity, File apkFile) {
        // doEnter is reported before the installer intent is launched.
        upApkCallback.doEnter();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(baseActivity, "com.evbetor.huanlejiac.installapk", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        baseActivity.startActivity(intent);
    }

    /**
     * doSkip continues without updating, doEnter signals that installation starts, and doCancel
     * ends a forced update that was declined or whose download failed.
     */
    public interface UpApkCallback {
        void doSkip();

        void doEnter();

        void doCancel();
    }
}
