/*
 * Lets the user search for other users by typing into the phone number field, and shows the
 * matches in a list. Each text change re-reads the trimmed input. Empty input shows the QR code
 * and phone contacts rows and hides the list. Any input hides those rows and shows the list. Once
 * the input reaches three characters, UserApi.searchUser is called and its tenants are shown
 * through a new SearchContactResultAdapter. onCreate builds the views before initListener attaches
 * the watcher. Only the back button is handled in onClick.
 */
package cube.ware.shixin.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.SearchContactResultAdapter;
import cube.ware.shixin.api.UserApi;
import cube.ware.shixin.bean.NewTenantBean;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.utils.ToastUtils;

import net.cellcloud.common.Logger;

import java.util.List;

/**
 * 添加联系人界面
 */

public class AddContactUI extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    RelativeLayout mRlInputPhone;
    RelativeLayout mRlQrCode;
    RelativeLayout mRlPhoneContacts;
    EditText mEtPhoneNumber;
    ListView mResultLv;
    SearchContactResultAdapter mResultAdapter;
    List<User> tenantInfos;
    /**
     * Holds the latest trimmed input and is overwritten on every text change.
     */
    String number;
    NewTenantBean newTenantBean;

    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the EditText rather than from s and then trimmed, so an
                // input like " 12 " counts as 2 characters and sends no search.
                number = mEtPhoneNumber.getText().toString().trim();

                if (TextUtils.isEmpty(number)) {
                    mRlQrCode.setVisibility(View.VISIBLE);
                    mRlPhoneContacts.setVisibility(View.VISIBLE);
                    mResultLv.setVisibility(View.GONE);
                } else {
                    mResultLv.setVisibility(View.VISIBLE);
                    mRlQrCode.setVisibility(View.GONE);
                    mRlPhoneContacts.setVisibility(View.GONE);
                    // Each change that leaves 3 or more characters sends its own request. For
                    // example, typing 1, 3, 8, 0 searches for "138" and then "1380". Deleting back
                    // to 2 characters keeps the list visible with its last results, because no
                    // request is sent.
                    if (number.length() >= 3) {
                        UserApi.searchUser(number, new CustomRequest.ResponseListener<Result>() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure only shows a toast. The list keeps whatever
                                // adapter it had before.
                                ToastUtils.makeText("查询失败").show();
                            }

                            @Override
                            public void onResponse(Result response) {
                                if (response.state == Result.OK) {
                                    Logger.i(getClass(), "----））））））" + response.data.toString());
                                    String data = response.data.toString();
                                    Gson gson = new Gson();
                                    // Gson maps the whole data payload onto NewTenantBean. Its
                                    // tenants list goes straight into a fresh adapter, which
                                    // replaces the previous one.
                                    newTenantBean = gson.fromJson(data, NewTenantBean.class);
                                    tenantInfos = newTenantBean.tenants;
                                    mResultAdapter = new SearchContactResultAdapter(getApplicationContext(), tenantInfos);
                                    Logger.i(getClass(), "--------" + tenantInfos.size());
                                    mResultLv.setAdapter(mResultAdapter);
                                } else {
                                    // A non-OK state is treated as no such user, and the earlier
                                    // results stay in the list.
                                    ToastUtils.makeText("未查询到此用户").show();
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    private void initView() {
        setContentView(R.layout.activity_addcontacts);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("添加好友");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mRlInputPhone = (RelativeLayout) findViewById(R.id.add_contacts_input_phonenumber);
        mRlQrCode = (RelativeLayout) findViewById(R.id.add_contacts_scanning);
        mRlPhoneContacts = (RelativeLayout) findViewById(R.id.add_contacts_phonecontacts);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_input_phonenumber);
        mResultLv = (ListView) findViewById(R.id.search_result_lv);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view given this listener, so finishing is the only action.
        switch (view.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // The activity is registered with AppManager only after its views and the watcher are set
        // up.
        AppManager.getInstance().addActivity(this);
    }
}
