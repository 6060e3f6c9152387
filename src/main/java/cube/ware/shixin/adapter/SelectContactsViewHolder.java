/*
 * Holds the header, name, avatar, selection circle and clickable layout of one select-contacts
 * row; SelectContactsAdapter builds one per getView call, and its click listener updates the
 * circle through it.
 */
package cube.ware.shixin.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class SelectContactsViewHolder {
    final SelectContactsAdapter adapter;
    TextView mCatalogView;
    TextView mContactsNameView;
    SimpleDraweeView mContactHeadView;
    ImageView mCircleImg;
    RelativeLayout mContactsLayout;

    SelectContactsViewHolder(SelectContactsAdapter adapter) {
        this.adapter = adapter;
    }
}
