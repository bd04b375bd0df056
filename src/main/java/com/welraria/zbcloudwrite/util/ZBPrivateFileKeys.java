/*
 * Defines constant string keys named for last account, last login, agreement and guide entries.
 */
package com.welraria.zbcloudwrite.util;

public class ZBPrivateFileKeys {
    public static final String lastAccount = "lastAccount";
    public static final String lastLogin ="lastLogin";
    public static final String isAgree ="isAgree";
    public static final String isGuide= "isGuide";
}
