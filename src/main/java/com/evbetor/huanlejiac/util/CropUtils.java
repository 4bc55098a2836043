/*
 * Opens the uCrop cropping screen with preset sizes, aspect ratios and colors. buildUri makes a
 * timestamped .jpg destination under App.ImgPath. The three start methods take a source and
 * destination Uri, apply one of two option presets, and launch uCrop from an activity or a
 * fragment, so the result returns to that caller with the given request code. The colors are read
 * once, when the class is first loaded, which needs App's instance to exist by then.
 */
package com.evbetor.huanlejiac.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.BaseFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Date;

public class CropUtils {
    private static int white = App.getInstance().getResources().getColor(R.color.white);
    /**
     * theme reads the same white resource as white, so the active widgets and status bar set from
     * it are white.
     */
    private static int theme = App.getInstance().getResources().getColor(R.color.white);
    private static int text = App.getInstance().getResources().getColor(R.color.text_color);
    /**
     * Holds the Uri most recently built by buildUri and is overwritten on each call.
     */
    private static Uri uri;

    public static Uri buildUri() {
        File destFile = new File(App.ImgPath);
        // The file name is the current time in milliseconds since the epoch.
        String pickName = new Date().getTime() + ".jpg";
        uri = Uri.fromFile(destFile).buildUpon().appendPath(pickName).build();
        L.e("crop", uri.toString());
        return uri;
    }


    public static void startCropBGActivity(Activity activity, Uri uri, Uri desUri, int requestCode) {
        UCrop uCrop = UCrop.of(uri, desUri);
        // Background crops use the framed 1.0625:1 preset, with output capped at 320 by 340
        // pixels.
        intiBgCrop(uCrop, 320, 340);
        uCrop.start(activity, requestCode);
    }

    public static void startCropBackActivity(Activity activity, Uri uri, Uri desUri, int requestCode) {
        UCrop uCrop = UCrop.of(uri, desUri);
        // Square crop with output capped at 500 by 500 pixels, returned to the activity.
        intiCrop(uCrop, 500, 500);
        uCrop.start(activity, requestCode);
    }

    public static void startCropBackFmt(Context context, BaseFragment baseFragment, Uri uri, Uri desUri, int requestCode) {
        UCrop uCrop = UCrop.of(uri, desUri);
        intiCrop(uCrop, 300, 300);
        // Starting through the fragment sends the result to that fragment rather than its
        // activity; output is capped at 300 by 300 pixels.
        uCrop.start(context, baseFragment, requestCode);

    }


    /**
     * Square preset: JPEG at quality 100, no frame, grid or circular overlay, up to 5x zoom and
     * visible bottom controls. The three gesture arguments set the scale, rotate and aspect-ratio
     * tabs in turn.
     */
    private static void intiCrop(UCrop uCrop, int w, int h) {
        uCrop.withAspectRatio(1f, 1f);
        uCrop.withMaxResultSize(w, h);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        options.setCompressionQuality(100);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer(false);
        options.setMaxScaleMultiplier(5.0f);// 缩放的比例
        options.setHideBottomControls(false);// 是否隐藏工具栏
        options.setActiveWidgetColor(theme);
        options.setToolbarColor(white);
        options.setToolbarWidgetColor(text);
        options.setStatusBarColor(theme);
        uCrop.withOptions(options);
    }

    /**
     * Same as intiCrop, except for the 1.0625:1 ratio and a visible crop frame, with no
     * circular-overlay setting.
     */
    private static void intiBgCrop(UCrop uCrop, int w, int h) {
        uCrop.withAspectRatio(1.0625f, 1f);
        uCrop.withMaxResultSize(w, h);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.ALL);
        options.setCompressionQuality(100);
        options.setShowCropFrame(true);
        options.setShowCropGrid(false);
        options.setMaxScaleMultiplier(5.0f);// 缩放的比例
        options.setHideBottomControls(false);// 是否隐藏工具栏
        options.setActiveWidgetColor(theme);
        options.setToolbarColor(white);
        options.setToolbarWidgetColor(text);
        options.setStatusBarColor(theme);
        uCrop.withOptions(options);
    }
}
