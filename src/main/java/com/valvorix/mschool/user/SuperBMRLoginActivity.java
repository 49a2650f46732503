/*
 * Signs a user in with a phone number and password. processLogin checks that both fields are
 * non-empty and posts them to the login endpoint. On a "success" reply, it copies the returned
 * userInfo into the shared own-user object, saves it and finishes with PagerResultCode_OK.
 * onCreate sets PagerResultCode_Cancel as the default result, so every other way out reports a
 * cancel. Any other reply shows the server's "info" text and leaves the form open.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.global.GlobalContants;
import com.valvorix.mschool.util.ImageUtil;
import com.valvorix.mschool.util.LoadDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录：手机号和密码交给服务器验证，成功后保存自己的账号。
 */
public class SuperBMRLoginActivity extends Activity {

    private Button backButton;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private Button forgotPasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        backButton = (Button) findViewById(R.id.btn_back);
        usernameEditText = (EditText) findViewById(R.id.et_username);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotPasswordButton = (Button) findViewById(R.id.btn_forgot_password);

        // 没有登录就离开（包括被找回密码后的新登录界面关掉）时，不让"我的"再打开登录
        setResult(BasePager.PagerResultCode_Cancel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processLogin();
            }
        });

        // 忘记密码
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuperBMRLoginActivity.this, SuperBMRForgotPassword1Activity.class);
                // Started with startActivity, so no result from the forgot-password flow comes
                // back to this screen.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(BasePager.PagerResultCode_Cancel);
        finish();
    }

    private void processLogin() {
        // The text is sent exactly as typed, without trimming, so a field holding only spaces
        // passes the emptiness checks.
        String phoneNumber = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // The checks run in order, so only the first empty field gets a message.
        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams(GlobalContants.SERVER_URL + "app/login");
        params.addParameter("userName", phoneNumber);
        params.addParameter("passWord", password);
        // The loading dialog opened here is closed in onFinished, which runs once the request
        // ends, whichever way it ends.
        LoadDialog.show(this);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("success".equals(jsonObject.getString("result"))) {
                        // Fields are copied in order. If a key is missing, getInt or getString
                        // throws before saveToLocal. The earlier setters have then already changed
                        // the shared in-memory user while the stored copy stays as it was, and the
                        // screen stays open.
                        JSONObject userInfo = jsonObject.getJSONObject("userInfo");
                        // getOwnUser returns the object other screens also hold, so they see each
                        // new value as soon as it is set.
                        SuperBMRUser myUser = SuperBMRUser.getOwnUser(SuperBMRLoginActivity.this);
                        myUser.setUserId(userInfo.getInt("userId"));
                        myUser.setNickname(userInfo.getString("nickname"));
                        myUser.setUserIconBase64Str(userInfo.getString("userHead"));
                        myUser.setFocusCount(userInfo.getInt("focusCount"));
                        myUser.setFansCount(userInfo.getInt("fansCount"));
                        myUser.saveToLocal();

                        setResult(BasePager.PagerResultCode_OK);
                        finish();
                    } else {
                        Toast.makeText(SuperBMRLoginActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(SuperBMRLoginActivity.this);
            }
        });
    }
}
