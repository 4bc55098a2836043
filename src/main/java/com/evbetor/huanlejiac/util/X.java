/*
 * A static front for HTTP through xUtils and image loading through Glide. POST, download and
 * upload build their parameters through params(), which adds a logged-in user's sessionKey both as
 * a body field and as a header. GET sends its map as query parameters. The image helpers differ
 * only in scaling, placeholder and animation; the rounded variants decode to a bitmap and wrap it
 * in a rounded drawable.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.util.net.MyCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 网络请求（xUtils）与图片加载（Glide）。登录用户的每个请求都带 sessionKey。
 */
public class X {
    private X() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Map entries become body parameters; a null map sends only the session fields, if any.
     */
    private static RequestParams params(String url, Map<String, String> map) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet())
                params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // The same key travels twice, as a header and as a form field.
        if (User.isLogin()) {
            String sessionKey = User.getInstance().getsessionKey();
            params.addBodyParameter("sessionKey", sessionKey);
            params.addHeader("sessionKey", sessionKey);
        }
        return params;
    }

    public static void post(String url, Map<String, String> map, MyCallBack<String> callBack) {
        x.http().post(params(url, map), callBack);
    }

    public static void post(String url, Map<String, String> map, boolean showLoading, MyCallBack<String> callBack) {
        post(url, map, callBack);
    }

    /**
     * This method builds its own params, so unlike the other requests it attaches no sessionKey.
     */
    public static void get(String url, Map<String, String> map, Callback.CommonCallback<String> callBack) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet())
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        x.http().get(params, callBack);
    }

    public static void down(String url, String savePath, Map<String, String> map, Callback.ProgressCallback<File> callBack) {
        RequestParams params = params(url, map);
        params.setSaveFilePath(savePath);
        // With auto-rename off, the download is saved at exactly savePath.
        params.setAutoRename(false);
        x.http().get(params, callBack);
    }

    public static void upLoad(String url, Map<String, String> map, File file, MyCallBack<String> callBack) {
        RequestParams params = params(url, map);
        // Multipart encoding is needed so the file goes as a file part alongside the string
        // fields.
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, callBack);
    }

    public static void setImg(Context context, ImageView iv, String url) {
        // centerCrop fills the view and crops the overflow; setImgs uses fitCenter to show the
        // whole image instead.
        Glide.with(context).load(url).centerCrop().into(iv);
    }

    public static void setImg(Context context, ImageView iv, String url, int placeholderId) {
        Glide.with(context).load(url).placeholder(placeholderId).centerCrop().into(iv);
    }

    public static void setImgNotCrop(Context context, ImageView iv, String url) {
        Glide.with(context).load(url).into(iv);
    }

    public static void setImgs(Context context, ImageView iv, String url) {
        Glide.with(context).load(url).fitCenter().into(iv);
    }

    public static void setImgviews(Context context, ImageView iv, String url) {
        // dontAnimate shows the loaded image without Glide's default fade-in.
        Glide.with(context).load(url).centerCrop().dontAnimate().into(iv);
    }

    public static void setLocalImg(Context context, ImageView iv, int resId) {
        Glide.with(context).load(resId).into(iv);
    }

    public static void setRadiusImg(Context context, ImageView iv, String url, int radiusDp) {
        // asBitmap is required because the rounded target receives a Bitmap rather than a
        // Drawable.
        Glide.with(context).load(url).asBitmap().centerCrop().into(radiusTarget(context, iv, radiusDp));
    }

    public static void setRadiusImgNotCrop(Context context, ImageView iv, String url, int radiusDp) {
        Glide.with(context).load(url).asBitmap().into(radiusTarget(context, iv, radiusDp));
    }

    private static BitmapImageViewTarget radiusTarget(final Context context, final ImageView iv, final int radiusDp) {
        return new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCornerRadius(DensityUtils.dp2px(radiusDp));
                iv.setImageDrawable(drawable);
            }
        };
    }
}
