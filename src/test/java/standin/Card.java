package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;

import stub.card.TransitCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests and the start: the phone's NFC reader, with the transit-card stand-in (stubs/card) in the
 * person's hand. A tap goes where Android's NFC service sends it: to the screen in front that asked for
 * tags by foreground dispatch, as its PendingIntent filled with ACTION_TECH_DISCOVERED and the tag
 * (onNewIntent); the tag's ISO-DEP link reaches the card. The card stays on the reader until the app has
 * let go of it (its link closed and the app quiet), or leaves after a number of commands. Robolectric's own
 * shadows of IsoDep answer canned replies; FrameworkIsoDep and FrameworkTagTechnology put the framework's
 * IsoDep back (the test or the start names them in its @Config).
 */
public final class Card {
    private static TransitCard card;
    private static int cards;

    @Implements(IsoDep.class)
    public static class FrameworkIsoDep {
    }

    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class FrameworkTagTechnology {
    }

    private Card() {
    }

    /** The card in hand: face number 0035470490, balance 12.50 yuan. */
    public static TransitCard card() {
        return card;
    }

    /** NFC switched on in the phone's settings, and a new card in hand (a number of its own); before the screens start. */
    public static void nfcOn() {
        card = new TransitCard("9A3C1D02", String.format("53000100000%05d", ++cards), "0000", 1250);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** Taps the card on the phone in front of this screen; false where the screen doesn't listen for tags. */
    public static boolean tap(Activity a) {
        return tap(a, Integer.MAX_VALUE);
    }

    /** Taps the card and takes it away after that many commands. */
    public static boolean tap(Activity a, int commands) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        ShadowNfcAdapter nfc = shadowOf(adapter);
        if (!adapter.isEnabled() || nfc.getEnabledActivity() != a || a.isFinishing()) return false;
        Field field = new Field(card(), commands);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{4, 0});
        Tag tag = new Tag(card().uid, new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP}, new Bundle[]{nfcA, new Bundle()},
                1, System.nanoTime(), field.service());
        Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent()).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, card().uid);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent);
        field.holdUntilDone();
        return true;
    }

    /** The reader's field with the card in it: the tag service the framework's Tag and IsoDep call. */
    private static final class Field {
        private final TransitCard card;
        private int commandsLeft;
        private volatile boolean connected;
        private volatile long lastUse = System.currentTimeMillis();

        Field(TransitCard card, int commands) {
            this.card = card;
            this.commandsLeft = commands;
        }

        INfcTag service() {
            return (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class}, (p, m, args) -> {
                lastUse = System.currentTimeMillis();
                switch (m.getName()) {
                    case "connect":
                        if (commandsLeft <= 0) return -5;
                        card.powerOn();
                        connected = true;
                        return 0;
                    case "reconnect":
                        connected = false;
                        return 0;
                    case "transceive":
                        if (commandsLeft-- <= 0) {
                            connected = false;
                            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
                        }
                        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, card.transceive((byte[]) args[1]));
                    case "isPresent":
                        return commandsLeft > 0;
                    case "isTagUpToDate":
                        return true;
                    case "getMaxTransceiveLength":
                        return 261;
                    default:
                        Class<?> r = m.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                }
            });
        }

        /** Keeps the card on the reader, with the app's main thread and requests running, until the app is done. */
        void holdUntilDone() {
            long end = System.currentTimeMillis() + 30_000;
            while (System.currentTimeMillis() < end && (connected || System.currentTimeMillis() - lastUse < 300)) {
                StandIns.settle();
                StandIns.sleep(10);
            }
            StandIns.settle();
        }
    }
}
