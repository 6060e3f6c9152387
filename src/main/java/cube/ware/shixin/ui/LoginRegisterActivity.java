/*
 * Shows a registration form, checks the email, the password confirmation and the password length
 * on the device, then sends a user record with an MD5-hashed password to the server through
 * UserApi.register. onCreate registers the activity with AppManager, inflates the layout and binds
 * the views before adding listeners, because initListener reads input_email, which initView sets.
 * onClick gates the request. The callback in register either hands the email back to the caller
 * through setResult and finishes, or shows a toast for each known server error code.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import cube.ware.shixin.R;
import cube.ware.shixin.api.UserApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.ui.utils.StringUtils;
import cube.ware.shixin.utils.ParseMD5;
import cube.ware.shixin.utils.ToastUtils;

import net.cellcloud.common.Logger;

import org.json.JSONException;

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These view fields are null until initView binds them from the layout.
     */
    EditText input_username;
    EditText input_email;
    EditText input_password;
    EditText input_password2;
    Button register_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_login_register);
        initView();
        // Must run after initView, since the listener is attached to input_email.
        initListener();
    }

    private void initListener() {

        // Gives early feedback when the email field loses focus; it only warns, and the register
        // button repeats the same checks before sending.
        input_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the empty check runs before the format check, so an empty field
                // gets only the empty message.
                if (!hasFocus) {
                    String emailStr = input_email.getText().toString().trim();
                    if (StringUtils.isEmpty(emailStr)) {
                        ToastUtils.makeText("邮箱不能为空")
                                .show();
                        input_email.setBackgroundResource(R.drawable.textfield_error_warning);
                        return;
                    } else if (!StringUtils.isEmail(emailStr)) {
                        ToastUtils.makeText("邮箱格式不正确")
                                .show();
                        input_email.setBackgroundResource(R.drawable.textfield_error_warning);
                    }
                } else {
                    // Regaining focus restores the normal background, so an error mark lasts only
                    // until the user returns to the field.
                    input_email.setBackgroundResource(R.drawable.textfield1);
                }
            }
        });
    }

    public void initView() {
        TextView common_title_bar_title_name_tv = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        common_title_bar_title_name_tv.setText("注册");
        input_username = (EditText) findViewById(R.id.input_username);
        input_password = (EditText) findViewById(R.id.input_password);
        input_password2 = (EditText) findViewById(R.id.input_password2);
        input_email = (EditText) findViewById(R.id.input_email);
        // Email starts focused, so the first move to another field triggers the focus check above.
        input_email.requestFocus();
        register_btn = (Button) findViewById(R.id.register_btn);
        findViewById(R.id.common_title_bar_back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_bar_back_btn).setOnClickListener(this);
        findViewById(R.id.shixin_deal).setOnClickListener(this);
        findViewById(R.id.shixin_privacy).setOnClickListener(this);
        // Clicks on these fields fall through to the default branch in onClick and do nothing.
        input_username.setOnClickListener(this);
        input_password.setOnClickListener(this);
        input_email.setOnClickListener(this);
        register_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
            case R.id.shixin_deal:
                // Both legal links open WebViewActivity with the same extra keys; only the URL and
                // the "page" value differ ("1" here, "2" for the privacy page).
                String htmlURL2 = "http://www.app.example/service.html";
                Intent loadWeb2 = new Intent(LoginRegisterActivity.this, WebViewActivity.class);
                loadWeb2.putExtra("page", "1");
                loadWeb2.putExtra("htmlURL", htmlURL2);
                startActivity(loadWeb2);
                break;
            case R.id.shixin_privacy:
                String htmlURL = "http://www.app.example/privacy.html";
                Intent loadWeb = new Intent(LoginRegisterActivity.this, WebViewActivity.class);
                loadWeb.putExtra("page", "2");
                loadWeb.putExtra("htmlURL", htmlURL);
                startActivity(loadWeb);
                break;
            case R.id.register_btn:

                // Checks run in order: email not empty, email format, passwords match, length; the
                // first failure shows a toast and stops.
                String emailStr = input_email.getText().toString().trim();
                if (StringUtils.isEmpty(emailStr)) {
                    ToastUtils.makeText("邮箱不能为空")
                            .show();
                    return;
                } else if (!StringUtils.isEmail(emailStr)) {
                    ToastUtils.makeText("邮箱格式不正确")
                            .show();
                    return;
                }
                String pwd = input_password.getText().toString().trim();
                String confirmPwd = input_password2.getText().toString().trim();
                // Both values are trimmed before comparing, so "abc123 " and "abc123" count as
                // equal.
                if (!pwd.equals(confirmPwd)) {
                    input_password2.setBackgroundResource(R.drawable.textfield_error_warning);
                    input_password2.requestFocus();
                    ToastUtils.makeText("密码不一致")
                            .show();
                    return;
                }

                // Bounds are inclusive: 6 characters pass and 17 fail; the count uses the raw
                // field text rather than the trimmed pwd.
                if (input_password.length() <= 16 && input_password.length() >= 6) {
                    User user = new User();
                    // The name is set only when the field has text; otherwise it keeps the User
                    // default.
                    if (!TextUtils.isEmpty(input_username.getText())) {
                        user.name = input_username.getText().toString().trim();
                    }
                    user.email = emailStr;
                    user.pwd = pwd;
                    // The hash overwrites the plain password on the user object before it is
                    // passed to register.
                    user.pwd = ParseMD5.parseStrToMd5L32(user.pwd);
                    register(user);
                } else {
                    ToastUtils.makeText("密码长度不合法")
                            .show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * user is final so the callback can read its email on success.
     */
    private void register(final User user) {
        UserApi.register(user, new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(this.getClass(), "====>" + error.toString());
                ToastUtils.makeText("注册失败，请重试").show();
            }

            @Override
            public void onResponse(Result response) {
                int id = 0;
                // On success it reads "id" from the response data, shows a toast, returns the
                // email under "account" with result code 1 and closes the screen.
                if (response.state == Result.OK) {
                    try {
                        id = response.data.getInt("id");
                        ToastUtils.makeText("注册成功")
                                .show();
                        Intent data = new Intent();
                        data.putExtra("account", user.email);
                        // The caller must check for result code 1, not RESULT_OK.
                        LoginRegisterActivity.this.setResult(1, data);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.i(this.getClass(), "====>" + response.data.toString() + "==" + (response.state == Result.OK) + "==" + id);
                } else {
                    // Only these four codes show a toast; any other failure state is only logged
                    // by the line below.
                    switch (response.state) {
                        case 2002:
                            ToastUtils.makeText("用户名已存在")
                                    .show();
                            break;
                        case 2004:
                            ToastUtils.makeText("邮箱已经存在")
                                    .show();
                            break;
                        case 3001:
                            ToastUtils.makeText("帐号名字长度不合法")
                                    .show();
                            break;
                        case 3002:
                            ToastUtils.makeText("帐号已经存在")
                                    .show();
                            break;
                    }
                    Logger.i(this.getClass(), "====>注册失败:错误码＝" + response.state);
                }
            }
        });
    }
}
