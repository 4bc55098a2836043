/*
 * Checked exception for a failed compression that keeps the path it was given, with the message
 * and an optional cause.
 */
package com.evbetor.huanlejiac.util.biscuit;

/**
 * 压缩失败
 */
public class CompressException extends Exception {
    public final String originalPath;

    public CompressException(String message, String originalPath) {
        super(message);
        this.originalPath = originalPath;
    }

    public CompressException(String message, String originalPath, Throwable cause) {
        super(message, cause);
        this.originalPath = originalPath;
    }
}
