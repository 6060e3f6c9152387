/*
 * Shows the contact list sorted by letter, with a header on the first row of each letter group, a
 * name, a text icon built from the name, an avatar, and voice and video call buttons. Rows are
 * recycled through a SortViewHolder kept in the tag, so getView rebinds each shown value on every
 * call. The call buttons pass the contact's cube to CubeEngine.makeCall and show a toast when it
 * returns false. updateListView swaps the list and redraws.
 */
package cube.ware.shixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.CubeEngine;
import cube.ware.shixin.R;
import cube.ware.shixin.bean.SortModel;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.utils.LogUtil;
import cube.ware.shixin.widget.ImageTextView;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    Context mContext;
    private List<TbContacts> list = null;

    public SortAdapter(Context mContext, List<TbContacts> list) {
        this.mContext = mContext;
        this.list = list;
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The same item is read here as a SortModel for its sort letters and below as a TbContacts
        // for the rest.
        SortModel mSortContent = list.get(position);
        SortViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new SortViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_main_tab_contacts_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.icon = (ImageTextView) view.findViewById(R.id.icon);
            viewHolder.contact_head = (SimpleDraweeView) view.findViewById(R.id.contacts_head);
            viewHolder.contacts_voice = (ImageView) view.findViewById(R.id.contacts_voice);
            viewHolder.contacts_video = (ImageView) view.findViewById(R.id.contacts_video);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SortViewHolder) view.getTag();
        }
        //当前位置是该分组的第一项时显示首字母，反之不显示
        int section = getSectionForPosition(position);
        int positions = getPositionForSection(section);
        // positions is the index of the first row with this letter, or -1; only that row shows the
        // header, and -1 never equals a real position.
        if (position == positions) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mSortContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        final TbContacts contacts = list.get(position);
        viewHolder.tvTitle.setText(contacts.getName());
        viewHolder.icon.setText(contacts.getName());
        viewHolder.icon.setIconText(mContext, contacts.getName());
        // Listeners are set on every bind so a recycled row calls the contact it shows now; the
        // voice button passes false and the video button passes true as makeCall's second
        // argument.
        viewHolder.contacts_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSuccess = CubeEngine.getInstance().makeCall(contacts.getCube(), false);
                if (!isSuccess) {
                    Toast.makeText(mContext, "呼叫失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewHolder.contacts_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSuccess = CubeEngine.getInstance().makeCall(contacts.getCube(), true);
                if (!isSuccess) {
                    Toast.makeText(mContext, "呼叫失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String uri = contacts.getFace();
        // Skipping null keeps Uri.parse from throwing; a null or empty face clears the head, so a
        // recycled row shows no other contact's face.
        if (uri != null && !"".equals(uri)) {
            Uri mUri = Uri.parse(uri);
            viewHolder.contact_head.setImageURI(mUri);
        } else {
            viewHolder.contact_head.setImageURI((Uri) null);
        }
        return view;
    }

    public void updateListView(List<TbContacts> mlist) {
        // Because mlist.size() is logged first, a null list throws here before anything is
        // replaced.
        LogUtil.i("联系人列表size：" + mlist.size());
        this.list = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top: the first row whose upper-cased first sort letter equals
        // sectionIndex wins, otherwise the result is -1.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Char code of the first sort letter, not upper-cased; an empty sort-letter string throws
        // here.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
