/*
 * Callback pair that receives either the output path or a CompressException.
 */
package com.evbetor.huanlejiac.util.biscuit;

/**
 * 压缩结果回调（主线程）
 */
public interface CompressListener {
    void onSuccess(String compressedPath);

    void onError(CompressException e);
}
