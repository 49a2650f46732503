/*
 * Shows the welcome screen on first run. When its start button is tapped, it stores in the shared
 * "config" preferences that the app has already run, so SplashActivity skips this screen on later
 * launches. It then opens MainTabActivity.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 第一次运行的欢迎页：立即体验后记下已不是第一次运行，进入 MainTabActivity。
 */
public class MainActivity extends Activity {

    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);

        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is stored before this screen finishes
                // and MainTabActivity starts.
                getSharedPreferences(SplashActivity.PREFS_NAME, MODE_PRIVATE).edit()
                        .putBoolean(SplashActivity.KEY_USER_FIRST, false).commit();
                Intent intent = new Intent(MainActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
