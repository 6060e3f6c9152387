/*
 * Shows the about screen: it fills in the app version and the last update date from UpdateUtils,
 * and handles taps on the back button and on the service agreement and privacy entries. onCreate
 * sets the layout and then calls initView, initListener and initData in that order. The order
 * matters because initView assigns the view fields that the other two dereference. Both document
 * entries open WebViewActivity with a "page" code and an "htmlURL" extra, and differ only in those
 * two values.
 */
package cube.ware.shixin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cube.ware.shixin.R;
import cube.ware.shixin.utils.UpdateUtils;

/**
 * 关于时信
 */

public class AboutShixinActivity extends Activity implements View.OnClickListener {

    private TextView mBackBtn;
    /**
     * Shared by both document cases and replaced with a new Intent on each tap, so nothing carries
     * over between taps.
     */
    private Intent intent;
    private TextView mPrivacy;
    private TextView mDeal;
    private TextView mUpdateTime;
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initListener();

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        mVersion.setText(UpdateUtils.getVersion(this));

        //获取更新的时间
        long updateTime = UpdateUtils.getUpdateTime(this);
        //对时间戳进行格式化
        mUpdateTime.setText(UpdateUtils.transferLongToDate("yyyy-MM-dd", updateTime));
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mPrivacy.setOnClickListener(this);
        mDeal.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("关于时信");

        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);


        mVersion = (TextView) findViewById(R.id.version_text);
        mUpdateTime = (TextView) findViewById(R.id.update_time_text);

        mPrivacy = (TextView) findViewById(R.id.shixin_privacy);
        mDeal = (TextView) findViewById(R.id.shixin_deal);
    }

    @Override
    public void onClick(View view) {
        // Only the back button and the two document entries have this listener, so any other id
        // matches no case.
        switch (view.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
            case R.id.shixin_deal:
                //服务协议
                intent = new Intent(this,WebViewActivity.class);
                // The agreement entry sends page "1" and the privacy entry sends page "2". The
                // "page" value is the only other difference between the two intents.
                intent.putExtra("page","1");
                intent.putExtra("htmlURL","http://www.vendor.example/app/service.html");
                startActivity(intent);
                break;
            case R.id.shixin_privacy:
                //隐私声明
                intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("page","2");
                intent.putExtra("htmlURL","http://www.vendor.example/app/privacy.html");
                startActivity(intent);
                break;
        }
    }
}
