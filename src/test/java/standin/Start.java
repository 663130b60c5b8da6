package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: launches the app under Robolectric as Android's launcher would, with the server
 * stand-in running and the app pointed at it, and prints what the screen shows after each step.
 *
 * <pre>
 * Start [ACTIVITY [-e KEY VALUE]...] [STEP]...
 *   ACTIVITY      a declared activity's class name; none: the manifest's MAIN/LAUNCHER activity
 *   -e KEY VALUE  a string extra for it (as am start -e does)
 *   tap:ID|TEXT   tap the view with that id name (a map: its middle), else the visible view showing that
 *                 text (in a list: its row), else the map marker with that title (its info window once shown),
 *                 else the options-menu item with that id name; a view that takes no taps takes it as a finger's
 *                 would: the one under its middle (a banner's page), else the first up the tree; a disabled one does nothing
 *   hold:ID|TEXT  press and hold (a long press) the view or list row, as tap: finds it
 *   type:ID=TEXT  type TEXT into the view with that id name (the one on screen), else the field with that hint;
 *                 TEXT sms:PHONE is the code last texted to that phone, captcha the code on the image captcha
 *                 (as a person reads them); in a date or time dialog, type:datePicker=yyyy-MM-dd or type:timePicker=HH:mm
 *   pick:ID=N     choose item N of the list or spinner with that id name (a number picker: the value N)
 *   scroll:ID     scroll the view with that id name by its height (a web page: to its end)
 *   back          press back
 *   wait:MS       let MS milliseconds pass (server replies, timers; images load in up to 1 s of real time)
 *   allow         grant the permissions the screen asked for
 *   pick:FILE,... answer the open system picker or camera with these files (one picked: the intent's data; the camera
 *                 writes its photo where the app asked)
 *   open:ACTIVITY open another declared screen over the current one (where the way there isn't built yet)
 *   card          tap the transit-card stand-in on the phone (it stays until the app is done with it)
 *   ride:LINE     board a bus of that line: its reader scans the ride code on the screen (qr_image)
 * </pre>
 * Taps, typing and back go to the screen's newest dialog shown, where one is. -Dccelt.user=PHONE starts on
 * that user, logged in as the login screen leaves it (registered with "123456" where new); with
 * -Dccelt.account=FEN too, that user has a QR account (春城通) with that balance and the payment password 123456.
 * A screen's request for permissions is allowed, as a person would; a screen's result goes back to the
 * screen that asked for it; an intent, named or implicit, to a singleTask screen that runs (or with CLEAR_TOP) brings
 * that one forward (onNewIntent).
 * Toasts show as "[toast] text" under the screen that showed them.
 * The last screen is saved as a PNG to the file named by -Dccelt.png (default target/screen.png).
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("ccelt.start.args", String.join("\u0001", args));
        Result r = new JUnitCore().run(StartScreen.class);
        for (Failure f : r.getFailures()) {
            System.out.println("The start failed: " + f.getMessage());
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
