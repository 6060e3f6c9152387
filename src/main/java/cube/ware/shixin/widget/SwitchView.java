/*
 * A plain Switch subclass with only the XML inflation constructor and no added behaviour.
 */
package cube.ware.shixin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关 (帐号保护)
 */
public class SwitchView extends Switch {

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
