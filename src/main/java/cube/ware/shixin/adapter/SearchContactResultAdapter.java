/*
 * Shows search results as rows with a name, an avatar and a fixed group text, reusing recycled
 * rows through a holder kept in the view's tag. Tapping a row opens AddContactDetailInfoActivity
 * with a bundle that holds that user's id and cube. updateListView replaces the results and
 * redraws.
 */
package cube.ware.shixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.ui.AddContactDetailInfoActivity;

import java.util.List;

public class SearchContactResultAdapter extends BaseAdapter {
    Context mContext;
    private List<User> userList = null;

    public SearchContactResultAdapter(Context mContext, List<User> userList) {
        this.userList = userList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SearchContactResultViewHolder holder;
        // Children are looked up only when a new row is inflated; a recycled row reuses the holder
        // stored as its tag.
        if (view == null) {
            holder = new SearchContactResultViewHolder(this);
            view = View.inflate(mContext, R.layout.activity_search_contact_result_item, null);
            holder.headicon = (SimpleDraweeView) view.findViewById(R.id.result_head);
            holder.name = (TextView) view.findViewById(R.id.result_name);
            holder.group = (TextView) view.findViewById(R.id.result_group);
            view.setTag(holder);
        } else {
            holder = (SearchContactResultViewHolder) view.getTag();
        }
        final User user = userList.get(i);
        holder.name.setText(user.name);
        holder.group.setText("暂无数据");
        Uri mUri = Uri.parse(user.face);
        holder.headicon.setImageURI(mUri);
        // A new listener is set on every bind, so a recycled row opens the user it shows now, not
        // the one it held before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddContactDetailInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putLong("id", user.id);
                mBundle.putString("cube", user.cube);
                // The id and cube travel inside one Bundle stored under the extra key bundle, not
                // as top-level extras.
                intent.putExtra("bundle", mBundle);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so any Context passed to the constructor can be used
                // here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Replaces the results list and redraws; the old list is dropped, not merged.
     */
    public void updateListView(List<User> list) {
        this.userList = list;
        notifyDataSetChanged();
    }
}
