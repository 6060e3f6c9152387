package cube.ware.shixin.utils;

import android.os.Bundle;

/**
 * Bundle 回调
 */
public interface CallbackBundle {

    /**
     * 回调
     *
     * @param bundle
     */
    public void callback(Bundle bundle);
}
