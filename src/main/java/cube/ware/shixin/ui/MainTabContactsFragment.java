package cube.ware.shixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import cube.ware.shixin.R;
import cube.ware.shixin.adapter.SortAdapter;
import cube.ware.shixin.api.ContactApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.db.dao.ContactsDao;
import cube.ware.shixin.network.CustomRequest;
import cube.ware.shixin.ui.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人标签: 本地数据库中的联系人(同时载入 AppContext.contacts)，列表头为新的朋友和群聊
 */
public class MainTabContactsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 页面存在期间(onActivityCreated 到 onDestroy)不为 null，CubeService 同步联系人后经它刷新
     */
    public static MainTabContactsFragment instance = null;
    /**
     * 在新的朋友页面时为 true，此时不查询请求数，回到本页面时再查询
     */
    public boolean isEnterNewFriendActivity = false;

    private ListView mSortListView;
    private TextView mNewsNumber;
    private SortAdapter adapter;
    private List<TbContacts> contactsList = new ArrayList<TbContacts>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_tab_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getView().findViewById(R.id.common_title_bar_title_name_tv)).setText("联系人");
        mSortListView = (ListView) getView().findViewById(R.id.sortlist);
        // 列表头须在 setAdapter 之前加入
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_contacts_newfriends, null);
        mNewsNumber = (TextView) header.findViewById(R.id.news_number);
        header.findViewById(R.id.new_friend_rl).setOnClickListener(this);
        header.findViewById(R.id.group_chat).setOnClickListener(this);
        mSortListView.addHeaderView(header);
        adapter = new SortAdapter(getActivity(), contactsList);
        mSortListView.setAdapter(adapter);
        mSortListView.setOnItemClickListener(this);
        instance = this;
        refreshContact();
    }

    @Override
    public void onResume() {
        super.onResume();
        isEnterNewFriendActivity = false;
        refreshTips();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 从数据库重新载入联系人，按首字母排序显示，并以 cube 号为键放入 AppContext.contacts
     */
    public void refreshContact() {
        List<TbContacts> list = new ContactsDao(AppContext.getContext()).queryAll();
        if (list == null) {
            list = new ArrayList<TbContacts>();
        }
        AppContext.contacts.clear();
        for (TbContacts contact : list) {
            contact.setSortLetters(getAlpha(contact.getName()));
            AppContext.contacts.put(contact.getCube(), contact);
        }
        Collections.sort(list, new PinyinComparator());
        contactsList = list;
        adapter.updateListView(list);
    }

    /**
     * 首字母大写，不是字母时为 "#"
     */
    private String getAlpha(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        String letter = name.trim().substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * 查询待处理的好友请求数，显示在新的朋友一行和主页面的联系人标签上
     */
    public void refreshTips() {
        if (isEnterNewFriendActivity) {
            return;
        }
        ContactApi.getApplyNum(new CustomRequest.ResponseListener<Result>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Result result) {
                if (result.state == Result.OK && result.data != null) {
                    int num = result.data.optInt("num");
                    mNewsNumber.setText(String.valueOf(num));
                    mNewsNumber.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showApplyNum(num);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_friend_rl:
                isEnterNewFriendActivity = true;
                mNewsNumber.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                break;
            case R.id.group_chat:
                startActivity(new Intent(getActivity(), GroupChatActivity.class));
                break;
        }
    }

    /**
     * 点击联系人进入与其的聊天页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - mSortListView.getHeaderViewsCount();
        if (index < 0 || index >= contactsList.size()) {
            return;
        }
        TbContacts contact = contactsList.get(index);
        Intent intent = new Intent(getActivity(), CoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("to_chat", contact.getCube());
        bundle.putString("to_chat_name", contact.getName());
        intent.putExtra("chat_data", bundle);
        startActivity(intent);
    }
}
