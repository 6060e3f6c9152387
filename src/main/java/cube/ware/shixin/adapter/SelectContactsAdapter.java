/*
 * Shows contacts for multi-selection, grouping rows under a letter header and marking each row
 * with a circle that toggles on tap. Selections live in a map keyed by cube number. Each toggle
 * updates the map and the circle, then sends an empty message with what 1 to the Handler given to
 * the constructor. getSelectedContactsMap returns that same map, so readers see the current
 * selection. A row shows its letter header only when it is the first row with that sort letter.
 */
package cube.ware.shixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.R;
import cube.ware.shixin.db.bean.TbContacts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactsAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    List<TbContacts> mContactsList = null;
    /**
     * Keys are the contacts' cube numbers, so a selection stays with its contact when
     * updateListView replaces the list.
     */
    Map<String, TbContacts> mSelectedContactsMap = new HashMap<String, TbContacts>();
    /**
     * Gets an empty message with what 1 after every tap that changes the selection.
     */
    Handler mHandler;

    public SelectContactsAdapter(Context mContext, List<TbContacts> mContactsList, Handler mHandler) {
        this.mContext = mContext;
        this.mContactsList = mContactsList;
        this.mHandler = mHandler;
        this.mSelectedContactsMap.clear();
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
        return this.mContactsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own map, not a copy, so a caller's changes also change which circles
     * getView draws as selected.
     */
    public Map<String, TbContacts> getSelectedContactsMap() {
        return this.mSelectedContactsMap;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row and holder are built on every call and view is never reused, so each holder
        // and click listener belong to this position alone.
        final SelectContactsViewHolder holder = new SelectContactsViewHolder(this);
        final View views = LayoutInflater.from(mContext).inflate(R.layout.select_contacts_list_item, null);
        holder.mCatalogView = (TextView) views.findViewById(R.id.catalog);
        holder.mContactsLayout = (RelativeLayout) views.findViewById(R.id.contacts_layout);
        holder.mContactsNameView = (TextView) views.findViewById(R.id.contacts_name_tv);
        holder.mContactHeadView = (SimpleDraweeView) views.findViewById(R.id.contacts_head_img);
        holder.mCircleImg = (ImageView) views.findViewById(R.id.circle_img);
        views.setTag(holder);
        holder.mContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact is read at click time from the current list by this row's index,
                // then its membership in the map is flipped: absent means select, present means
                // deselect.
                TbContacts mContacts = mContactsList.get(i);
                if (mSelectedContactsMap.get(mContacts.getCube()) == null) {
                    holder.mCircleImg.setImageResource(R.drawable.icon_circle_selected);
                    mSelectedContactsMap.put(mContacts.getCube(), mContacts);
                } else {
                    holder.mCircleImg.setImageResource(R.drawable.icon_circle_norml);
                    mSelectedContactsMap.remove(mContacts.getCube());
                }
                mHandler.sendEmptyMessage(1);
            }
        });
        final TbContacts mContact = mContactsList.get(i);
        //当前位置是该分组的第一项时显示首字母，反之不显示
        int section = getSectionForPosition(i);
        int position = getPositionForSection(section);
        // Example with sort letters A, A, B: for i 1 the section is 65 ('A') and
        // getPositionForSection returns 0, so the header is hidden; for i 2 it returns 2, so B is
        // shown.
        if (i == position) {
            holder.mCatalogView.setVisibility(View.VISIBLE);
            holder.mCatalogView.setText(mContact.getSortLetters());
        } else {
            holder.mCatalogView.setVisibility(View.GONE);
        }
        holder.mContactsNameView.setText(mContact.getName());
        holder.mContactsNameView.setText(mContact.getName());
        String uri = mContact.getFace();
        if (!TextUtils.isEmpty(uri)) {
            Uri mUri = Uri.parse(uri);
            holder.mContactHeadView.setImageURI(mUri);
        }
        // The circle is set from the map on every bind, so a contact selected before
        // updateListView still shows as selected at its new position.
        if (mSelectedContactsMap.get(mContact.getCube()) == null) {
            holder.mCircleImg.setImageResource(R.drawable.icon_circle_norml);
            holder.mContactsLayout.setClickable(true);
        } else {
            holder.mCircleImg.setImageResource(R.drawable.icon_circle_selected);
            holder.mContactsLayout.setClickable(true);
        }
        return views;
    }

    /**
     * Replaces the list but keeps the selection map, so earlier selections carry over to contacts
     * with the same cube.
     */
    public void updateListView(List<TbContacts> mlist) {
        this.mContactsList = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            char firstChar = mContactsList.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter without upper-casing it, so a lower-case
        // letter such as a (97) never matches the upper-cased scan and that row gets no header.
        return mContactsList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
