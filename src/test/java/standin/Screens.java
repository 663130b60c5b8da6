/*
 * Test helpers that open activities through their whole start-up and then settle pending requests.
 * They follow one screen to the next, tap views and search a view tree for text. They also decode
 * the QR code an ImageView displays. Each step that may send a request ends with
 * StandIns.settle(), so callers see the screen after the replies are delivered.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** For the tests and the start: opens screens, finds what they show and reads the QR codes they draw. */
public class Screens {
    protected Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        StandIns.settle();
        return a;
    }

    /** The screen that one started, opened. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Robolectric removes the intent from the started queue as it is read, so a second call
        // sees the next one.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        // The class names must match exactly; a subclass or another screen fails.
        if (!expected.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("started " + i.getComponent().getClassName());
        return open(expected, i);
    }

    public static void tap(View v) {
        v.performClick();
        StandIns.settle();
    }

    public static View find(View v, String text) {
        // Searches depth first and returns the first match in child order; a view that is not
        // VISIBLE is skipped together with everything under it, and null means no match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals also matches styled (Spanned) text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The text of the QR code that the image view shows, as a reader scans it. */
    public static String code(View v) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE treats the image as holding only the code, as the app draws it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }
}
