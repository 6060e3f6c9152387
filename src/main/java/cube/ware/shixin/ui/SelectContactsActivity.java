package cube.ware.shixin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.SelectContactsAdapter;
import cube.ware.shixin.api.GroupApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.PinyinComparator;
import cube.ware.shixin.ui.utils.StringUtils;
import cube.ware.shixin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 发起群聊: 选择联系人，填写群名称后创建群组；带 group_id 启动时把选中的联系人添加到该群组
 */
public class SelectContactsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private EditText mGroupName;
    private String mGroupId;
    private SelectContactsAdapter adapter;

    /**
     * 每次选中或取消联系人后，适配器发送消息 1，标题显示已选人数
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                mTitle.setText("选择联系人(" + adapter.getSelectedContactsMap().size() + ")");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        mTitle.setText("选择联系人");
        TextView backBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        // 没有标题栏菜单时，标题栏右侧的按钮同样创建群组
        TextView operateBtn = (TextView) findViewById(R.id.common_title_bar_operate_btn);
        operateBtn.setText("确定");
        operateBtn.setVisibility(View.VISIBLE);
        operateBtn.setOnClickListener(this);
        mGroupName = (EditText) findViewById(R.id.group_name_et);
        mGroupId = getIntent().getStringExtra("group_id");
        if (mGroupId != null) {
            mGroupName.setVisibility(View.GONE);
        }
        // 联系人页面载入的联系人已带首字母
        List<TbContacts> list = new ArrayList<TbContacts>(AppContext.contacts.values());
        Collections.sort(list, new PinyinComparator());
        adapter = new SelectContactsAdapter(this, list, handler);
        ((ListView) findViewById(R.id.contacts_listView)).setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            createGroup();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 以选中联系人的用户 ID 为成员创建群组，带 group_id 时添加到该群组
     */
    private void createGroup() {
        String name = mGroupName.getText().toString().trim();
        if (adapter.getSelectedContactsMap().isEmpty()) {
            ToastUtils.makeText("请选择联系人").show();
            return;
        }
        if (mGroupId == null && StringUtils.isEmpty(name)) {
            ToastUtils.makeText("群名称不能为空").show();
            return;
        }
        JSONArray members = new JSONArray();
        for (TbContacts contact : adapter.getSelectedContactsMap().values()) {
            members.put(contact.userId);
        }
        // 带 group_id 时添加成员，否则创建群组，两者的应答相同
        final boolean adding = mGroupId != null;
        CustomRequest.ResponseListener<Result> listener = new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeText("无法连接服务器").show();
            }

            @Override
            public void onResponse(Result result) {
                if (result.state == Result.OK) {
                    ToastUtils.makeText(adding ? "成员添加成功" : "群组创建成功").show();
                    finish();
                } else {
                    ToastUtils.makeText(adding ? "成员添加失败" : "群组创建失败").show();
                }
            }
        };
        if (adding) {
            GroupApi.addMembers(mGroupId, members, listener);
        } else {
            GroupApi.createGroup(members, name, listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
            case R.id.common_title_bar_operate_btn:
                createGroup();
                break;
        }
    }
}
