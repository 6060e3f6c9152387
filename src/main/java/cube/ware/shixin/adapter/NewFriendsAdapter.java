/*
 * Backs a list of friend requests, each row showing a User's name, avatar, a fixed group text and
 * a status label that doubles as the accept button. getView picks the label's text and colour from
 * the pair of type and state, and the check after the listener leaves only a type 2, state 11 row
 * clickable. Tapping it calls ContactApi.dealContactsApply with 12. On an OK result the row's
 * state becomes 12, the list is redrawn and a notify message with operate agree_friend goes to
 * that user's cube through CubeEngine. The list passed in is held, not copied, and callers replace
 * it through updateListView.
 */
package cube.ware.shixin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import cube.CubeEngine;
import cube.CustomMessage;
import cube.ware.shixin.R;
import cube.ware.shixin.api.ContactApi;
import cube.ware.shixin.bean.Result;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.network.CustomRequest;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Read directly by getView and by the click callback; replacing it through updateListView also
     * triggers a redraw.
     */
    public List<User> newFriendsList = null;

    public NewFriendsAdapter(Context mContext, List<User> newFriendsList) {
        this.mContext = mContext;
        this.newFriendsList = newFriendsList;
    }

    @Override
    public int getCount() {
        return this.newFriendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newFriendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final NewFriendsViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its children are
        // cached in a holder stored as the tag; otherwise the holder from the earlier inflation is
        // reused.
        if (view == null) {
            holder = new NewFriendsViewHolder(this);
            view = View.inflate(mContext, R.layout.new_friends_status_item, null);
            holder.headicon = (SimpleDraweeView) view.findViewById(R.id.result_head);
            holder.name = (TextView) view.findViewById(R.id.result_name);
            holder.group = (TextView) view.findViewById(R.id.result_group);
            holder.agreebtn = (TextView) view.findViewById(R.id.result_agree_contact_iv);
            view.setTag(holder);
        } else {
            holder = (NewFriendsViewHolder) view.getTag();
        }
        // The name, group text and avatar are set again on every call because a recycled row still
        // shows the previous user's values.
        final User user = newFriendsList.get(i);
        holder.name.setText(user.name);
        holder.group.setText("暂无数据");
        Uri mUri = Uri.parse(user.face);
        holder.headicon.setImageURI(mUri);
        // For type 1 rows, states 11, 12 and 13 each get a grey label that is not clickable.
        if (user.type == 1) {
            switch (user.state) {
                case 11:
                    holder.agreebtn.setText("已申请");
                    holder.agreebtn.setTextColor(Color.GRAY);
                    holder.agreebtn.setClickable(false);
                    break;
                case 12:
                    holder.agreebtn.setText("已通过");
                    holder.agreebtn.setTextColor(Color.GRAY);
                    holder.agreebtn.setClickable(false);
                    break;
                case 13:
                    holder.agreebtn.setText("被拒绝");
                    holder.agreebtn.setTextColor(Color.GRAY);
                    holder.agreebtn.setClickable(false);
                    break;
            }
        }
        // For type 2 rows, only state 11 gets the green label, and it is the only state the check
        // after the listener leaves clickable.
        if (user.type == 2) {
            switch (user.state) {
                case 11:
                    holder.agreebtn.setText("同意");
                    holder.agreebtn.setTextColor(Color.parseColor("#1bbd9d"));
                    break;
                case 12:
                    holder.agreebtn.setText("已同意");
                    holder.agreebtn.setTextColor(Color.GRAY);
                    holder.agreebtn.setClickable(false);
                    break;
                case 13:
                    holder.agreebtn.setText("已拒绝");
                    holder.agreebtn.setTextColor(Color.GRAY);
                    holder.agreebtn.setClickable(false);
                    break;
            }
        }
        // The listener captures this row's holder, index i and user, so the callback updates the
        // views that were bound when the listener was set.
        holder.agreebtn.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Sends the request's index together with 12; only the success path below changes
                // anything, and an error response leaves the row as it was.
                ContactApi.dealContactsApply(user.index, 12, new CustomRequest.ResponseListener<Result>(){

                    @Override
                    public void onResponse(Result response) {
                        if (response.state == Result.OK) {
                            holder.agreebtn.setText("已同意");
                            holder.agreebtn.setTextColor(Color.GRAY);
                            // Writing 12 into the list item before updateListView makes the redraw
                            // pick the same grey label and non-clickable state that were just set
                            // on the holder.
                            newFriendsList.get(i).state = 12;
                            updateListView(newFriendsList);
                            holder.agreebtn.setClickable(false);
                            //发送同意好友的通知
                            CustomMessage customMessage = new CustomMessage(user.cube);
                            // The notification is sent only after the server returned OK, to the
                            // accepted user's cube, with the headers type notify and operate
                            // agree_friend.
                            customMessage.setHeader("type", "notify");
                            customMessage.setHeader("operate", "agree_friend");
                            customMessage.setBody("同意");
                            CubeEngine.getInstance().sendMessage(customMessage);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError errorMsg) {

                    }
                });
            }
        });
        // setOnClickListener makes the label clickable again; only an open request to this user can be accepted.
        holder.agreebtn.setClickable(user.type == 2 && user.state == 11);
        return view;
    }
    /**
     * Swaps in the given list and calls notifyDataSetChanged, so the list view calls getCount and
     * getView again.
     */
    public void updateListView(List<User> list) {
        this.newFriendsList = list;
        notifyDataSetChanged();
    }
}
