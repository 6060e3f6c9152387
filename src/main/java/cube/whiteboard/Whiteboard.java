/*
 * Facade over a WhiteboardView: most methods forward to the current view and do nothing, or report
 * false, while no view exists. getView builds the view, first detaching any earlier one from its
 * parent, and passes on the stored listener. setWhiteboardListener stores the listener and also
 * applies it to a live view, so the listener reaches the view whichever of the two calls comes
 * first. Three public int constants give error codes for failed asset preparation, failed upload
 * and failed processing.
 */
package cube.whiteboard;

import android.content.Context;
import android.view.ViewGroup;

import cube.WhiteboardListener;

/////////////////////////////////////////////////////
// Whiteboard
public class Whiteboard {

    // 资源准备失败。
    public final static int LostAssets = 820;

    // 文件上传失败。
    public final static int UploadFailed = 823;

    // 文件处理失败。
    public final static int ProcessFailed = 825;

    private Context mContext = null;

    private WhiteboardView view = null;

    private WhiteboardListener whiteboardListener;

    public Whiteboard(Context context) {
        this.mContext = context;
    }

    public void cleanup() {
        if (null != view) {
            view.cleanup();
        }
    }

    public void erase() {
        if (null != view) {
            view.erase();
        }
    }

    public WhiteboardView getView() {
        if (null != view) {
            // Removing the old view from its parent keeps two whiteboard views out of the layout
            // at once; an old view with no parent is left as it is.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        // Each call creates a fresh view and replaces the field, so all later forwarded calls go
        // to the new view only.
        view = new WhiteboardView(this.mContext, this);
        if (null != whiteboardListener) {
            view.setWhiteBoardListener(whiteboardListener);
        }

        return view;
    }

    /**
     * 跳转到指定页。
     *
     * @param pageNum 页码。
     */
    public void gotoPage(int pageNum) {
        if (null != view) {
            view.gotoPage(pageNum);
        }
    }

    public boolean isSharing() {
        if (null != view) {
            return view.isSharing();
        }
        else {
            // With no view there is nothing to share, so false is returned.
            return false;
        }
    }

    //下一页
    public void nextPage() {
        if (null != view) {
            view.nextPage();
        }
    }

    public void prevPage() {
        if (null != view) {
            view.prevPage();
        }
    }

    /**
     * Passes the slide id, scroll flag and time to the view unchanged; nothing happens until
     * getView has been called.
     */
    public void queryRecords(String slideId, boolean scroll, long time) {
        if (null != view) {
            view.queryRecords(slideId, scroll, time);
        }
    }

    public void querySharedRecords(String slideId, boolean scroll, long time) {
        if (null != view) {
            view.querySharedRecords(slideId, scroll, time);
        }
    }

    public void redo() {
        if (null != view) {
            view.redo();
        }
    }

    public void revokeSharing() {
        if (null != view) {
            view.revokeSharing();
        }
    }

    public void saveToServer() {
        if (null != view) {
            view.saveToServer();
        }
    }

    public void selectEllipse() {

    }

    public void selectPencil() {
        if (null != view) {
            view.selectPencil();
        }
    }

    public void selectRect() {

    }

    public void selectText() {

    }

    public void setLineColor(String color) {
        if (null != view) {
            view.setLineColor(color);
        }
    }

    public void setLineWeight(int weight) {
        if (null != view) {
            view.setLineWeight(weight);
        }
    }

    public void setWhiteboardListener(WhiteboardListener listener) {
        // The listener is kept even when no view exists yet, so getView can attach it later.
        this.whiteboardListener = listener;

        if (null != view) {
            view.setWhiteBoardListener(listener);
        }
    }

    /**
     * 分享文档。
     *
     * @param fileCode 文件编码。
     */
    public void shareFile(String fileCode) {
        if (null != view) {
            view.shareFile(fileCode);
        }
    }

    /**
     * 和指定联系人共享白板。
     *
     * @param contactId 联系人号码。
     */
    public void shareWith(String contactId) {
        if (null != view) {
            view.shareWith(contactId);
        }
    }

    public void unSelect() {
        if (null != view) {
            view.unSelect();
        }
    }

    public void undo() {
        if (null != view) {
            view.undo();
        }
    }

    /**
     * 以指定的比例来缩放页面。
     *
     * @param scaleRatio 缩放比例。
     */
    public void zoomWithRatio(float scaleRatio) {
        // The ratio goes to the view unchecked, so zero or negative values reach it as given.
        if (null != view) {
            view.zoomWithRatio(scaleRatio);
        }
    }
}
