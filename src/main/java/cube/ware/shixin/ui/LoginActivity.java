package cube.ware.shixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cube.ware.shixin.R;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.ui.utils.CustomProgressDialog;
import cube.ware.shixin.ui.utils.LoginUtils;
import cube.ware.shixin.ui.utils.ShiXinPreferences;
import cube.ware.shixin.ui.utils.StringUtils;
import cube.ware.shixin.utils.ToastUtils;

/**
 * 登录页面，应用入口。保存过用户(USER_JSON)时不再询问，直接重新登录。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 注册页面的请求码，注册成功后返回帐号
     */
    private static final int REGISTER_REQUESTCODE = 1;

    private EditText mAccount;
    private EditText mPassword;
    private Button mLoginBtn;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initListener();
        // AppContext 启动时已从 USER_JSON 读出邮箱和加密后的密码
        if (ShiXinPreferences.getString(ShiXinPreferences.USER_JSON) != null
                && AppContext.user.email != null && AppContext.user.pwd != null) {
            mAccount.setText(AppContext.user.email);
            progressDialog.show();
            LoginUtils.loginShixin(new LoginUtils.LoginStateListener() {
                @Override
                public void excute(Bundle bundle) {
                    onLoginState(bundle.getInt("state"));
                }
            });
        }
    }

    private void initView() {
        mAccount = (EditText) findViewById(R.id.login_account);
        mPassword = (EditText) findViewById(R.id.login_password);
        mLoginBtn = (Button) findViewById(R.id.bt_login);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTipsMessage("正在登录...");
    }

    private void initListener() {
        mLoginBtn.setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                String email = mAccount.getText().toString().trim();
                String pwd = mPassword.getText().toString().trim();
                if (StringUtils.isEmpty(email)) {
                    ToastUtils.makeText("邮箱不能为空").show();
                    return;
                }
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.makeText("密码不能为空").show();
                    return;
                }
                progressDialog.show();
                LoginUtils.loginShixin(this, email, pwd, new LoginUtils.LoginStateListener() {
                    @Override
                    public void excute(Bundle bundle) {
                        onLoginState(bundle.getInt("state"));
                    }
                });
                break;
            case R.id.register_tv:
                startActivityForResult(new Intent(this, LoginRegisterActivity.class), REGISTER_REQUESTCODE);
                break;
        }
    }

    /**
     * 200 登录成功: 启动消息服务(注册引擎帐号)并进入主页面; 4444 为网络错误
     */
    private void onLoginState(int state) {
        progressDialog.dismiss();
        if (state == Result.OK) {
            startService(new Intent(this, CubeService.class));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (state == 4444) {
            ToastUtils.makeText("无法连接服务器").show();
        } else {
            ToastUtils.makeText("帐号或密码错误").show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册页面以 resultCode 1 返回注册的邮箱
        if (requestCode == REGISTER_REQUESTCODE && resultCode == 1 && data != null) {
            mAccount.setText(data.getStringExtra("account"));
            mPassword.requestFocus();
        }
    }
}
