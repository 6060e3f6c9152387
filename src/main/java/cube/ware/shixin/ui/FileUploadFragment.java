/*
 * Lists the documents that SearchFileUtil found in four expandable groups and hands the tapped one
 * to the whiteboard. onActivityCreated copies each of SearchFileUtil.fileList's lists into files
 * and builds the group and child maps for a SimpleExpandableListAdapter from those same copies.
 * Because of that, the group and child positions of a click index files directly. share broadcasts
 * the path as a file_share intent and then finishes the calling activity.
 */
package cube.ware.shixin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import cube.ware.shixin.R;
import cube.ware.shixin.utils.SearchFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传列表的"文档"页: CubeService 启动时 SearchFileUtil 找到的文档，按类型分组。点击一个文档即分享到白板
 */
public class FileUploadFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    /**
     * 下标与 SearchFileUtil.WORD、EXCEL、PPT、PDF 相同
     */
    private static final String[] GROUPS = {"Word", "Excel", "PPT", "PDF"};

    /**
     * One snapshot per group, in GROUPS order; click positions are resolved against it rather than
     * against the live search results.
     */
    private List<List<File>> files = new ArrayList<List<File>>();

    /**
     * 白板页面的 FileShareBroadCast 收到后分享此文件
     */
    static void share(Activity activity, String path) {
        // The action and extra names must match what the receiver registers for and reads.
        Intent intent = new Intent("file_share");
        intent.putExtra("file_path", path);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_upload_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Minute precision for the modify_time column, formatted in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        int total = 0;
        for (int i = 0; i < GROUPS.length; i++) {
            // 搜索在后台线程中进行，这里取一份当前的结果
            List<File> group = SearchFileUtil.fileList.size() > i
                    ? new ArrayList<File>(SearchFileUtil.fileList.get(i)) : new ArrayList<File>();
            files.add(group);
            total += group.size();
            Map<String, String> groupMap = new HashMap<String, String>();
            // Group label with its count, such as "Word (3)"; the same key txt labels both group
            // and child rows.
            groupMap.put("txt", GROUPS[i] + " (" + group.size() + ")");
            groupData.add(groupMap);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (File file : group) {
                Map<String, String> child = new HashMap<String, String>();
                child.put("txt", file.getName());
                // formatFileSize turns the byte length into a size string with units.
                child.put("size", Formatter.formatFileSize(getActivity(), file.length()));
                child.put("modify_time", format.format(new Date(file.lastModified())));
                children.add(child);
            }
            childData.add(children);
        }
        ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.expand_listview);
        // The from keys and the view ids pair by position: txt goes to R.id.txt, size to R.id.size
        // and modify_time to R.id.modify_time.
        listView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groupData, R.layout.file_upload_frag_parent, new String[]{"txt"}, new int[]{R.id.txt},
                childData, R.layout.file_upload_frag_item, new String[]{"txt", "size", "modify_time"},
                new int[]{R.id.txt, R.id.size, R.id.modify_time}));
        listView.setOnChildClickListener(this);
        // The empty-state text shows only when all four groups are empty.
        getView().findViewById(R.id.no_data_tv).setVisibility(total == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index the snapshot that built the rows, so they always
        // match the file shown.
        share(getActivity(), files.get(groupPosition).get(childPosition).getAbsolutePath());
        // Returning true marks the click as handled.
        return true;
    }
}
