/*
 * Stand-in for the share SDK of package com.sina.weibo.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    /** Returns true; the stand-in keeps no registration. */
    boolean registerApp();

    /** Hands the web page object to the app of package com.sina.weibo; false when it is not installed. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
