/*
 * Wraps the map returned by the payment call, keeping its "resultStatus" and "result" entries; a
 * key missing from the map leaves that field null.
 */
package com.valvorix.mschool.alipay;

import java.util.Map;

/**
 * 支付结果: payV2 返回的 resultStatus 和 result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
