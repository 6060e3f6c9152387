/*
 * Caches the child views of one new-friend row, so NewFriendsAdapter can rebind a recycled row
 * through its tag without looking the views up again.
 */
package cube.ware.shixin.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class NewFriendsViewHolder {
    final NewFriendsAdapter adapter;

    NewFriendsViewHolder(NewFriendsAdapter adapter) {
        this.adapter = adapter;
    }

    SimpleDraweeView headicon;
    TextView name;
    TextView group;
    TextView agreebtn;
}
