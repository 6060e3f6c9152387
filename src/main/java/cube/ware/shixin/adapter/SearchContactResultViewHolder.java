/*
 * Holds the avatar, name and group views of one search-result row, so SearchContactResultAdapter
 * can rebind a recycled row from its tag.
 */
package cube.ware.shixin.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class SearchContactResultViewHolder {
    final SearchContactResultAdapter adapter;

    SearchContactResultViewHolder(SearchContactResultAdapter adapter) {
        this.adapter = adapter;
    }

    SimpleDraweeView headicon;
    TextView name;
    TextView group;
}
