/*
 * Shows the contacts found by an earlier search. The caller passes the raw JSON reply as the
 * "result" extra. initData parses it with Gson into NewTenantBean and gives its tenants list to
 * SearchContactResultAdapter for the list view. The title view is hidden, and the back button's
 * text serves as the heading.
 */
package cube.ware.shixin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.SearchContactResultAdapter;
import cube.ware.shixin.bean.NewTenantBean;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.ui.utils.AppManager;

import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;

    private ListView mResultLv;
    private SearchContactResultAdapter mResultAdapter;

    private NewTenantBean newTenantBean;
    private List<User> tenantInfos;
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView must run first, since initData sets the adapter on mResultLv and initListener
        // uses mBackBtn.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        result = getIntent().getStringExtra("result");
        // The "result" extra must be present: Gson returns null for a null string, and the next
        // line reads a field from the parsed object.
        newTenantBean = new Gson().fromJson(result, NewTenantBean.class);
        tenantInfos = newTenantBean.tenants;

        mResultAdapter = new SearchContactResultAdapter(this, tenantInfos);

        mResultLv.setAdapter(mResultAdapter);
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_search_contact_result);
        /** 隐藏标题栏 **/
        View titleView = findViewById(R.id.common_title_bar_title_name_tv);
        titleView.setVisibility(View.INVISIBLE);
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mResultLv = (ListView) findViewById(R.id.search_result_lv);
        mBackBtn.setVisibility(View.VISIBLE);
        // With the title view hidden, this label on the back button is the only heading shown.
        mBackBtn.setText("搜索结果");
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
