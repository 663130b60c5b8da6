/*
 * Robolectric tests for the report flow's rules: pickers refuse a file over the size limit or more
 * than one video, the upload form refuses too few photos, a malformed phone or a future date, and
 * the record list shows its empty page. setUp logs a user in and grants storage, camera and audio
 * permissions before each test. file makes files of an exact size in the app cache, form opens the
 * upload screen with every field valid, and refused asserts the latest toast and that no screen
 * was started. The choose, image, tap and type helpers come from ReportJobsTest.
 */
package com.example.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.example.takephoto.activity.PHImageActivity;
import com.example.takephoto.activity.PHMainActivity;
import com.example.takephoto.activity.PHUploadActivity;
import com.example.takephoto.activity.PHUploadRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIns;

import static com.example.takephoto.ReportJobsTest.choose;
import static com.example.takephoto.ReportJobsTest.image;
import static com.example.takephoto.ReportJobsTest.tap;
import static com.example.takephoto.ReportJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks on picked files, on the form before the upload, and the empty record list. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {
    @Before
    public void setUp() throws Exception {
        // Logs in with the same phone number that form later types into the phone field.
        StandIns.loggedIn("13900000027");
        // The permissions are granted on the shadow application, so the screens under test do not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Creates or truncates a file in the cache directory and returns its path; setLength fixes the
     * size without writing any content, so a length such as 50L * 1024 * 1024 + 1 costs no real
     * data.
     */
    static String file(String name, long size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f.getPath();
    }

    /**
     * A refusal must show exactly the given toast and start no activity; getNextStartedActivity
     * also consumes the started intent, so a later call sees the next one.
     */
    static void refused(Activity a, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pickedFilesAreCheckedForSizeAndType() throws Exception {
        // 50 * 1024 * 1024 + 1 = 52428801 bytes, one byte past the 50 MiB limit that the expected
        // toast names.
        refused(choose(file("big.mp4", 50L * 1024 * 1024 + 1)), "请选择小于50M的文件！");
        // Both videos are 100 bytes, well under the size limit, so only the one-video rule can
        // refuse them.
        refused(choose(file("v1.mp4", 100), file("v2.mp4", 100)), "视频仅能选择一部！");
        // A single small video passes, and the started screen is told its kind through the
        // mimeType extra.
        assertEquals("video", shadowOf(choose(file("v1.mp4", 100))).getNextStartedActivity().getStringExtra("mimeType"));
    }

    /**
     * Builds the upload screen through its full lifecycle from an intent with the paths as an
     * ArrayList extra "datalist" and the kind as "mimeType", then fills every field with values
     * that pass, so a test can break one field at a time.
     */
    static PHUploadActivity form(String mimeType, String... paths) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PHUploadActivity.class)
                .putExtra("datalist", new ArrayList<>(Arrays.asList(paths))).putExtra("mimeType", mimeType);
        PHUploadActivity up = Robolectric.buildActivity(PHUploadActivity.class, i).setup().get();
        type(up, R.id.name, "李四");
        type(up, R.id.phone, "13900000027");
        type(up, R.id.car_number, "B5678");
        type(up, R.id.time, "2024-05-01");
        type(up, R.id.time2, "9:05");
        type(up, R.id.site, "西站");
        type(up, R.id.car_line, "K2");
        type(up, R.id.type, "车内吸烟");
        return up;
    }

    @Test
    public void formIsCheckedBeforeUpload() throws Exception {
        PHUploadActivity up = form("img", image("a.png", 8, 8), image("b.png", 8, 8), image("c.png", 8, 8));
        GridView grid = up.findViewById(R.id.grideview);
        // Position 0 is an existing photo, so the click opens the preview screen rather than the
        // shoot dialog.
        grid.performItemClick(null, 0, 0);
        PHImageActivity preview = ReportJobsTest.opened(up, PHImageActivity.class);
        assertEquals("图片浏览", ((android.widget.TextView) preview.findViewById(R.id.top_title)).getText().toString());
        // The preview's right button is clicked before going back, and the upload that follows is
        // refused for having fewer than three photos.
        preview.findViewById(R.id.right_bn).performClick();
        ReportJobsTest.back(up, preview);
        tap(up, R.id.button_right);
        assertEquals("上传至少三张图片！", ShadowToast.getTextOfLatestToast());

        // Position 2 leads to the dialog with the shoot button; the camera result arrives with
        // request code 101 and the new path in the "path" extra, after which the grid holds four
        // items.
        grid.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot).performClick();
        Intent camera = shadowOf(up).getNextStartedActivity();
        shadowOf(up).receiveResult(camera, 101, new Intent().putExtra("path", image("d.jpg", 8, 8)));
        assertEquals(4, grid.getAdapter().getCount());
        // A ten-digit number fails the phone format check while every other field stays valid.
        type(up, R.id.phone, "1390000002");
        tap(up, R.id.button_right);
        assertEquals("电话号码格式不正确！", ShadowToast.getTextOfLatestToast());
        type(up, R.id.phone, "13900000027");
        // A date far in the future leaves only the check that the chosen time is not later than
        // now.
        type(up, R.id.time, "2999-01-01");
        tap(up, R.id.button_right);
        assertEquals("选择的时间不能大于当前时间,请重新输入！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oversizedPhotoIsNotAdded() throws Exception {
        PHUploadActivity up = form("img", image("a.png", 8, 8), image("b.png", 8, 8), image("c.png", 8, 8));
        GridView grid = up.findViewById(R.id.grideview);
        // Position 3 is the item after the three photos; an oversized shot shows the size toast
        // and the grid still has four items, the last being "000000", so the big file was not
        // added.
        grid.performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot).performClick();
        Intent camera = shadowOf(up).getNextStartedActivity();
        shadowOf(up).receiveResult(camera, 101, new Intent().putExtra("path", file("big.jpg", 50L * 1024 * 1024 + 1)));
        assertEquals("请选择小于50M的文件！", ShadowToast.getTextOfLatestToast());
        grid = up.findViewById(R.id.grideview);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("000000", grid.getAdapter().getItem(3));
    }

    @Test
    public void noReportsShowTheEmptyPage() throws Exception {
        // The record screen is opened for the user logged in by setUp; once settled, a hidden top
        // layout and a visible error text are the empty page this test expects.
        PHUploadRecordActivity records = Robolectric.buildActivity(PHUploadRecordActivity.class).setup().get();
        StandIns.settle();
        assertEquals(android.view.View.GONE, records.findViewById(R.id.ph_recopde_top_layout).getVisibility());
        assertEquals(android.view.View.VISIBLE, records.findViewById(R.id.error_text).getVisibility());
    }
}
