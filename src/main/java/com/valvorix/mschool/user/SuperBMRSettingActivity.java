/*
 * Settings screen with two actions: opening the profile editor and signing out. Signing out clears
 * the shared own user, which also overwrites its stored copy, and finishes with
 * PagerRequestCode_LoginOut. Leaving by back returns PagerResultCode_OK so the caller shows the
 * profile again.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvorix.mschool.R;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.util.ImageUtil;

/**
 * 设置：编辑资料、退出登录。
 */
public class SuperBMRSettingActivity extends Activity {

    private Button backButton;
    private Button editProfileButton;
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        backButton = (Button) findViewById(R.id.btn_back);
        editProfileButton = (Button) findViewById(R.id.btn_edit_profile);
        logoutButton = (Button) findViewById(R.id.btn_logout);

        // 返回时"我的"重新显示（可能已修改的）资料
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        // 编辑资料
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuperBMRSettingActivity.this, SuperBMREditProfileActivity.class);
                // Opened with startActivity, so the editor returns nothing here; the caller sees
                // any edits through the shared own-user object after this screen's OK result.
                startActivity(intent);
            }
        });

        // 退出登录
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() resets the same object every screen gets from getOwnUser and saves it,
                // so isLogin turns false for all of them at once.
                SuperBMRUser.getOwnUser(SuperBMRSettingActivity.this).clear();
                setResult(BasePager.PagerRequestCode_LoginOut);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(BasePager.PagerResultCode_OK);
        finish();
    }
}
