/*
 * Settings screen with a sign-out button and entries that open the account/security page and the
 * about page. onCreate registers the screen with AppManager, inflates the layout and attaches all
 * four clickable views to the one onClick switch. Sign-out clears the login flag and saved
 * password, unregisters from CubeEngine and sends a sign-out request whose reply is ignored. It
 * then wipes the preferences and AppContext data, finishes the activities AppManager tracks and
 * opens LoginActivity.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import cube.CubeEngine;
import cube.ware.shixin.R;
import cube.ware.shixin.api.UserApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.ui.utils.ShiXinPreferences;

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;

    private Button mQuit;

    private RelativeLayout mAccountSafe;
    private RelativeLayout mAboutCube;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets finishAllActivity in the sign-out branch close this screen
        // together with the others.
        AppManager.getInstance().addActivity(this);
        // initView must run before initListener, because the listeners are set on the fields that
        // initView fills.
        initView();
        initListener();
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        mAccountSafe.setOnClickListener(this);
        mAboutCube.setOnClickListener(this);

    }

    private void initView() {
        setContentView(R.layout.activity_main_tab_main_setting);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("设置");
        mQuit = (Button) findViewById(R.id.bt_quit);

        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);

        mAccountSafe = (RelativeLayout) findViewById(R.id.mine_seting_accountandsafe);
        mAboutCube = (RelativeLayout) findViewById(R.id.mine_settings_aboutcube);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_quit:
                // 退出登录
                AppContext.isLogin = false;
                // 不再保留密码，CubeService 在网络变化时就不会自动重新登录
                AppContext.user.pwd = null;
                CubeEngine.getInstance().unregisterAccount();

                // The request is asynchronous and both callbacks are empty. The local cleanup
                // below does not wait for it, so the user is logged out locally even if the server
                // call fails.
                UserApi.signOut(new CustomRequest.ResponseListener<Result>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(Result result) {
                        if (result.state == Result.OK) {

                        }
                    }
                });

                // Preferences and in-memory data are cleared before LoginActivity starts, so the
                // login screen does not find the old account's state.
                ShiXinPreferences.clearAll();
                AppContext.clearData();

                // Tracked activities are closed before LoginActivity is started, and this screen
                // also calls finish() itself.
                AppManager.getInstance().finishAllActivity();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                break;
            case R.id.common_title_bar_back_btn:
                finish();
                // return and break behave the same here because nothing follows the switch.
                return;
            case R.id.mine_seting_accountandsafe:
                intent = new Intent(MineSettingActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_settings_aboutcube:
                intent = new Intent(MineSettingActivity.this, AboutShixinActivity.class);
                startActivity(intent);
                break;
        }

    }

}
