package cube.ware.shixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;

import java.util.List;
import java.util.Map;

public class GroupChatAdapter extends BaseAdapter {
    List<Map<String, Object>> listItem;
    public Context mContext;

    public GroupChatAdapter(List<Map<String, Object>> listItem, Context mContext) {
        this.listItem = listItem;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is cached in the tag so that recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chat_item, null);
            holder.group_photo = (SimpleDraweeView) convertView.findViewById(R.id.result_group_photo);
            holder.group_name = (TextView) convertView.findViewById(R.id.result_group_name);
            holder.group_people_name = (TextView) convertView.findViewById(R.id.result_group_people_name);
            holder.group_people_number = (TextView) convertView.findViewById(R.id.result_group_people_number);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each map needs the keys "name", "group_people_name", "face" and "group_people_number".
        // String concatenation turns a missing value into the text "null".
        holder.group_name.setText("" + listItem.get(position).get("name"));
        holder.group_people_name.setText("" + listItem.get(position).get("group_people_name"));
        // "face" must hold a resource id as an int or a numeric string. Anything else throws
        // NumberFormatException, including a missing key, which gives "null".
        holder.group_photo.setImageResource(Integer.parseInt("" + listItem.get(position).get("face")));
        holder.group_people_number.setText("" + listItem.get(position).get("group_people_number"));
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView group_photo;
        TextView group_name, group_people_name, group_people_number;
    }

}
