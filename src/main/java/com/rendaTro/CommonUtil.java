/*
 * Stateless helpers used across screens: unit and money conversions, number format checks, package
 * lookups, pinyin spelling, window brightness, and intents for the gallery and the app market.
 * Each method stands alone and shares no state. encryptAES hands its work to AESUtils, and the
 * long overload of changeF2Y goes through the String one.
 */
package com.rendaTro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens.
 */
public class CommonUtil {
    /**
     * Where UpDataActivity saves the downloaded update.
     */
    public static String apkDir = Environment.getExternalStorageDirectory().getPath() + "/rallatia";

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // The same rounding in reverse: 28 px at density 2.75 is about 10.18, which gives 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Fen to yuan with two decimals: "1234" gives "12.34". Text that is no number throws
     * NumberFormatException.
     */
    public static String changeF2Y(String amount) {
        // Dividing by 100 always gives an exact result, and setScale(2) then pads or rounds: "5"
        // gives 0.05, and "1234.5" gives 12.345, rounded half up to 12.35. toPlainString keeps
        // exponent notation out of large values.
        return new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String changeF2Y(long amount) {
        return changeF2Y(String.valueOf(amount));
    }

    public static String switchTimeMillis(long millis) {
        // A new formatter is made per call, in the device's default time zone, so no
        // SimpleDateFormat instance is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * A mainland mobile number: 11 digits, 1 then 3 to 9.
     */
    public static boolean isMobileNO(String mobile) {
        // Pattern.matches needs the whole text to match, so surrounding spaces or a +86 prefix
        // fail.
        return mobile != null && Pattern.matches("1[3-9]\\d{9}", mobile);
    }

    /**
     * Any 11-digit number starting with 1.
     */
    public static boolean isValidphone(CharSequence phone) {
        return phone != null && Pattern.matches("1\\d{10}", phone);
    }

    /**
     * AES/ECB/PKCS5Padding with the 16 bytes of key, Base64 without line breaks.
     */
    public static String encryptAES(String content, String key) {
        return AESUtils.aesEncrypt(content, key, "AES/ECB/PKCS5Padding", null);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed whenever this code runs, so the checked lookup
            // failure is rethrown unchecked rather than handled.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package the lookup cannot find reads as not installed, including one hidden from
            // this app by the platform's package visibility rules.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Upper-case toneless pinyin of each Chinese character; other characters are kept.
     */
    public static String getPinYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Characters that are not Chinese give null and are kept as they are. A character
                // with several readings takes its first, so "北京" becomes BEIJING.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * Screen brightness of this window, 0 to 255.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 128 gives about 0.5. Values above 255 go past 1.0, and negative values go below 0, which
        // the window takes as no brightness override.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Opens the gallery; the picked image comes back to onActivityResult with request code 0.
     */
    public static void checkImageInAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 0);
    }

    public static void toMarket(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The chooser has no title and lets the user pick which store app opens the market link.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
