/*
 * First step of password recovery: checks the typed phone number and, if it has the accepted form,
 * opens the verification-code step with the number passed as the phoneNumber extra.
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
import com.valvorix.mschool.util.ImageUtil;

public class SuperBMRForgotPassword1Activity extends Activity {

    private Button nextButton;
    private Button backButton;
    private EditText usernameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_psw1);
        backButton = (Button) findViewById(R.id.btn_back);
        usernameEditText = (EditText) findViewById(R.id.et_username);
        nextButton = (Button) findViewById(R.id.btn_next);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageUtil.resizeBackButton(backButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processNextAction();
            }
        });
    }

    private void processNextAction() {
        String phoneNumber = usernameEditText.getText().toString();
        // One 1, then one of 3, 5, 8 or 7, then nine digits, 11 digits in all: 15 followed by nine
        // digits matches, while 12 followed by nine digits or a ten-digit number fails.
        // String.matches needs the whole input to match.
        String telRegex = "[1][3587]\\d{9}";

        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!phoneNumber.matches(telRegex)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SuperBMRForgotPassword2Activity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            // This screen is not finished, so backing out of step two returns here with the number
            // still filled in.
            startActivity(intent);
        }
    }
}
