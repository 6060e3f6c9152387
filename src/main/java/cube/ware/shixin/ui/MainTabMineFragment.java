package cube.ware.shixin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainTabMineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainTabMineFragment extends Fragment implements View.OnClickListener{

    private SimpleDraweeView mHeadIcon;
    private TextView mTvName;
    private TextView mEmail;
    /**
     * Request code for ModifyHeadIconActivity; onActivityResult checks for it.
     */
    private static final int HEAD_ICON_REQUESTCODE = 120;

    /**
     * 自动登录成功广播接收器
     */
    private AutoLoginReceiver mReceiver;


    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainTabMineFragment.
     */
    public static MainTabMineFragment newInstance(String param1, String param2) {
        MainTabMineFragment fragment = new MainTabMineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public MainTabMineFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_main_tab_mine, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        ((TextView)getView().findViewById(R.id.common_title_bar_title_name_tv)).setText("我的");
        mHeadIcon = (SimpleDraweeView)this.getView().findViewById(R.id.mine_head_iv);
        mTvName = (TextView)this.getView().findViewById(R.id.mine_name_tv);
        mEmail = (TextView)this.getView().findViewById(R.id.mine_email_tv);
        // Refreshes the profile when an "auto_login_success" broadcast arrives. It is registered
        // on the activity here and unregistered in onDestroy, so the pair spans onActivityCreated
        // to onDestroy.
        mReceiver = new AutoLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("auto_login_success");
        getActivity().registerReceiver(mReceiver,filter);
        initData();
        initListener();

    }

    /**
     * 广播接收器
     */
    class AutoLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    /**
     * 初始化数据
     */
    final void initData(){
        // Reads AppContext.user on every call. The avatar is loaded only when face is non-null, so
        // a null face keeps the image already shown.
        mEmail.setText(AppContext.user.email);
        mTvName.setText(AppContext.user.name);
        if (AppContext.user.face != null) {
            Uri uri = Uri.parse(AppContext.user.face);
            mHeadIcon.setImageURI(uri);
        }
    }
    /**
     * 初始化listener
     */
    private void initListener() {
        this.getView().findViewById(R.id.mine_info_rl).setOnClickListener(this);//我的信息
        this.getView().findViewById(R.id.mine_settings_rl).setOnClickListener(this);//设置
        this.getView().findViewById(R.id.mine_name_rl).setOnClickListener(this);//二维码
        mHeadIcon.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume shows edits made in other screens once the user returns.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only for ModifyHeadIconActivity.RESULT_CODE on HEAD_ICON_REQUESTCODE. Every other
        // result is passed to the superclass alone, and onResume refreshes anyway.
        if(resultCode == ModifyHeadIconActivity.RESULT_CODE && requestCode==HEAD_ICON_REQUESTCODE){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_info_rl://我的信息
                Intent intent = new Intent(getActivity(),MinePersonalInfoActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.mine_settings_rl://设置
                startActivity(new Intent(getActivity(),MineSettingActivity.class));
                break;

            case R.id.mine_name_rl://二维码
                startActivity(new Intent(getActivity(),MyQRcodeActivity.class));
                break;

            case R.id.mine_head_iv:
                // Started for a result so the avatar can be refreshed in onActivityResult.
                startActivityForResult(new Intent(getActivity(),ModifyHeadIconActivity.class),HEAD_ICON_REQUESTCODE);
                break;
            default:
                break;
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
