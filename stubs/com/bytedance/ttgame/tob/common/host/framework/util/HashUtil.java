// Stand-in for the host SDK's hash helper: a long hash of a string, from the first 8 bytes of its MD5.
package com.bytedance.ttgame.tob.common.host.framework.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private HashUtil() {
    }

    public static long longHashCode(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return ByteBuffer.wrap(md5).getLong();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
