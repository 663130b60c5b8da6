/* Transit-card stand-in (stubs/card): a city transit card, a CPU card that answers ISO 7816 commands over
 * ISO-DEP as the app's command tables (kunmingykt) and the server's write orders send them. It holds a 4-byte
 * UID (the app makes the face number of it), its file 0x15 (issuer, card type, card number, validity), an
 * electronic purse in cents and two record files of ten records formatted with zeros, newest first: 0x1A
 * loads (23 bytes: serial, overdraft, amount, type, terminal, date, time) and 0x18 rides (none yet). The purse rises only by
 * INITIALIZE FOR LOAD and then CREDIT FOR LOAD carrying the MAC2 that the issuer's key gives (Keys). */
package stub.card;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class TransitCard {
    private static final int MAX_BALANCE = 100000, RECORDS = 10, RECORD = 23;
    private static final byte[] OK = {(byte) 0x90, 0};

    public final byte[] uid;
    public final String number;
    private final byte[] file15;
    private int balance, loadSerial;
    private final LinkedList<byte[]> loads = new LinkedList<>();
    private boolean selected;
    /** An initialized load: amount (4), terminal (6), random (4). */
    private byte[] pending;
    private final SecureRandom random = new SecureRandom();

    public TransitCard(String uid, String number, String type, int balance) {
        this.uid = Keys.hex(uid);
        this.number = number;
        this.balance = balance;
        file15 = Keys.hex("5300" + type + number + "20200101" + "20301231");
    }

    public synchronized int balance() {
        return balance;
    }

    /** The load records, newest first, in hex. */
    public synchronized List<String> loads() {
        List<String> l = new ArrayList<>();
        for (byte[] r : loads) l.add(Keys.hex(r));
        return l;
    }

    /** The card enters the reader's field: nothing selected, no load begun. */
    public synchronized void powerOn() {
        selected = false;
        pending = null;
    }

    public synchronized byte[] transceive(byte[] apdu) {
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        byte[] data = Arrays.copyOfRange(apdu, 5, 5 + lc);
        if (ins == 0xA4) {
            selected = p1 == 0 && Arrays.equals(data, new byte[]{0x10, 0x01});
            return sw(selected ? 0x9000 : 0x6A82);
        }
        if (!selected) return sw(0x6985);
        switch (ins) {
            case 0xB0:
                if (p1 != (0x80 | 0x15)) return sw(0x6A82);
                int le = apdu[4] & 0xFF;
                return ok(Arrays.copyOf(file15, le == 0 ? file15.length : le));
            case 0x5C:
                return ok(Keys.int4(balance));
            case 0xB2:
                List<byte[]> file = (p2 >> 3) == 0x1A ? loads : (p2 >> 3) == 0x18 ? Collections.<byte[]>emptyList() : null;
                if (file == null || p1 < 1 || p1 > RECORDS) return sw(0x6A83);
                return ok(p1 <= file.size() ? file.get(p1 - 1) : new byte[RECORD]);
            case 0x50:
                return initializeForLoad(data);
            case 0x52:
                return creditForLoad(data);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] initializeForLoad(byte[] data) {
        if (data.length != 11) return sw(0x6700);
        byte[] amount = Arrays.copyOfRange(data, 1, 5), terminal = Arrays.copyOfRange(data, 5, 11);
        if (balance + toInt(amount) > MAX_BALANCE) return sw(0x9402);
        byte[] rnd = new byte[4];
        random.nextBytes(rnd);
        pending = concat(amount, terminal, rnd);
        byte[] mac1 = Keys.mac(number, Keys.MAC1, Keys.int4(balance), amount, new byte[]{2}, terminal, serial(), rnd);
        return ok(concat(Keys.int4(balance), serial(), new byte[]{1, 0}, rnd, mac1));
    }

    private byte[] creditForLoad(byte[] data) {
        if (pending == null) return sw(0x6985);
        if (data.length != 11) return sw(0x6700);
        byte[] amount = Arrays.copyOfRange(pending, 0, 4), terminal = Arrays.copyOfRange(pending, 4, 10);
        byte[] date = Arrays.copyOfRange(data, 0, 4), time = Arrays.copyOfRange(data, 4, 7);
        byte[] mac2 = Keys.mac(number, Keys.MAC2, amount, new byte[]{2}, terminal, date, time, serial(),
                Arrays.copyOfRange(pending, 10, 14));
        pending = null;
        if (!Arrays.equals(mac2, Arrays.copyOfRange(data, 7, 11))) return sw(0x9302);
        balance += toInt(amount);
        byte[] tac = Keys.mac(number, Keys.TAC, Keys.int4(balance), amount, new byte[]{2}, terminal, serial(), date, time);
        loads.addFirst(concat(serial(), new byte[3], amount, new byte[]{2}, terminal, date, time));
        if (loads.size() > RECORDS) loads.removeLast();
        loadSerial++;
        return ok(tac);
    }

    private byte[] serial() {
        return new byte[]{(byte) (loadSerial >> 8), (byte) loadSerial};
    }

    private static int toInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    private static byte[] ok(byte[] data) {
        return concat(data, OK);
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] r = new byte[n];
        n = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, r, n, p.length);
            n += p.length;
        }
        return r;
    }
}
