/*
 * A WebView subclass that adds only a context-taking constructor.
 */
package cube.whiteboard;

import android.content.Context;
import android.webkit.WebView;

public class StageView extends WebView {

    public StageView(Context context) {
        super(context);
    }
}
