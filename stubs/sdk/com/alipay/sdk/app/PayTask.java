/*
 * Stand-in for the payment SDK of package com.alipay.sdk (not served by any registry).
 * A billing stand-in: no payment is ever made, so every order answers unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always unpaid: resultStatus "6001", empty result, memo "支付未完成". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
