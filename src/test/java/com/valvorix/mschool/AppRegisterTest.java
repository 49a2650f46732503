/*
 * Checks that broadcasting WeChat's refresh action makes the app register with the SDK exactly
 * once. A Robolectric shadow replaces WXAPIFactory.createWXAPI with a dynamic proxy that logs
 * every IWXAPI call as the method name and its first argument. The test then compares that log
 * after letting the main looper run.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J25: WeChat's refresh broadcast registers the app with WeChat. */
@Config(shadows = AppRegisterTest.RecordingWXAPIFactory.class)
public class AppRegisterTest extends AppTestCase {

    /** Records what the receiver asks of WeChat. */
    @Implements(WXAPIFactory.class)
    public static class RecordingWXAPIFactory {
        /**
         * Static and not cleared here, so the assertion depends on this being the only test that
         * records calls.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                    (proxy, method, args) -> {
                        // Each call needs at least one argument, because a call with no arguments
                        // reaches the handler with args null.
                        calls.add(method.getName() + " " + args[0]);
                        return true;
                    });
        }
    }

    @Test
    public void refreshBroadcastRegistersTheApp() {
        RuntimeEnvironment.getApplication()
                .sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Sleeps and advances the main looper so that the broadcast receiver has run before the
        // log is checked.
        idle(50);
        assertEquals("[registerApp YOUR_WX_APP_ID]", RecordingWXAPIFactory.calls.toString());
    }
}
