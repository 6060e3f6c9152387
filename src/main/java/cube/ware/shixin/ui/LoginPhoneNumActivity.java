package cube.ware.shixin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cube.ware.shixin.R;

/**
 * Change-login-phone-number screen. As on the change-password screen, only the back button is
 * given a listener; there is no server call for changing the number.
 */
public class LoginPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private EditText mOldNum;
    private EditText mNewNum;
    private Button mSaveBtn;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_loginphonenum);
        initView();
        initListener();
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("登录手机号");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mOldNum = (EditText) findViewById(R.id.et_old_num);
        mNewNum = (EditText) findViewById(R.id.et_new_num);
        mSaveBtn = (Button) findViewById(R.id.bt_save);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
        }
    }
}
