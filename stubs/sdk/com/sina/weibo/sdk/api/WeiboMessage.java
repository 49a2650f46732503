/*
 * Stand-in for the share SDK of package com.sina.weibo.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public WebpageObject mediaObject;
}
