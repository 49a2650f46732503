/*
 * Handles the last step of a password reset for the phone number passed in the Intent extras under
 * "phoneNumber". When OK is tapped, the code checks that the two entered passwords match and fit
 * the allowed pattern, then posts the new password with xUtils. A success reply shows the server's
 * "info" text in a dialog whose button returns to the login screen. A failure reply, or a request
 * that fails outright, shows a short toast.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuperBMRForgotPassword3Activity extends Activity {

    private Button backButton;
    private EditText passwordEditText;
    private EditText rePasswordEditText;
    private Button okButton;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_psw3);

        backButton = (Button) findViewById(R.id.btn_back);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        rePasswordEditText = (EditText) findViewById(R.id.et_repassword);
        okButton = (Button) findViewById(R.id.btn_ok);

        Intent intent = getIntent();
        // Read once here and later sent as the "userName" query parameter; the extras are expected
        // to carry this key.
        phoneNumber = intent.getExtras().getString("phoneNumber");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processOKAction();
            }
        });
    }

    /**
     * Runs only from the OK button; validation happens in two ordered steps before any network
     * call is made.
     */
    private void processOKAction() {
        String password = passwordEditText.getText().toString();
        String rePassword = rePasswordEditText.getText().toString();
        // 6-20 letters and digits, containing at least one of each
        String pswRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        // The match check runs first, so a mismatched pair reports the mismatch even when neither
        // entry fits the pattern. For the pattern, "abc123" passes, "123456" fails the all-digits
        // lookahead, "abcdef" fails the all-letters lookahead, and "abc12" is too short at 5
        // characters.
        if (!password.equals(rePassword)) {
            Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
        } else if (!password.matches(pswRegex)) {
            Toast.makeText(this, "密码长度为6-20位，且包含字母与数字", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams("http://www.school-app.example/busapp-web/app/updatePass");
            // The user name goes in the query string while the password goes in the request body.
            params.addQueryStringParameter("userName", phoneNumber);
            params.addBodyParameter("passWord", password);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // getString throws JSONException when "result" or "info" is absent; the
                        // catch below only prints the trace, so nothing is shown to the user.
                        String resultStr = jsonObject.getString("result");
                        String info = jsonObject.getString("info");
                        if (resultStr.equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SuperBMRForgotPassword3Activity.this);
                            builder.setMessage(info);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(SuperBMRForgotPassword3Activity.this, SuperBMRLoginActivity.class);
                                    // With CLEAR_TOP, an existing login activity in the back stack
                                    // is brought forward and the activities above it, including
                                    // this one, are finished.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
                        } else {
                            Toast.makeText(SuperBMRForgotPassword3Activity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Covers transport or HTTP failures only; a reply the server marks as failed
                    // is handled by the else branch in onSuccess, which shows the server's own
                    // message.
                    Toast.makeText(SuperBMRForgotPassword3Activity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
