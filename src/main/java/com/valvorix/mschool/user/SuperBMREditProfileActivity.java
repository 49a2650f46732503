/*
 * Shows and edits the signed-in user's profile. On create it wires every control, then asks the
 * server for the user's info, stores it in the local SuperBMRUser record and fills the views. The
 * views then hold the editing state: the nickname box, a sex picker overlay that writes 男 or 女
 * into the sex label, and a city screen whose result fills the location label. Saving reads those
 * views, posts the non-empty ones to the server, and on a success reply copies them into the local
 * user record before showing a dialog whose button closes the screen.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.global.GlobalContants;
import com.valvorix.mschool.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuperBMREditProfileActivity extends Activity {

    private Button backButton;
    private Button saveButton;

    private LinearLayout loginNameLayout;
    private TextView loginNameTextView;

    private LinearLayout nickNameLayout;
    private EditText nickNameEditText;

    private LinearLayout sexLayout;
    private TextView sexTextView;

    private LinearLayout locationLayout;
    private TextView locationTextView;

    private LinearLayout registerTimeLayout;
    private TextView registerTimeTextView;

    /**
     * Overlay with cancel, man and woman buttons; while it is visible the nickname box and back
     * button are disabled.
     */
    private LinearLayout changeSexLayout;
    private Button cancelButton;
    private Button changeManButton;
    private Button changeWomanButton;

    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        backButton = (Button) findViewById(R.id.btn_back);
        saveButton = (Button) findViewById(R.id.btn_save);

        loginNameLayout = (LinearLayout) findViewById(R.id.ll_login_name);
        loginNameTextView = (TextView) findViewById(R.id.tv_login_name);

        nickNameLayout = (LinearLayout) findViewById(R.id.ll_nick_name);
        nickNameEditText = (EditText) findViewById(R.id.et_nick_name);

        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        sexTextView = (TextView) findViewById(R.id.tv_sex);

        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationTextView = (TextView) findViewById(R.id.tv_location);

        registerTimeLayout = (LinearLayout) findViewById(R.id.ll_register_time);
        registerTimeTextView = (TextView) findViewById(R.id.tv_register_time);

        changeSexLayout = (LinearLayout) findViewById(R.id.ll_change_sex);
        cancelButton = (Button) changeSexLayout.findViewById(R.id.btn_cancel);
        changeManButton = (Button) changeSexLayout.findViewById(R.id.btn_choose_man);
        changeWomanButton = (Button) changeSexLayout.findViewById(R.id.btn_choose_woman);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        // 保存用户信息
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserProfile();
            }
        });

        // 昵称布局
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 昵称编辑框
        nickNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor starts hidden, set at the end of onCreate, and only appears once the
                // user taps the box.
                nickNameEditText.setCursorVisible(true);
            }
        });

        // 性别布局
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the picker and locks the nickname box and back button until one of the
                // three picker buttons hides it again.
                changeSexLayout.setVisibility(View.VISIBLE);
                enableUserInteractive(false);
            }
        });

        // 地区布局
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuperBMREditProfileActivity.this, SuperBMRSelectCityActivity.class);
                // Request code 0 is what onActivityResult checks for when the city screen returns.
                startActivityForResult(intent, 0);
            }
        });

        // 取消性别更改
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSexLayout.setVisibility(View.GONE);
                enableUserInteractive(true);
            }
        });

        // 选择男
        changeManButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSexLayout.setVisibility(View.GONE);
                // Only the label changes here; the server and the local record get the new value
                // when Save posts the label text as sexCode.
                sexTextView.setText("男");
                enableUserInteractive(true);
            }
        });

        // 选择女
        changeWomanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSexLayout.setVisibility(View.GONE);
                sexTextView.setText("女");
                enableUserInteractive(true);
            }
        });

        resizeRightDrawable(sexTextView);
        resizeRightDrawable(locationTextView);

        nickNameEditText.setCursorVisible(false);

        // The server request runs last, after every view is found, because its callback writes
        // into those views.
        initUserProfile();
    }

    // 调整组件右边图片
    private void resizeRightDrawable(TextView textView) {

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable;
        // a label without one is left untouched.
        Drawable drawableRight = textView.getCompoundDrawables()[2];
        if (drawableRight != null) {
            // setCompoundDrawables uses the bounds already set on the drawable, so the icon is
            // drawn 17 by 30 pixels whatever its own size, and the left, top and bottom slots are
            // cleared.
            drawableRight.setBounds(0, 0, 17, 30);
            textView.setCompoundDrawables(null, null, drawableRight, null);
        }
    }

    // 获取用户信息
    private void initUserProfile() {

        // The local user record supplies the userId for the request and receives the server's
        // values.
        final SuperBMRUser myUser = SuperBMRUser.getOwnUser(this);

        RequestParams params = new RequestParams(GlobalContants.SERVER_URL + "app/getUserInfo");
        params.addQueryStringParameter("userId", String.valueOf(myUser.getUserId()));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Every field is read before any is stored, so a reply missing any of the five
                    // keys throws JSONException before the local record or the views change, and
                    // the user sees the failure toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
                    String username = userInfoObject.getString("userName");
                    String nickname = userInfoObject.getString("nickname");
                    String sexCode = userInfoObject.getString("sexCode");
                    String location = userInfoObject.getString("location");
                    String registerTime = userInfoObject.getString("createTime");

                    myUser.setNickname(nickname);
                    // 修改性别数据
                    if (sexCode.equals("女")) {
                        myUser.setSex(0);
                    } else if (sexCode.equals("男")) {
                        myUser.setSex(1);
                    }
                    myUser.setCity(location);
                    myUser.setRegisterTime(registerTime);
                    // Persists the refreshed record so the copy on the device matches the server
                    // reply.
                    myUser.saveToLocal();

                    loginNameTextView.setText(username);
                    if (nickname != null) {
                        nickNameEditText.setText(nickname);
                    }
                    if (sexCode != null) {
                        sexTextView.setText(sexCode);
                    }
                    if (location != null) {
                        locationTextView.setText(location);
                    }
                    if (registerTime != null) {
                        registerTimeTextView.setText(registerTime);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SuperBMREditProfileActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors show the same toast as a malformed reply, and the views
                // are left unfilled.
                Toast.makeText(SuperBMREditProfileActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 保存用户信息
    private void saveUserProfile() {

        // This same local record is updated only if the server answers success.
        final SuperBMRUser myUser = SuperBMRUser.getOwnUser(this);

        RequestParams params = new RequestParams(GlobalContants.SERVER_URL + "app/updateUserInfo");
        params.addParameter("userId", String.valueOf(myUser.getUserId()));

        final String nickname = nickNameEditText.getText().toString();
        // Empty fields are left out of the request rather than sent as empty strings; the same
        // isEmpty checks decide below which values are copied into the local record.
        if (!nickname.isEmpty()) {
            params.addParameter("nickname", nickname);
        }

        // The label holds 男 or 女 after a picker choice, or whatever text the fetch put there.
        final String sexCode = sexTextView.getText().toString();
        if (!sexCode.isEmpty()) {
            params.addParameter("sexCode", sexCode);
        }

        final String city = locationTextView.getText().toString();
        if (!city.isEmpty()) {
            params.addParameter("location", city);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both keys must be present; if either is missing the JSONException only
                    // prints a stack trace, no dialog appears and the screen stays open.
                    String resultStr = jsonObject.getString("result");
                    String info = jsonObject.getString("info");

                    // 修改本地存储的用户信息
                    if (resultStr.equals("success")) {
                        // Only the exact reply "success" updates the local record; any other
                        // result still reaches the dialog below, which shows the server's info
                        // text.
                        if (!nickname.isEmpty()) {
                            myUser.setNickname(nickname);
                        }
                        // 修改性别数据
                        if (sexCode.equals("女")) {
                            myUser.setSex(0);
                        } else if (sexCode.equals("男")) {
                            myUser.setSex(1);
                        }
                        if (!city.isEmpty()) {
                            myUser.setCity(city);
                        }
                        myUser.saveToLocal();
                    }

                    // 显示是否保存成功
                    AlertDialog.Builder builder = new AlertDialog.Builder(SuperBMREditProfileActivity.this);
                    // The dialog shows the server's own message for both outcomes, and its OK
                    // button finishes the activity either way, so a rejected save also closes the
                    // screen.
                    builder.setMessage(info);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.create().show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SuperBMREditProfileActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 是否允许用户与控件进行交互
    private void enableUserInteractive(boolean enable) {
        // Locks just these two controls while the sex picker is open; the other rows keep their
        // listeners.
        nickNameEditText.setEnabled(enable);
        backButton.setClickable(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回键退出城市选择时没有数据
        if (requestCode == 0 && resultCode == 0 && data != null && data.getExtras() != null) {
            // Handles only request code 0, the city screen, with result code 0; leaving that
            // screen with the back key delivers no extras, so the checks above skip it, and an
            // empty location also keeps the current label.
            String location = data.getExtras().getString("location");
            if (location != null && !location.isEmpty()) {
                locationTextView.setText(location);
            }
        }
    }
}
