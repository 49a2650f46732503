/*
 * Stand-in for the share SDK of package com.sina.weibo.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
