package cube.ware.shixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;
import cube.ware.shixin.bean.Info;
import cube.ware.shixin.ui.CoreActivity;
import cube.ware.shixin.ui.utils.ShiXinPreferences;
import cube.ware.shixin.ui.utils.StringUtils;
import cube.ware.shixin.widget.BadgeView;

import java.util.List;

public class InfoListViewAdapter extends BaseAdapter {
    private LayoutInflater listContainer;           //视图容器
    private int itemViewResource;                       //自定义项视图源
    private List<Info> listItems;
    Context mContext;

    public InfoListViewAdapter(Context mContext, List<Info> listItems, int itemViewResource) {
        this.mContext = mContext;
        this.listContainer = LayoutInflater.from(mContext);        //创建视图容器并设置上下文
        this.itemViewResource = itemViewResource;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView Item设置
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final ListItemView holder;
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, null);
            holder = new ListItemView();
            holder.info_icon = (SimpleDraweeView) convertView.findViewById(R.id.info_icon);
            holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
            holder.info_content = (TextView) convertView.findViewById(R.id.info_content);
            holder.info_time = (TextView) convertView.findViewById(R.id.info_time);
            holder.message_num = (TextView) convertView.findViewById(R.id.message_num);
            // Created once per inflated row and reused through the holder, so each bind must set
            // or hide the badge.
            holder.badgeView = new BadgeView(mContext, holder.message_num);
            holder.badgeView.setBadgeBackgroundColor(Color.RED);
            convertView.setTag(holder);
        } else {
            holder = (ListItemView) convertView.getTag();
        }

        //设置标题
        final Info info = listItems.get(position);
        // With a null icon the image is cleared, so a recycled row shows no other conversation's icon.
        if (info.icon != null) {
            Uri uri = Uri.parse(info.icon);
            holder.info_icon.setImageURI(uri);
        } else {
            holder.info_icon.setImageURI((Uri) null);
        }
        holder.info_title.setText(info.title);
        holder.info_content.setText(info.content);
        holder.info_time.setText(StringUtils.friendly_time(info.time));
        // The badge is shown only for a non-empty cube with unread messages; otherwise it is hidden.
        if (!"".equals(info.cube)){
            // Counts are read per chat under MESSAGE_NUM + cube. The badge appears only for a
            // count above 0.
            int message = ShiXinPreferences.getInteger(ShiXinPreferences.MESSAGE_NUM + info.cube);
            if (message > 0){
                holder.badgeView.setText(message + "");
                holder.badgeView.show();
            }else {
                holder.badgeView.hide();
            }
        } else {
            holder.badgeView.hide();
        }

        // 设置条目点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.badgeView.hide();
                Intent intent = new Intent(mContext, CoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putString("to_chat", info.cube);
                intent.putExtra("chat_data", bundle);
                // Needed because starting an activity from a non-Activity context requires a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ListItemView {
        SimpleDraweeView info_icon;
        TextView info_title, info_time, info_content, message_num;
        BadgeView badgeView;
    }

}
