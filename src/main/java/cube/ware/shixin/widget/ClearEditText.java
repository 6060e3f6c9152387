/*
 * An EditText that shows a clear icon in its right drawable slot only while it is focused and not
 * empty. A tap on that right area empties the text. Text changes and focus changes both call
 * updateClear, which rebuilds the icon from the current state. onTouchEvent checks that slot to
 * decide whether a tap counts as a tap on the icon.
 */
package cube.ware.shixin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: while it has focus and text, an "x" shows at the right end; tapping it
 * clears the text.
 */
public class ClearEditText extends EditText {

    private Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // The icon is sized to the text size in pixels. setCompoundDrawables does not set bounds
        // itself, so they must be set here.
        clear.setBounds(0, 0, size, size);
        updateClear();
    }

    private void updateClear() {
        // onTextChanged runs inside the super constructor, before clear exists
        if (clear == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables set by the layout and replaces only the right
        // one.
        setCompoundDrawables(drawables[0], drawables[1], isFocused() && length() > 0 ? clear : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the start of the right padding, which holds the icon, to the
        // right edge. Returning true skips EditText's own handling of that release.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
