/*
 * Caches the header, name, avatar, text icon and call-button views of one contact row, so
 * SortAdapter can rebind a recycled row from its tag.
 */
package cube.ware.shixin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cube.ware.shixin.widget.ImageTextView;

final class SortViewHolder {
    TextView tvLetter;
    TextView tvTitle;
    SimpleDraweeView contact_head;
    ImageView contacts_voice;
    ImageView contacts_video;
    ImageTextView icon;
}
