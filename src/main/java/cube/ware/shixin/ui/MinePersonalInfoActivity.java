/*
 * Shows the signed-in user's profile from AppContext.user, with a back button and a way into the
 * head-icon editor. onCreate binds the views, wires the two clickable views to onClick, then fills
 * them with initData. onResume fills them again, so edits made on other screens appear on return.
 * initView must run before the other two steps, since both use the fields it sets.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;
import cube.ware.shixin.ui.utils.AppManager;

public class MinePersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private SimpleDraweeView mMinePersonInfoIcon;
    private TextView mMinePersonInfoName;
    private TextView mMinePersonInfoCubenum;
    private TextView mMinePersonInfoSex;
    private TextView mMinePersonInfoGroup;
    private RelativeLayout mHeadIconRl;

    /**
     * 初始化组件
     */
    private void initView() {
        ((TextView)findViewById(R.id.common_title_bar_title_name_tv)).setText("个人信息");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mMinePersonInfoIcon = (SimpleDraweeView)findViewById(R.id.mine_persional_iconicon);
        mMinePersonInfoName = (TextView) findViewById(R.id.mine_persionalinfo_nametext);
        mMinePersonInfoCubenum = (TextView) findViewById(R.id.mine_persionalinfo_cubenumbertext);
        mMinePersonInfoSex = (TextView) findViewById(R.id.mine_personalinfo_sex);
        mMinePersonInfoGroup = (TextView)findViewById(R.id.mine_persionalinfo_groupname);
        mHeadIconRl = (RelativeLayout)this.findViewById(R.id.mine_persional_info_icon_rl);

        mBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The number field is filled with the user's email.
        mMinePersonInfoCubenum.setText(AppContext.user.email);
        mMinePersonInfoName.setText(AppContext.user.name);
        // A sex of 1 gets the first label; 0 or any other value gets the second.
        mMinePersonInfoSex.setText(AppContext.user.sex == 1 ? "男" : "女");
        // With no face value, the icon keeps whatever image it already shows.
        if (AppContext.user.face != null) {
            Uri uri = Uri.parse(AppContext.user.face);
            mMinePersonInfoIcon.setImageURI(uri);
        }
    }

    /**
     * 将事件和view绑定
     */
    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mHeadIconRl.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_mine_personalinfo);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn://返回
                // Closes only this screen, returning to the activity beneath it.
                finish();
                break;
            case R.id.mine_persional_info_icon_rl://头像
                // Started without a request code; the onResume refresh picks up a changed icon
                // when this screen returns.
                startActivity(new Intent(this,ModifyHeadIconActivity.class));
                break;
            default:
                break;
        }
    }
}
