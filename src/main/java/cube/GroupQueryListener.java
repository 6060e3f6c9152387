package cube;

import java.util.List;
import java.util.Map;

/**
 * 群组查询监听器。
 */
public interface GroupQueryListener {

    /**
     * 群组查询结果回调。
     */
    void onQueryGroups(Map<GroupContext, List<String>> result);
}
