package cube.ware.shixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cube.ware.shixin.ui.CoreActivity;
import cube.ware.shixin.ui.FileUploadActivity;
import cube.ware.shixin.ui.MainActivity;
import cube.whiteboard.AndroidJavascriptBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The whiteboard with a contact and an image and a document shared into it, from the contacts tab, against the
 * servers of stubs/.
 * WebView runs no script here, so the test plays the page's side of the bridge (assets/whiteboard.html in
 * libCubeEngine.ast): it reads what the Java side requires of the page and calls the bridge's page methods.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest extends TestServers {

    private static final Pattern REQUIRE = Pattern.compile(
            "javascript:window\\.JavascriptBridge\\.require\\(\"(\\w+)\", (.*), \"(java-\\d+)\"\\)");

    @Test
    public void whiteboardWithContactSharedImageAndDocument() throws Exception {
        long n = System.nanoTime();
        String a = "wba" + n + "@x.test";
        // a and b sign up over HTTP; a asks b to be a contact and b agrees
        RestUser userA = signUpAndIn(a), userB = signUpAndIn("wbb" + n + "@x.test");
        befriend(userA, userB);
        JSONObject b = userB.tenant;
        // a Word document is on the phone's storage before a signs in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] text = ("report " + n).getBytes("UTF-8");
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/report" + n + ".docx");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), text);
        CoreActivity core = openWhiteboard(a, b);
        Fragment board = core.getSupportFragmentManager().findFragmentByTag("CoreWhiteboardFragment");
        WebView view = (WebView) ((ViewGroup) board.getView().findViewById(R.id.wb_view_ll)).getChildAt(0);

        // the asset is unpacked and its page loaded; when it has loaded, the whiteboard shares itself with B
        waitFor("whiteboard page", () -> String.valueOf(shadowOf(view).getLastLoadedUrl()).endsWith("/assets/whiteboard.html"));
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(new File(URI.create(url)).isFile());
        AndroidJavascriptBridge page = (AndroidJavascriptBridge) shadowOf(view).getJavascriptInterface("AndroidJavascriptBridge");
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        page.reply(required(view, "version", "").group(3), "{\"version\":\"1.5.6\"}");
        Matcher share = required(view, "shareWith", "");
        assertEquals(b.getString("cube"), new JSONObject(share.group(2)).getString("name"));
        page.reply(share.group(3), "{}");
        page.call("WBListener", new JSONObject().put("onShared", new JSONArray().put(b.getString("cube"))).toString(), "js-1");
        TextView title = (TextView) board.getView().findViewById(R.id.common_title_bar_title_name_tv);
        waitFor("shared title", () -> ("与" + b.getString("name") + "白板中").equals(title.getText().toString()));

        // an image of the phone is picked from the album tab of the upload list and uploaded to the file server
        byte[] bytes = ("picture " + n).getBytes("UTF-8");
        File image = photo("pic" + n + ".png", bytes);
        pick(core, board);
        shared(view, page, image.getName(), bytes, "js-2");

        // the document is listed in the 文档 tab of the upload list, as a Word file; tapped, it is shared
        FileUploadActivity upload = upload(core, board);
        ExpandableListView docs = (ExpandableListView) upload.findViewById(R.id.expand_listview);
        docs.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Word (1)", ((TextView) docs.getChildAt(0).findViewById(R.id.txt)).getText().toString());
        assertEquals(doc.getName(), ((TextView) docs.getChildAt(1).findViewById(R.id.txt)).getText().toString());
        docs.performItemClick(docs.getChildAt(1), 1, 0);
        assertTrue(upload.isFinishing());
        shared(view, page, doc.getName(), text, "js-3");

        // a picked image that is gone by then is not shared
        assertTrue(image.delete());
        pick(core, board);
        waitFor("upload failure", () -> "未知错误".equals(toastText()));
    }

    @Test
    public void whiteboardWithSomeoneNotAContact() throws Exception {
        String a = "wbn" + System.nanoTime() + "@x.test", other = "n" + System.nanoTime();
        signUp(a);
        MainActivity main = signInApp(a).get();
        // the whiteboard page opened for a cube number that is not among the contacts
        Intent intent = new Intent(main, CoreActivity.class);
        Bundle chat = new Bundle();
        chat.putInt("type", 2);
        chat.putString("to_chat", other);
        intent.putExtra("chat_data", chat);
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
        Fragment board = core.getSupportFragmentManager().findFragmentByTag("CoreWhiteboardFragment");
        WebView view = (WebView) ((ViewGroup) board.getView().findViewById(R.id.wb_view_ll)).getChildAt(0);
        waitFor("whiteboard page", () -> String.valueOf(shadowOf(view).getLastLoadedUrl()).endsWith("/assets/whiteboard.html"));

        // the page reports the board shared with that number: the title names it
        AndroidJavascriptBridge page = (AndroidJavascriptBridge) shadowOf(view).getJavascriptInterface("AndroidJavascriptBridge");
        page.call("WBListener", new JSONObject().put("onShared", new JSONArray().put(other)).toString(), "js-1");
        TextView title = (TextView) board.getView().findViewById(R.id.common_title_bar_title_name_tv);
        waitFor("shared title", () -> ("与 " + other + " 白板中").equals(title.getText().toString()));
    }

    /** Signs a in in the app, lets it sync its contacts, taps b in the contacts tab and goes on to the whiteboard page. */
    private static CoreActivity openWhiteboard(String a, JSONObject b) throws Exception {
        MainActivity main = signInApp(a, b.getString("cube")).get();
        CoreActivity core = openChat(main).get();
        // the chat page opens; the whiteboard is the page to its left
        core.pager.setCurrentItem(core.pager.getCurrentItem() - 1);
        return core;
    }

    /** A photo taken on the phone: a file in its media store. */
    private static File photo(String name, byte[] bytes) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return file;
        }
    }

    /** More → upload on the whiteboard: the upload list. */
    private static FileUploadActivity upload(Activity core, Fragment board) {
        board.getView().findViewById(R.id.wb_tab_more_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wb_more_pop_upload_icon).performClick();
        return Robolectric.buildActivity(FileUploadActivity.class, shadowOf(core).getNextStartedActivity()).setup().get();
    }

    /** The first image in the album tab of the upload list. */
    private static void pick(Activity core, Fragment board) {
        FileUploadActivity upload = upload(core, board);
        ((ViewGroup) ((ViewGroup) upload.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        GridView grid = (GridView) upload.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        shadowOf(grid).performItemClick(0);
        assertTrue(upload.isFinishing());
    }

    /**
     * Waits for the page to be asked to show the picked file NAME, uploaded under the progress dialog; checks that
     * the file server holds BYTES for it and plays the page reporting it shared (message id MSID).
     */
    private static void shared(WebView view, AndroidJavascriptBridge page, String name, byte[] bytes, String msid)
            throws Exception {
        Matcher ready = required(view, "onSharingReady", name);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在上传", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        JSONObject file = new JSONObject(new JSONObject(ready.group(2)).getString("file"));
        assertEquals(name, file.getString("origin"));
        assertArrayEquals(bytes, get(new URL(file.getJSONArray("urls").getString(0)).openStream()));
        // the page shows it and reports it shared
        page.reply(ready.group(3), "{}");
        page.call("WBListener", new JSONObject().put("onFileShared", file).toString(), msid);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    /** Waits for the Java side to require the page function name with data holding PART; returns its name, data and message id. */
    private static Matcher required(WebView view, String name, String part) throws Exception {
        Matcher[] m = new Matcher[1];
        waitFor(name + " of the page", () -> (m[0] = REQUIRE.matcher(String.valueOf(shadowOf(view).getLastLoadedUrl())))
                .matches() && m[0].group(1).equals(name) && m[0].group(2).contains(part));
        return m[0];
    }

    private static byte[] get(InputStream in) throws Exception {
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }
}
