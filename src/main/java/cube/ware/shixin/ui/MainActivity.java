package cube.ware.shixin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cube.ware.shixin.R;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.ui.utils.ShiXinPreferences;
import cube.ware.shixin.widget.BadgeView;

/**
 * 主页面: 消息、联系人、我的 三个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    Fragment[] fragments = new Fragment[3];
    private TextView[] tabs = new TextView[3];
    /**
     * 消息标签上的未读消息数，联系人标签上的待处理好友请求数
     */
    private BadgeView mInfoBadge;
    private BadgeView mContactsBadge;
    private NewMessagesReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 退出登录时由 finishAllActivity 关闭
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        initView();
        initListener();
        // CubeService 收到新消息后发送此广播
        mReceiver = new NewMessagesReceiver();
        registerReceiver(mReceiver, new IntentFilter("new_messages_come"));
    }

    private void initView() {
        fragments[0] = new MainTabInfoFragment();
        fragments[1] = new MainTabContactsFragment();
        fragments[2] = new MainTabMineFragment();
        // 三个页面都一直保留(联系人页面需一直载入着联系人)，切换标签时只显示其中一个
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(R.id.home_viewpager, fragment);
        }
        ft.commit();
        tabs[0] = (TextView) findViewById(R.id.tab_infos_btn);
        tabs[1] = (TextView) findViewById(R.id.tab_contacts_btn);
        tabs[2] = (TextView) findViewById(R.id.tab_mine_btn);
        mInfoBadge = new BadgeView(this, findViewById(R.id.for_badgeview));
        mInfoBadge.setBadgeBackgroundColor(Color.RED);
        mContactsBadge = new BadgeView(this, findViewById(R.id.for_badgeview2));
        mContactsBadge.setBadgeBackgroundColor(Color.RED);
        selectTab(0);
    }

    private void initListener() {
        findViewById(R.id.tab_infos_ll).setOnClickListener(this);
        findViewById(R.id.tab_contacts_ll).setOnClickListener(this);
        findViewById(R.id.tab_mine_ll).setOnClickListener(this);
    }

    private void selectTab(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.all_title_background : R.color.sub_text_color));
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_infos_ll:
                selectTab(0);
                break;
            case R.id.tab_contacts_ll:
                selectTab(1);
                break;
            case R.id.tab_mine_ll:
                selectTab(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从聊天页面返回时未读数已清零
        refreshMessageCount();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 显示 MESSAGE_COUNT 中的未读消息总数
     */
    public void refreshMessageCount() {
        showBadge(mInfoBadge, ShiXinPreferences.getInteger(ShiXinPreferences.MESSAGE_COUNT));
    }

    /**
     * 显示待处理的好友请求数，由联系人页面在查询后调用
     */
    public void showApplyNum(int num) {
        showBadge(mContactsBadge, num);
    }

    private void showBadge(BadgeView badge, int num) {
        if (num > 0) {
            badge.setText(String.valueOf(num));
            badge.show();
        } else {
            badge.hide();
        }
    }

    class NewMessagesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessageCount();
        }
    }
}
