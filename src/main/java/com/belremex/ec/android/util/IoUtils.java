package com.belremex.ec.android.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具类.
 */
public class IoUtils {

    /**
     * 关闭流, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is being abandoned
        }
    }
}
