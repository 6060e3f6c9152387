/*
 * Shows the account and security menu and routes each row to its own screen. initView must run
 * before initListener, because initListener registers this activity as the click listener on
 * mBackBtn and on five rows looked up by id. onClick finishes on back and opens
 * AccountProtectionActivity, LoginPhoneNumActivity or ModifyPwdActivity for the matching row. This
 * screen stays on the back stack, so finishing any of those screens returns here.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cube.ware.shixin.R;

/**
 * 账号与安全（包括登录手机号和登录密码）
 */

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accoutsafe);
        initView();
        initListener();
    }


    private void initListener() {
        mBackBtn.setOnClickListener(this);
        // These rows are looked up only to attach the listener. No fields are kept for them
        // because onClick tells them apart by view id alone.
        findViewById(R.id.mine_seting_accountandsafe).setOnClickListener(this);
        findViewById(R.id.rl_login_phone_number).setOnClickListener(this);
        findViewById(R.id.rl_login_password).setOnClickListener(this);
        findViewById(R.id.rl_lock).setOnClickListener(this);
        findViewById(R.id.rl_more_setting).setOnClickListener(this);
    }


    private  void initView(){
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("帐号与安全");

        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_back_btn:

                finish();
                break;
            // Each matching row starts its screen with a plain explicit Intent and passes no
            // extras.
            case R.id.mine_seting_accountandsafe:
                startActivity(new Intent(this,AccountProtectionActivity.class));
                break;
            case R.id.rl_login_phone_number:
                startActivity(new Intent(this,LoginPhoneNumActivity.class));
                break;
            case R.id.rl_login_password:
                startActivity(new Intent(this,ModifyPwdActivity.class));
                break;
        }
    }
}
