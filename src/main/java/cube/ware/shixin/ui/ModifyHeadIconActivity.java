/*
 * Lets the user pick one of the built-in avatar drawables from a grid and saves the choice on the
 * server. initView builds the views and the progress dialog, initData fills the grid, and
 * initListener handles taps. A tap shows the dialog, turns the grid position into an icon code and
 * calls UserApi.update. On an OK reply the "tenant" object in the data becomes the new AppContext
 * user, and message 11 then returns RESULT_CODE and closes the screen. A failed request or a
 * non-OK reply dismisses the dialog and shows a toast, leaving the grid open for another try.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import cube.ware.shixin.R;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.api.UserApi;
import cube.ware.shixin.ui.utils.CustomProgressDialog;
import cube.ware.shixin.utils.ToastUtils;

import net.cellcloud.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifyHeadIconActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn;
    private GridView mHeadIcon;
    /**
     * Array order is grid order and must match the code mapping in onItemClick: 13 entries,
     * positions 0 to 12.
     */
    private int[] images = {R.drawable.def_headicon_01, R.drawable.def_headicon_02, R.drawable.def_headicon_1,
            R.drawable.def_headicon_2, R.drawable.def_headicon_3, R.drawable.def_headicon_4, R.drawable.def_headicon_5,
            R.drawable.def_headicon_6, R.drawable.def_headicon_7, R.drawable.def_headicon_8, R.drawable.def_headicon_9,
            R.drawable.def_headicon_10, R.drawable.def_headicon_11};
    /**
     * Created in initView and shared by the item click, both network callbacks and mHandler, which
     * is the only place it is dismissed on success.
     */
    CustomProgressDialog progressDialog = null;
    /**
     * Sent with a "status" extra of "success" only after a successful update. Leaving through the
     * back button sets no result.
     */
    public static final int RESULT_CODE = 119;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * dismiss() and finish() run on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 11 is only posted after an OK update response, 500 ms later. It is the only
            // place the screen is finished.
            if (msg.what == 11) {
                Intent data = new Intent();
                data.putExtra("status", "success");
                setResult(RESULT_CODE, data);
                progressDialog.dismiss();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // initView must come first, because initData and initListener use mHeadIcon, mBackBtn and
        // progressDialog.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Each map holds one "itemImage" drawable id, which SimpleAdapter binds to the
        // R.id.itemImage view of each grid cell.
        ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", images[i]);
            listitem.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(ModifyHeadIconActivity.this, listitem,
                R.layout.modify_headicon_gridview_item, new String[]{"itemImage"}, new int[]{R.id.itemImage});
        mHeadIcon.setAdapter(adapter);
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mHeadIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                progressDialog.show();
                // Positions 0 and 1 map to "01" and "02", the rest to position - 1
                String headIcon = "01";
                if (position == 0) {
                    headIcon = "01";
                } else if (position == 1) {
                    headIcon = "02";
                } else {
                    // Example: position 2 gives "1" and position 12 gives "11", matching
                    // def_headicon_1 to def_headicon_11 at array indexes 2 to 12.
                    headIcon = "" + (position - 1);
                }
                // 默认头像更新
                UserApi.update(AppContext.user.id, headIcon, new CustomRequest.ResponseListener<Result>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtils.makeText("未知异常，请重试").show();
                    }

                    @Override
                    public void onResponse(Result result) {
                        Logger.i(getClass(), result.data.toString());

                        if (result.state == Result.OK) {
                            JSONObject jsonObj = null;
                            User user = null;
                            Gson gson = new Gson();
                            try {
                                // The reply data is read as a JSON object whose "tenant" member
                                // Gson maps to User. If that parsing throws JSONException,
                                // AppContext is not refreshed, but message 11 is still sent and
                                // the screen still reports success.
                                jsonObj = new JSONObject(result.data.toString());
                                String tenantStr = jsonObj.get("tenant").toString();

                                user = gson.fromJson(tenantStr, User.class);
                                AppContext.refreshUserInfo(user);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            msg.what = 11;
                            // The 500 ms delay keeps the dialog up briefly before the result is
                            // set and the screen closes.
                            mHandler.sendMessageDelayed(msg, 500);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.makeText("头像更新失败，请重试").show();
                        }
                    }

                });
            }
        });

    }

    private void initView() {
        setContentView(R.layout.activity_modifyheadicon);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("更改头像");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mHeadIcon = (GridView) findViewById(R.id.gv_headicon);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTipsMessage("更新中,请稍等");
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
