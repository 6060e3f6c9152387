/*
 * Opens the page named by the "htmlURL" extra in a WebView and picks the title from the "page"
 * extra. "1" and "2" choose fixed titles, and any other value leaves the title as the layout sets
 * it. It extends Activity directly, not BaseActivity, and does not register with AppManager.
 */
package cube.ware.shixin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cube.ware.shixin.R;
import cube.ware.shixin.utils.ToastUtils;

public class WebViewActivity extends Activity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mBackBtn;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        String url = getIntent().getStringExtra("htmlURL");
        String page = getIntent().getStringExtra("page");
        // The "page" extra must be present, since equals is called on it directly.
        if (page.equals("1")) {
            mTitle.setText("服务协议");
        } else if (page.equals("2")) {
            mTitle.setText("隐私条款");
        }
        // Without a URL a toast is shown and the WebView stays blank, but the screen remains open.
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            ToastUtils.makeText("加载数据出错").show();
        }
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.webView);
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
