package cube.ware.shixin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.GroupChatAdapter;
import cube.ware.shixin.api.GroupApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊: 服务器上我所在的群组，长按一个群组可添加成员或删除群组
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private TextView mBackBtn;
    private TextView mGroupNumber;
    private GroupChatAdapter adapter;
    /**
     * 每个群组一项: id 和 GroupChatAdapter 所需的 name、group_people_name、group_people_number、face
     */
    private List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_chat);
        initView();
    }

    /**
     * 每次回到本页面(包括添加成员之后)重新查询群组列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("群聊");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        mGroupNumber = (TextView) findViewById(R.id.group_chat_number);
        ListView listView = (ListView) findViewById(R.id.group_chat_lv);
        adapter = new GroupChatAdapter(groups, this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
    }

    private void initData() {
        GroupApi.queryGroupList(new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Result result) {
                if (result.state == Result.OK) {
                    groups.clear();
                    JSONArray list = result.data.optJSONArray("groups");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject group = list.optJSONObject(i);
                        JSONArray members = group.optJSONArray("members");
                        StringBuilder names = new StringBuilder();
                        for (int j = 0; j < members.length(); j++) {
                            names.append(j == 0 ? "" : "、").append(members.optJSONObject(j).optString("name"));
                        }
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("id", group.optString("id"));
                        item.put("name", group.optString("name"));
                        item.put("group_people_name", names.toString());
                        item.put("group_people_number", members.length() + "人");
                        item.put("face", R.drawable.head_default);
                        groups.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    mGroupNumber.setText(groups.size() + "个群聊");
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final String groupId = (String) groups.get(position).get("id");
        new AlertDialog.Builder(this).setItems(new String[]{"添加成员", "删除群组"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(GroupChatActivity.this, SelectContactsActivity.class);
                    intent.putExtra("group_id", groupId);
                    startActivity(intent);
                } else {
                    deleteGroup(groupId);
                }
            }
        }).show();
        return true;
    }

    private void deleteGroup(String id) {
        GroupApi.deleteGroup(id, new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeText("无法连接服务器").show();
            }

            @Override
            public void onResponse(Result result) {
                if (result.state == Result.OK) {
                    ToastUtils.makeText("群组已删除").show();
                    initData();
                } else {
                    ToastUtils.makeText("群组删除失败").show();
                }
            }
        });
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
