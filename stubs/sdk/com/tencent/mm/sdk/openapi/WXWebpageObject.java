/*
 * Stand-in for the share SDK of package com.tencent.mm.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
