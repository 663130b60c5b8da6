/*
 * Reports a traffic violation with gallery photos, then lists the user's own reports and opens one
 * of them. Photos are blank image files written to the app cache. choose then walks the report
 * screen's chooser into the Matisse picker and on to the system picker. pick feeds the chosen
 * files back through both pickers' results in turn. opened and back stand in for starting a screen
 * and returning its result, since Robolectric runs neither on its own. The assertions read what
 * the report module received: its stored report maps and its uploaded files.
 */
package com.example.takephoto;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.example.takephoto.activity.PHMainActivity;
import com.example.takephoto.activity.PHTypeSelectActivity;
import com.example.takephoto.activity.PHUploadActivity;
import com.example.takephoto.activity.PHUploadRecordActivity;
import com.example.takephoto.activity.PHWebActivity;
import com.zhihu.matisse.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandIns;
import stub.server.Json;
import stub.server.ReportModule;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports with photos from the gallery; my reports and one report's page. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private ReportModule module;

    @Before
    public void setUp() throws Exception {
        // The permissions are granted up front so the camera, storage and location paths don't
        // stop at a permission request.
        module = StandIns.stub().module(ReportModule.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A w x h image file in the app's cache, in the format its extension names. */
    static String image(String name, int w, int h) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The format is the text after the first dot, so "c.jpg" is written as jpg and "a.png" as
        // png. The image is a blank RGB picture of w by h pixels.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), f);
        return f.getPath();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIns.settle();
    }

    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Builds the screen from the intent the source screen started last, then settles so its
        // startup requests complete.
        T a = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        StandIns.settle();
        return a;
    }

    /** Hands the result of the finished screen back to the one that started it. */
    static void back(Activity to, Activity from) {
        // from's own intent is passed as the request, and its result code and data go to the
        // screen that started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        StandIns.settle();
    }

    /** Picks the files in the system picker that the Matisse picker the activity opened shows. */
    static void pick(Activity from, String... paths) {
        // The picker screen is built first. Its own start of the system picker is answered with
        // RESULT_OK and a ClipData of the files, and that answer is then handed back to from.
        MatisseActivity picker = opened(from, MatisseActivity.class);
        // The first path seeds the ClipData and any further paths are added as items, so at least
        // one path has to be given.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, picked);
        back(from, picker);
    }

    /** The report screen's "choose" with the files picked. */
    static PHMainActivity choose(String... paths) {
        PHMainActivity main = Robolectric.buildActivity(PHMainActivity.class).setup().get();
        tap(main, R.id.button);
        // The chooser dialog's select button is what opens the Matisse picker that pick answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        pick(main, paths);
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void reportWithPhotos() throws Exception {
        Users.User u = StandIns.loggedIn("13900000025");
        String[] photos = {image("a.png", 8, 8), image("b.png", 16, 16), image("c.jpg", 8, 8)};
        PHUploadActivity up = opened(choose(photos), PHUploadActivity.class);
        type(up, R.id.name, "张三");
        type(up, R.id.phone, "13900000025");
        type(up, R.id.car_number, "A1234");
        tap(up, R.id.time_layout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is stored as 05 in shootTime. The time
        // 9:05 is stored as 9:05, with no zero before the hour.
        date.updateDate(2024, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(up, R.id.time2_layout);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(up, R.id.site_button);
        // The site button fills in the location, and the test only requires it to be non-empty.
        assertFalse(text(up, R.id.site).isEmpty());
        type(up, R.id.car_line, "K1");
        tap(up, R.id.type_layout);
        PHTypeSelectActivity types = opened(up, PHTypeSelectActivity.class);
        ListView list = types.findViewById(R.id.phtype_listview);
        // Row 1 of the type list is the type the report later carries, 拒载乘客. back then returns
        // that choice to the upload screen.
        list.performItemClick(null, 1, 1);
        back(up, types);
        assertTrue(up.findViewById(R.id.button_right).isEnabled());
        tap(up, R.id.button_right);

        assertEquals("举报成功，感谢您的监督！", ShadowToast.getTextOfLatestToast());
        // After a successful report, the screen starts the app's main page by URI.
        assertEquals("eltevo://www.main.com", shadowOf(up).getNextStartedActivity().getDataString());
        Map<String, Object> r = module.reports.get(module.reports.size() - 1);
        assertEquals(u.id, r.get("userId"));
        assertEquals("拒载乘客", r.get("illegalType"));
        assertEquals("2024-05-01 9:05", r.get("shootTime"));
        // The stored plate has 云A in front of the A1234 typed above.
        assertEquals("云AA1234", r.get("carNo"));
        assertEquals("0", r.get("fileType"));
        String[] urls = ((String) r.get("fileUrls")).split(",");
        assertEquals(3, urls.length);
        for (int i = 0; i < 3; i++) {
            // Each URL's name= part looks up an uploaded file, and the URLs keep the order the
            // photos were picked in. Each upload must have exactly the byte length of its file on
            // disk.
            assertEquals(new File(photos[i]).length(), module.files.get(urls[i].split("name=")[1]).bytes.length);
        }
    }

    @Test
    public void myReports() throws Exception {
        Users.User u = StandIns.loggedIn("13900000026");
        for (String[] t : new String[][]{{"1", "车内吸烟", "已采纳"}, {"2", "闯红灯", "待审核"}, {"3", "拒载乘客", "待审核"}}) {
            // Reports r1 and r2 belong to the user and r3 to someone else, so the list is expected
            // to show only two rows.
            module.reports.add(Json.map("id", "r" + t[0], "userId", t[0].equals("3") ? "other" : u.id, "illegalType", t[1],
                    "state", t[2], "shootTime", "2024-05-0" + t[0] + " 9:05", "fileType", "0", "fileUrls", "x.png"));
        }
        PHUploadRecordActivity records = Robolectric.buildActivity(PHUploadRecordActivity.class).setup().get();
        StandIns.settle();
        ListView list = records.findViewById(R.id.phuprecode_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The test expects r2's row to come first and r1's to come second.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ph_record_type);
        assertEquals("闯红灯", row.getText().toString());
        row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ph_record_state);
        assertEquals("已采纳", row.getText().toString());

        // The first row is r2, so the page opened has to load that report's info URL, and fetching
        // it has to return its type.
        list.performItemClick(null, 0, 0);
        PHWebActivity web = opened(records, PHWebActivity.class);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.baseweb_webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("inform/info?userId=" + u.id + "&id=r2"));
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("闯红灯"));
    }
}
