/*
 * Password-change screen showing fields for the old password, the new password and its repeat,
 * plus a save button. Of these views only the back button gets a click listener, and that listener
 * closes the screen.
 */
package cube.ware.shixin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cube.ware.shixin.R;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mNewPwd2;
    private Button mSaveBtn;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout is inflated here, before initView, because every findViewById in initView
        // needs it.
        setContentView(R.layout.activity_modifypwd);
        initView();
        initListener();
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("修改密码");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        // The three fields and the save button are looked up by id, but nothing in this class
        // reads them or sets their listeners.
        mOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mNewPwd2 = (EditText) findViewById(R.id.et_new_pwd2);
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
