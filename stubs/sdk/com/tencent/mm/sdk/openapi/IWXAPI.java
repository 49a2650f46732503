/*
 * Stand-in for the share SDK of package com.tencent.mm.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Keeps the app id; returns true. */
    boolean registerApp(String appId);

    /** Whether the app of package com.tencent.mm is installed. */
    boolean isWXAppInstalled();

    /** Hands the message to that app as a share intent; false when it is not installed. */
    boolean sendReq(SendMessageToWX.Req req);
}
