/*
 * Stand-in for the share SDK of package com.tencent.mm.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
