package cube.ware.shixin.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cube.ware.shixin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传列表的"相册"页: 手机中的图片，最新的在前。点击一张即分享到白板
 */
public class ImageUploadFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<String> paths = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_upload_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                paths.add(file.getAbsolutePath());
                Map<String, String> item = new HashMap<String, String>();
                item.put("image", Uri.fromFile(file).toString());
                item.put("name", file.getName());
                data.add(item);
            }
            cursor.close();
        }
        GridView gridView = (GridView) getView().findViewById(R.id.gridview);
        gridView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.image_upload_gridview_item,
                new String[]{"image", "name"}, new int[]{R.id.itemImage, R.id.tv_itemtext}));
        gridView.setOnItemClickListener(this);
        getView().findViewById(R.id.no_data_tv).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileUploadFragment.share(getActivity(), paths.get(position));
    }
}
