/*
 * Shows the account protection screen, with a title, a back button and a SwitchView from the
 * layout. onCreate sets the layout and then calls initView before initListener, because the
 * listener is attached to the mBackBtn field that initView assigns. The back button is the only
 * view given this activity as its click listener, so onClick only ever handles the back case.
 */
package cube.ware.shixin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cube.ware.shixin.R;
import cube.ware.shixin.widget.SwitchView;

/**
 * 账号保护的activity
 */

public class AccountProtectionActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private SwitchView switchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_protection);
        initView();
        initListener();
    }


    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }


    private void initView() {
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("帐号保护");

        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);

        switchView = (SwitchView) findViewById(R.id.switch_protection);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
        }
    }
}
