package cube.ware.shixin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.InfoListViewAdapter;
import cube.ware.shixin.bean.Info;
import cube.ware.shixin.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainTabInfoFragment2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainTabInfoFragment1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainTabInfoFragment2 extends Fragment implements NetworkChangeReceiver.ConnectionChangeListener{

    private OnFragmentInteractionListener mListener;

    private List<Info> infoListData = new ArrayList<>();
    private ListView infoListView;
    private LinearLayout infos_no_tips;
    private LinearLayout common_network_tips;
    private InfoListViewAdapter infoListViewAdapter;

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
    public MainTabInfoFragment2() {
    }

    String[] nameArrays = new String[]{ "岁月无情伤满地","落花有意情绝境","蓦然回首田地荒","脚步轻态成图样","清虚道长","御剑术","修仙"};

    /**
     * Only toggles visibility: an empty list hides the ListView and shows the empty tip. It
     * returns the same list instance and needs the views found in onActivityCreated first.
     */
    private List<Info> getListData() {

        if (infoListData.isEmpty()) {
            if (infoListData.isEmpty()) {
                infoListView.setVisibility(View.GONE);
                infos_no_tips.setVisibility(View.VISIBLE);
            }
            else{
                infoListView.setVisibility(View.VISIBLE);
                infos_no_tips.setVisibility(View.GONE);
            }
        }

        return infoListData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_tab_info_fragment2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for connectivity changes that show or hide the network tip.
        NetworkChangeReceiver.addConnectionChangeListener(this);

        infoListView = (ListView) getView().findViewById(R.id.infos_view);
        infos_no_tips = (LinearLayout)getView().findViewById(R.id.infos_no_tips);
        common_network_tips = (LinearLayout)getView().findViewById(R.id.common_network_tips);

        // Must come after the findViewById calls because getListData uses both views. The adapter
        // then holds this same list, so later edits need notifyDataSetChanged.
        infoListData = getListData();
        infoListViewAdapter = new InfoListViewAdapter(getActivity(), infoListData, R.layout.activity_main_tab_infos_item);
        infoListView.setAdapter(infoListViewAdapter);
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

            }

        });

        // Tapping the network tip opens the system wireless settings screen.
        common_network_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkChangeReceiver.removeConnectionChangeListener(this);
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
