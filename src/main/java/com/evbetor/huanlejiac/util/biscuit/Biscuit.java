/*
 * Compresses one image file. After the size-threshold check, it reads only the bounds, decodes
 * with a power-of-two sample size, then scales the long side down to the limit and applies the
 * EXIF rotation in one matrix pass. It writes the result as a JPEG with a timestamped name.
 * asyncCompress runs compress on a shared single background thread, so queued jobs run one at a
 * time in submission order, and the outcome reaches the listener on the main thread. Settings are
 * fixed when build is called.
 */
package com.evbetor.huanlejiac.util.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片压缩：按长边缩放采样、转正 EXIF 方向，再按质量压成 JPEG 写到 targetDir。
 * 小于 ignoreLessThan（KB）的图直接返回原图路径。结果在主线程回调。
 * <pre>
 * Biscuit.with(ctx).path(p).targetDir(dir).listener(l).ignoreLessThan(200L).build().asyncCompress();
 * </pre>
 */
public class Biscuit {
    private static final String TAG = "Biscuit";
    //长边上限与 JPEG 质量
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    /**
     * Shared by all instances; because it has a single thread, compressions never overlap.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final String path;
    private final String targetDir;
    private final boolean loggingEnabled;
    private final long ignoreLessThanKb;
    private final CompressListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Biscuit(Builder b) {
        path = b.path;
        // Without a targetDir, the output goes to the app's cache directory.
        targetDir = b.targetDir != null ? b.targetDir : b.context.getCacheDir().getAbsolutePath();
        loggingEnabled = b.loggingEnabled;
        ignoreLessThanKb = b.ignoreLessThan;
        listener = b.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * 在后台线程压缩
     */
    public void asyncCompress() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String out = compress();
                    post(out, null);
                } catch (final CompressException e) {
                    post(null, e);
                }
            }
        });
    }

    /**
     * 在当前线程压缩，返回压缩后的路径
     */
    public String compress() throws CompressException {
        if (path == null)
            throw new CompressException("path is null", null);
        File src = new File(path);
        if (!src.isFile())
            throw new CompressException("file not found: " + path, path);
        // The threshold in KB is converted to bytes, and the default of 0 never skips. For
        // example, a 150 KB file under a 200 KB threshold returns the original path unchanged.
        if (src.length() < ignoreLessThanKb * 1024) {
            log("skip, " + src.length() / 1024 + "KB < " + ignoreLessThanKb + "KB");
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and yields the size from which the sample is
        // chosen.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0)
            throw new CompressException("not an image: " + path, path);
        int sample = 1;
        // The sample doubles while halving again would still leave the long side at or above
        // MAX_SIDE. A 4000 px side gives 2000 at sample 2, and 1000 at sample 4 is below 1280, so
        // the sample stays 2.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE)
            sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null)
            throw new CompressException("decode failed: " + path, path);
        // 采样后仍大于 MAX_SIDE 时再缩放，并按 EXIF 转正
        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // Continuing the example, a 2000 px long side is scaled by 0.64 to 1280 px.
            float scale = MAX_SIDE / (float) longSide;
            matrix.postScale(scale, scale);
        }
        int degree = readDegree(path);
        if (degree != 0)
            matrix.postRotate(degree);
        if (!matrix.isIdentity()) {
            // createBitmap can return the source bitmap itself, so the original is recycled only
            // when a new bitmap comes back.
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs())
            throw new CompressException("cannot create " + targetDir, path);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // photo.png becomes photo_<millis>.jpg; a name with no dot, or with only a leading dot, is
        // kept whole.
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos))
                throw new CompressException("compress failed: " + path, path);
        } catch (IOException e) {
            throw new CompressException("write failed: " + out, path, e);
        } finally {
            // The bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        log(src.length() / 1024 + "KB -> " + out.length() / 1024 + "KB, " + out.getPath());
        return out.getPath();
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; mirrored orientations and read errors give
     * 0.
     */
    private static int readDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private void post(final String out, final CompressException e) {
        // Without a listener, the async result is dropped; direct callers of compress() still get
        // the return value.
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    listener.onError(e);
                } else {
                    listener.onSuccess(out);
                }
            }
        });
    }

    private void log(String msg) {
        if (loggingEnabled)
            Log.d(TAG, msg);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private String targetDir;
        private boolean loggingEnabled;
        /**
         * The size is in KB; the default of 0 means every file is compressed.
         */
        private long ignoreLessThan;
        private CompressListener listener;

        Builder(Context context) {
            // The application context is held so that a built instance does not keep an activity
            // alive.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * 要压缩的图片
         */
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * 压缩后图片所在的文件夹，默认 cache 目录
         */
        public Builder targetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * 小于该大小（KB）的图不压缩
         */
        public Builder ignoreLessThan(long kb) {
            this.ignoreLessThan = kb;
            return this;
        }

        public Builder listener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No validation happens here; a missing path surfaces as a CompressException from
         * compress.
         */
        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
