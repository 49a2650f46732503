/*
 * Launch screen that asks the server for the advertisement list and picks the next screen from the
 * reply. It reads the first-run flag from the "config" preferences before sending the request, so
 * both callbacks can use it. A non-empty list opens AdvertisingActivity with the raw reply and
 * that flag. An empty list, an unparsable reply or a request error falls through to goNext. goNext
 * opens the welcome screen on first run and MainTabActivity after that.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.valvorix.mschool.global.GlobalContants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页：取广告列表，有广告时打开 AdvertisingActivity，
 * 否则第一次运行打开欢迎页 MainActivity，以后打开 MainTabActivity。
 */
public class SplashActivity extends Activity {

    /** 记录是否第一次运行的 SharedPreferences 及其键（MainActivity 也用） */
    public static final String PREFS_NAME = "config";
    public static final String KEY_USER_FIRST = "user_first";

    private boolean user_first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when the key is absent, as on a fresh install; MainActivity writes
        // false once the user starts.
        user_first = sp.getBoolean(KEY_USER_FIRST, true);

        getAdvertisement();
    }

    private void getAdvertisement() {
        RequestParams params = new RequestParams(GlobalContants.SERVER_URL + "app/getAdvertisementList");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONArray throws JSONException when "advertisementList" is missing or not
                    // an array, which lands in the catch and then in goNext.
                    if (jsonObject.getJSONArray("advertisementList").length() > 0) {
                        Intent intent = new Intent(SplashActivity.this, AdvertisingActivity.class);
                        // AdvertisingActivity receives the whole JSON reply as text, not just the
                        // array.
                        intent.putExtra("advertisingInfo", result);
                        intent.putExtra("user_first", user_first);
                        startActivity(intent);
                        finish();
                        // The return keeps goNext from starting a second screen after this one.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for an empty list or after a parse failure.
                goNext();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                goNext();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 没有广告时直接进入
    private void goNext() {
        Intent intent;
        if (user_first) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, MainTabActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
