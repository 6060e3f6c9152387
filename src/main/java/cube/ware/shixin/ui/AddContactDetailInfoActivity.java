/*
 * Shows the detail profile of a tenant whose id comes from the intent's "bundle" extra, and lets
 * the user apply to add them as a friend or start a chat. initData requests the tenant through
 * ContactApi.getTenantInfo, and an OK response is parsed with Gson into the user field. That parse
 * posts PARSE_SUCCESS to mHandler, which fills in the name, email and avatar and chooses which
 * rows are visible. The add-friend tap calls ContactApi.applyContact and on success sends a
 * CustomMessage to the tenant's cube id. The chat rows open CoreActivity with a type code.
 * onCreate runs initView before initData and initListener, because both use the fields initView
 * assigns.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import cube.CubeEngine;
import cube.CustomMessage;
import cube.ware.shixin.R;
import cube.ware.shixin.api.ContactApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.utils.ToastUtils;

import net.cellcloud.common.Logger;

/**
 * 添加好友-详细资料界面
 */

public class AddContactDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    SimpleDraweeView mHeadIcon;
    TextView mNickName;
    /**
     * Set only by the tenant response parse. handleMessage, gotoChatFragment and the add-friend
     * callback all read its fields, so they rely on that response having been parsed first.
     */
    public User user;
    public String result;
    TextView mEmail;
    Button mAddFriend;
    private TextView mBackBtn;
    private TextView mOperateBtn;
    Intent intent;
    ImageView mIvPoint;
    RelativeLayout mAddFriendRl;
    LinearLayout mLL;
    RelativeLayout mLLRl;
    public RelativeLayout mTitle;
    TextView mShortMessage;
    TextView mMedia;
    TextView mWhiteBoard;
    Bundle chat_data;
    private final int PARSE_SUCCESS = 111;
    /**
     * The Handler is created while the activity is being constructed, so it is bound to that
     * thread's looper, and handleMessage updates the views there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARSE_SUCCESS:
                    mNickName.setText(user.name);
                    mEmail.setText(user.email);
                    Uri uri = Uri.parse(user.face);
                    mHeadIcon.setImageURI(uri);

                    // The isFriend value picks the layout. A non-friend sees the add button and
                    // its row, with the chat options and the more-point icon hidden. A friend gets
                    // the opposite.
                    if (!user.isFriend) {
                        mAddFriend.setVisibility(View.VISIBLE);
                        mAddFriendRl.setVisibility(View.VISIBLE);
                        mLL.setVisibility(View.GONE);
                        mLLRl.setVisibility(View.GONE);
                        mIvPoint.setVisibility(View.GONE);
                    }
                    if (user.isFriend) {
                        mAddFriend.setVisibility(View.GONE);
                        mLL.setVisibility(View.VISIBLE);
                        mLLRl.setVisibility(View.VISIBLE);
                        mIvPoint.setVisibility(View.VISIBLE);

                    }
                    // flag is applied last, so when it is true it hides the add row, the chat row
                    // and the more-point icon whatever isFriend is, leaving only the profile
                    // fields.
                    if (flag) {
                        mAddFriendRl.setVisibility(View.GONE);
                        mLLRl.setVisibility(View.GONE);
                        mIvPoint.setVisibility(View.GONE);

                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Packs the jump type, the tenant's cube id and name into a Bundle under the "chat_data" extra
     * for CoreActivity. Type 0 comes from the short message row, 1 from the audio/video row and 2
     * from the whiteboard row.
     */
    private void gotoChatFragment(int type) {
        intent = new Intent(getApplicationContext(), CoreActivity.class);
        chat_data = new Bundle();
        //具体跳转类型，0：消息会话
        chat_data.putInt("type", type);
        chat_data.putString("to_chat", user.cube);
        chat_data.putString("to_chat_name", user.name);
        intent.putExtra("chat_data", chat_data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);

    }

    /**
     * Bundle.getLong returns 0 for a missing key, so mId becomes 0 rather than null in that case,
     * and the request below is still sent.
     */
    private Long mId;
    Boolean flag;

    /**
     * 初始化数据
     */
    private void initData() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        mId = bundle.getLong("id");
        // Only the exact value 111 sets flag true. Any other value, including 0 for a missing key,
        // leaves it false.
        if (bundle.getInt("flag") == 111) {
            flag = true;
        } else {
            flag = false;
        }
        if (mId != null) {
            ContactApi.getTenantInfo(mId, new CustomRequest.ResponseListener<Result>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(Result response) {
                    // Only an OK state is handled. An error response or any other state leaves the
                    // screen showing its layout defaults.
                    if (response.state == Result.OK) {
                        Gson gson = new Gson();
                        JSONObject json = null;
                        try {
                            // response.data is turned back into a JSON string and its "tenant"
                            // member is mapped to User. A missing "tenant" member throws
                            // JSONException, which is printed, and no message is posted.
                            json = new JSONObject(response.data.toString());
                            user = gson.fromJson(json.get("tenant").toString(), User.class);

                            // The views are not touched here. The update is handed to mHandler, so
                            // handleMessage performs it on the handler's looper.
                            mHandler.obtainMessage(PARSE_SUCCESS).sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mAddFriend.setOnClickListener(this);
        mOperateBtn.setOnClickListener(this);
        mIvPoint.setOnClickListener(this);

        mShortMessage.setOnClickListener(this);
        mMedia.setOnClickListener(this);
        mWhiteBoard.setOnClickListener(this);

    }

    private void initView() {
        setContentView(R.layout.add_newfriend_detail_info);
        TextView title = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        title.setText("详细资料");
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mHeadIcon = (SimpleDraweeView) findViewById(R.id.head_iv);
        mNickName = (TextView) findViewById(R.id.personal_info_nickname);
        mEmail = (TextView) findViewById(R.id.personal_info_email_address);
        mAddFriend = (Button) findViewById(R.id.add_friend);
        mAddFriendRl = (RelativeLayout) findViewById(R.id.add_friend_rl);
        mLL = (LinearLayout) findViewById(R.id.linearlayout1);
        mLLRl = (RelativeLayout) findViewById(R.id.linearlayout1_rl);
        mOperateBtn = (TextView) findViewById(R.id.common_title_bar_operate_btn);
        mOperateBtn.setVisibility(View.VISIBLE);
        mIvPoint = (ImageView) findViewById(R.id.more_point);
        mTitle = (RelativeLayout) findViewById(R.id.title);
        mShortMessage = (TextView) findViewById(R.id.short_message);
        mMedia = (TextView) findViewById(R.id.creat_yinshipin);
        mWhiteBoard = (TextView) findViewById(R.id.whiteboard);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;
            case R.id.add_friend:
                ContactApi.applyContact(mId, new CustomRequest.ResponseListener<Result>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.i(getClass(), error.toString());
                    }

                    @Override
                    public void onResponse(Result response) {
                        if (response.state == Result.OK) {
                            // The notify message needs a target, so when user.cube is null the
                            // request still succeeds but the button text stays unchanged and
                            // nothing is sent.
                            if (user.cube != null) {
                                mAddFriend.setText("已申请");
                                Logger.i(getClass(), "发送加好友的自定义消息--------------");
                                //在回调中发送自定义消息，用于接收方处理
                                CustomMessage msg = new CustomMessage(user.cube);
                                // The receiving side recognises this message by its headers, type
                                // "notify" and operate "add_friend". The body is free text.
                                msg.setHeader("type", "notify");
                                msg.setHeader("operate", "add_friend");
                                msg.setBody("我的神...");
                                CubeEngine.getInstance().sendMessage(msg);
                                Logger.i(getClass(), "发送加好友的自定义消息");
                            }
                        }
                        //错误码3104：等待对方同意，无须再次申请
                        else if (response.state == 3104) {
                            // The button is made unclickable only on 3104. After a successful
                            // apply the button only changes its text and can still be tapped.
                            mAddFriend.setClickable(false);
                            ToastUtils.makeText("等待对方同意，无须再次申请").show();
                        }
                    }

                });
                break;
            case R.id.more_point:
                View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_point_popupwindow, null);
                // Each tap inflates a new popup. Passing true makes it focusable. With outside
                // touch and a transparent background set, a tap outside the popup or Back
                // dismisses it. It is anchored under mOperateBtn, not under the tapped icon.
                PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景

                popupWindow.showAsDropDown(mOperateBtn);
                break;
            case R.id.short_message:
                gotoChatFragment(0);
                break;
            case R.id.creat_yinshipin:
                gotoChatFragment(1);

                break;
            case R.id.whiteboard:
                gotoChatFragment(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with AppManager before its views are built.
        AppManager.getInstance().addActivity(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending PARSE_SUCCESS message so that handleMessage does not update the views
        // of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
