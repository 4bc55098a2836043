/*
 * A disk cache key built from a string id and a signature key. The digest takes the id's bytes and
 * then the signature, and equals and hashCode use the same two parts, so equal keys produce equal
 * digests.
 */
package com.evbetor.huanlejiac.util;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide 3 原图缓存的 key（与 Glide 内部 OriginalKey 相同），用来直接查 DiskLruCache 里的原图
 */
public class OriginalKey implements Key {
    private final String id;
    private final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The order matters: feeding the signature before the id would give a different digest,
        // and so a different cache entry.
        messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OriginalKey that = (OriginalKey) o;
        return id.equals(that.id) && signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + signature.hashCode();
    }
}
