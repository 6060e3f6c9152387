/*
 * Walks a directory tree depth first and sorts Word, Excel, PowerPoint and PDF files by name
 * ending into lists in the shared static fileList, using the four constants as indexes. Results
 * build up across recursion and across separate calls, and callers read fileList.get(WORD) and the
 * like after getFile returns.
 */
package cube.ware.shixin.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFileUtil {

    public static final int WORD = 0;
    public static final int EXCEL = 1;
    public static final int PPT = 2;
    public static final int PDF = 3;

    /**
     * Each getFile call, recursive ones included, appends four more empty lists. Files only ever
     * go into indexes 0 to 3, the four lists added by the first call.
     */
    public static List<List<File>> fileList = new ArrayList<>();

    public static void getFile(File file)
    {
        fileList.add(new ArrayList<File>());
        fileList.add(new ArrayList<File>());
        fileList.add(new ArrayList<File>());
        fileList.add(new ArrayList<File>());

        // This checks the device's external storage state, not the directory passed in. When
        // storage is not mounted it shows a toast, so ToastUtils.init must have run first.
        String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED))
        {
            ToastUtils.makeText("手机没有挂载存储卡").show();
            return;
        }

        // listFiles returns null for a directory that is missing or not readable.
        File[] childFiles = file.listFiles();
        if (childFiles == null) {
            return;
        }
        for(File childFile:childFiles){
            /*判断是否文件夹*/
            if(childFile.isDirectory())
            {
                /*隐藏文件夹*/
                if(childFile.getName().startsWith("."))
                {
                    continue;
                }

                // Recursion only enters directories that are not hidden; an unreadable one returns
                // at its null listing.
                getFile(childFile);
            }

            // The checks are separate and case-sensitive, so "a.pdf" goes to index 3 while "A.PDF"
            // goes into no list.
            if(childFile.isFile() ){
                if(childFile.getName().endsWith("docx")||childFile.getName().endsWith("doc"))
                {
                    fileList.get(WORD).add(childFile);

                    Log.i("wgk",childFile.getAbsolutePath()+childFile.getTotalSpace()+childFile.getName());
                }
                if(childFile.getName().endsWith("xlsx")||childFile.getName().endsWith("xls"))
                {
                    fileList.get(EXCEL).add(childFile);
                }
                if(childFile.getName().endsWith("pptx")||childFile.getName().endsWith("ppt"))
                {
                    fileList.get(PPT).add(childFile);
                }

                if(childFile.getName().endsWith("pdf"))
                {
                    fileList.get(PDF).add(childFile);
                }
            }
        }
    }
}
