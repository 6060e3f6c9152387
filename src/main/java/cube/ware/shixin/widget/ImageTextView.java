/*
 * A circular letter avatar. setIconText shows the first code point of the trimmed name,
 * upper-cased, on an oval. The oval's colour is picked from a fixed palette by the name's hash, so
 * a given name always gets the same colour.
 */
package cube.ware.shixin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字头像: the first character of a name on a coloured circle; the same name always gets the
 * same colour.
 */
public class ImageTextView extends TextView {

    private static final int[] COLORS = {0xFF5C9DED, 0xFF56BE6C, 0xFFF2A541, 0xFFE5605B, 0xFF9C6ADE, 0xFF3CB4C6};

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setIconText(Context context, String name) {
        String text = name == null ? "" : name.trim();
        // offsetByCodePoints keeps a surrogate pair whole, so a name starting with an emoji is not
        // split. A null or blank name shows no text.
        setText(text.isEmpty() ? "" : text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Masking clears the sign bit so the remainder is never negative. An empty name hashes to
        // 0 and gets the first colour.
        circle.setColor(COLORS[(text.hashCode() & 0x7fffffff) % COLORS.length]);
        setBackground(circle);
    }
}
