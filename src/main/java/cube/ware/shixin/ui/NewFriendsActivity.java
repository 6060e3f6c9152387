/*
 * Lists the user's friend-application history. onCreate registers the screen with AppManager and
 * inflates the layout, then initData requests the history asynchronously. An OK reply is parsed
 * with Gson into NewFriendsBean and reordered: entries with type 2 and state 11 come first, and
 * all others follow, each group kept in server order. The reordered list is then handed to a new
 * NewFriendsAdapter. A failed request or a non-OK reply leaves the list without an adapter.
 */
package cube.ware.shixin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.NewFriendsAdapter;
import cube.ware.shixin.api.ContactApi;
import cube.ware.shixin.bean.NewFriendsBean;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    ListView mNewFriendsListView;
    NewFriendsAdapter mNewFriendsAdapter;
    /**
     * history becomes the displayed list. temp collects every other entry until it is appended
     * after the matches.
     */
    List<User> history = new ArrayList<User>();
    List<User> temp = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_newfriends);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        ContactApi.getContactsApplyHistory(new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Result result) {
                if (result.state == Result.OK) {

                    NewFriendsBean newFriendsBean = new Gson().fromJson(result.data.toString(), NewFriendsBean.class);
                    // When total is 0 the loop is skipped and the list view still gets an adapter
                    // over the lists as they stand.
                    if (newFriendsBean.total != 0) {

                        for (int i = 0; i < newFriendsBean.history.size(); i++) {
                            // Example: server order A(type 1), B(type 2, state 11), C(type 2,
                            // state 5), D(type 2, state 11) is displayed as B, D, A, C.
                            if (newFriendsBean.history.get(i).type == 2) {

                                if (newFriendsBean.history.get(i).state == 11) {
                                    history.add(newFriendsBean.history.get(i));
                                } else {
                                    temp.add(newFriendsBean.history.get(i));
                                }
                            } else {
                                temp.add(newFriendsBean.history.get(i));
                            }
                        }

                    }
                    // temp is created with the activity and never set to null, so this check
                    // always passes.
                    if (temp != null) {
                        history.addAll(temp);
                    }
                    mNewFriendsAdapter = new NewFriendsAdapter(NewFriendsActivity.this, history);
                    mNewFriendsListView.setAdapter(mNewFriendsAdapter);
                }
            }
        });

    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        mNewFriendsListView = (ListView) findViewById(R.id.new_friends_listview);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("新的朋友");

        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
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
