package cube.ware.shixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import cube.MessageEntity;
import cube.MessageType;
import cube.TextMessage;
import cube.ware.shixin.R;
import cube.ware.shixin.adapter.InfoListViewAdapter;
import cube.ware.shixin.bean.Info;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.utils.CustomProgressDialog;
import cube.ware.shixin.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainTabInfoFragment1.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainTabInfoFragment1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainTabInfoFragment1 extends Fragment implements NetworkChangeReceiver.ConnectionChangeListener{

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this fragment is
     * resumed. Callers can use it to tell whether the conversation list is on screen.
     */
    public static MainTabInfoFragment1 instance = null;

    private OnFragmentInteractionListener mListener;

    List<Info> infoListData = new ArrayList<>();
    ListView infoListView;
    LinearLayout infos_no_tips;
    private LinearLayout common_network_tips;
    InfoListViewAdapter infoListViewAdapter;
    CustomProgressDialog progressDialog = null;

    /**
     * Acts only when the window's soft input mode is not already "hidden" and some view holds
     * focus. The input manager needs that focused view's window token.
     */
    final void hideKeyboard(){
        int softInputMode = getActivity().getWindow().getAttributes().softInputMode;
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment MainTabInfoFragment1.
     */
    public static MainTabInfoFragment1 newInstance(String param1, String param2) {
        MainTabInfoFragment1 fragment = new MainTabInfoFragment1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public MainTabInfoFragment1() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_tab_info_fragment1, container, false);
    }

    /**
     * Rebuilds the list, then posts 0 when it is empty or 1 otherwise. It is posted to the handler
     * and runs on the thread that created the fragment, which alone changes the adapter's list,
     * message_recent and the views.
     */
    public class DataThread extends Thread{

        @Override
        public void run() {
            super.run();

            refreshInfo();

            if (infoListData.isEmpty()) {
                handler.sendEmptyMessage(0);
            }else{

                handler.sendEmptyMessage(1);
            }
        }
    }

    final void refreshInfo(){

        Info info;


        // Walks AppContext.message_recent, whose keys are the same ids used by AppContext.contacts
        // and AppContext.user.cube.
        Iterator it = AppContext.message_recent.entrySet().iterator();

        // The list is cleared only when the map has at least one entry. With an empty map the
        // previous rows stay, and message 1 can still be sent if they were non-empty.
        if(it.hasNext()){
            infoListData.clear();
        }

        while (it.hasNext()) {

            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();

            // 如果和自己聊天就过滤掉
            if (AppContext.user.cube != null && AppContext.user.cube.equals(key)){
                continue;
            }

            MessageEntity message = (MessageEntity) entry.getValue();

            info = new Info();
            info.time = message.getSendTimestamp();
            // Only text messages show their own content. Image, file and voice messages show a
            // fixed label, and any other type falls back to a generic one.
            if (message.getType() == MessageType.Text) {
                info.content = ((TextMessage) message).getContent();
            }else if (message.getType() == MessageType.Image) {
                info.content = "图片消息";
            } else if (message.getType() == MessageType.File) {
                info.content = "文件消息";
            }else if (message.getType() == MessageType.VoiceClip) {
                info.content = "语音消息";
            }else{
                info.content = "其他消息";
            }

            // A conversation whose key has no contact is removed from the shared message_recent
            // map itself, so this refresh also prunes it. Removing through the iterator keeps the
            // walk valid.
            TbContacts contact = AppContext.contacts.get(key);
            if (contact != null) {
                info.icon = contact.getFace();
                info.title = contact.getName();
                info.cube = key;
                info.type = "message";

                //只刷新在联系人列表中的用户的信息
                infoListData.add(info);
            }else{
                // 联系人已不在联系人列表中，移除该会话
                it.remove();
            }




        }


        // Row order comes from Info's own compareTo and is applied after all rows are added.
        Collections.sort(infoListData);



    }

    /**
     * Both cases dismiss the progress dialog shown in onActivityCreated. Case 0 shows the empty
     * tip, and case 1 shows the list and tells the adapter the data changed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    infoListView.setVisibility(View.GONE);
                    infos_no_tips.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    progressDialog.dismiss();
                    infoListView.setVisibility(View.VISIBLE);
                    infos_no_tips.setVisibility(View.GONE);

                    infoListViewAdapter.notifyDataSetChanged();
                    break;
                default:
                        break;
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for connectivity changes, which toggle common_network_tips in
        // onConnectionChange.
        NetworkChangeReceiver.addConnectionChangeListener(this);


        infoListView = (ListView) getView().findViewById(R.id.infos_view);
        infos_no_tips = (LinearLayout)getView().findViewById(R.id.infos_no_tips);
        common_network_tips = (LinearLayout)getView().findViewById(R.id.common_network_tips);

        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTipsMessage("加载中...");

        infoListViewAdapter = new InfoListViewAdapter(getActivity(), infoListData, R.layout.activity_main_tab_infos_item);
        infoListView.setAdapter(infoListViewAdapter);
        // Returns false so that, after the keyboard is hidden, the touch still reaches list
        // scrolling and item clicks.
        infoListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });


        common_network_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });

        // The dialog is shown before the rebuild is posted, so the handler's dismiss always follows
        // it.
        progressDialog.show();
        handler.post(new DataThread());
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also posts a DataThread, so on first display two loads run, one from
        // onActivityCreated and one here, one after the other.
        refresh();

        instance = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        instance = null;
    }

    public void refresh() {
        handler.post(new DataThread());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued rebuilds and 0/1 messages so none of them touches views of a destroyed
        // hierarchy.
        handler.removeCallbacksAndMessages(null);
        NetworkChangeReceiver.removeConnectionChangeListener(this);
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

    @Override
    public void onConnectionChange(boolean isConnected) {
        if (isConnected) {
            common_network_tips.setVisibility(View.GONE);
        }else {
            common_network_tips.setVisibility(View.VISIBLE);
        }
    }
}
