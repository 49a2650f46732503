/*
 * Stand-in for the share SDK of package com.sina.weibo.sdk (not served by any registry):
 * only the members this app calls.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {

    private static final String PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // The context and app key are ignored in this stub, whereas the real SDK uses the key to
        // identify the sharing app.
        return new StandInApi();
    }

    private static class StandInApi implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            try {
                activity.getPackageManager().getPackageInfo(PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            WebpageObject page = request.message.mediaObject;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, page.title);
            intent.putExtra(Intent.EXTRA_TEXT, page.title + " " + page.actionUrl);
            intent.putExtra("description", page.description);
            intent.putExtra("thumbData", page.thumbData);
            intent.setPackage(PACKAGE);
            activity.startActivity(intent);
            return true;
        }
    }
}
