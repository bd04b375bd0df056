/*
 * Holds one fixed byte array, built once from a UTF-8 encoded string constant.
 */
package com.welraria.zbcloudwrite.util;

import java.nio.charset.StandardCharsets;

/**
 * 授权文件内容
 */

public final class MyLicense {

    private static final byte[] BYTES = "LICENSE_XML_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /**
     * Each call returns the same array instance.
     */
    public static final byte[] getBytes() {
        return BYTES;
    }

}
