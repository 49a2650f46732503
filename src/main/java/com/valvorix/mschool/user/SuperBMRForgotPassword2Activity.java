/*
 * Second step of password recovery: shows the phone number from step one, asks the server for a
 * check code, and moves to step three only when the typed code equals the one the server returned.
 * Requesting a code disables its button and starts a one-second Timer whose ticks count down on
 * the UI thread, re-enabling the button when the count reaches zero; onDestroy cancels that timer.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.global.GlobalContants;
import com.valvorix.mschool.util.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuperBMRForgotPassword2Activity extends Activity {

    private EditText verifyCodeEditText;

    private Button getVerifyCodeButton;
    private Button nextButton;
    private Button backButton;

    /**
     * Stays null until a getCheckCode reply arrives, so pressing next with a typed code before
     * then always reports a wrong code.
     */
    private String serverCheckCode;

    private TextView phoneNumberTextView;
    private String phoneNumber;

    /**
     * Counts down from 60 to 0 and is only read and changed on the UI thread.
     */
    private int secondsCountDown = 60;
    private Timer verifyTimer;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Changes only the field; the label set in onCreate keeps the old number.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_psw2);
        phoneNumberTextView = (TextView) findViewById(R.id.tv_phoneNumber);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verify);
        getVerifyCodeButton = (Button) findViewById(R.id.btn_getVerifyCode);
        nextButton = (Button) findViewById(R.id.btn_next);
        backButton = (Button) findViewById(R.id.btn_back);

        Intent intent = getIntent();
        // Throws if the intent carries no extras; step one supplies phoneNumber.
        phoneNumber = intent.getExtras().getString("phoneNumber");
        phoneNumberTextView.setText(phoneNumber);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageUtil.resizeBackButton(backButton);

        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processVerifyCode();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processNextAction();
            }
        });
    }

    private void processVerifyCode() {

        // 启动并管理倒计时任务
        secondsCountDown = 60;
        // The button stays disabled for the whole countdown, so a second timer cannot be started
        // until this one cancels itself.
        getVerifyCodeButton.setEnabled(false);
        getVerifyCodeButton.setText(secondsCountDown + "秒");
        getVerifyCodeButton.setBackgroundColor(Color.CYAN);
        verifyTimer = new Timer();
        // Delay 0 makes the first tick run at once, so the label shows 59 almost immediately and
        // the button comes back on the 60th tick, about 59 seconds later.
        verifyTimer.schedule(new VerifyTask(), 0, 1000);

        // 获取服务器返回的验证码
        RequestParams params = new RequestParams(GlobalContants.SERVER_URL + "app/getCheckCode");
        // The request starts alongside the countdown, and the countdown runs on even if the
        // request fails.
        params.addQueryStringParameter("userName", phoneNumber);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is kept in this field for processNextAction to compare against; a
                    // reply without checkCode shows the failure toast instead.
                    serverCheckCode = jsonObject.getString("checkCode");

                    Toast.makeText(SuperBMRForgotPassword2Activity.this, "验证码发送成功，请稍后查看短信", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SuperBMRForgotPassword2Activity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SuperBMRForgotPassword2Activity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // verifyTimer is null if no code was ever requested; cancelling stops further ticks once
        // the activity is destroyed.
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
    }

    private class VerifyTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so the decrement and all view
            // changes are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    secondsCountDown--;
                    if (secondsCountDown == 0) {
                        // Cancelling the timer at zero stops further ticks; a later request
                        // creates a fresh Timer.
                        verifyTimer.cancel();
                        getVerifyCodeButton.setEnabled(true);
                        getVerifyCodeButton.setText("获取验证码");
                        getVerifyCodeButton.setBackgroundColor(Color.WHITE);
                    } else {
                        getVerifyCodeButton.setText(secondsCountDown + "秒");
                    }
                }
            });
        }
    }

    private void processNextAction() {
        String localVerifyCode = verifyCodeEditText.getText().toString();

        if (localVerifyCode.isEmpty()) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!localVerifyCode.equals(serverCheckCode)) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SuperBMRForgotPassword3Activity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            startActivity(intent);
        }
    }
}
