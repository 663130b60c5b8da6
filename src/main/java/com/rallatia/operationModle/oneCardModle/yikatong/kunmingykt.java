/*
 * Holds 23 card commands in order_tbl and three index arrays that give the orders a reader sends
 * them in: a first read, a full re-read and a read after recharge. Getters hand out a command by
 * its position in one order; the ...number getters return its slot, which is the value a data
 * table's command column holds for that reply. The static block fills order_tbl and
 * read_again_data_tbl at class load.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import static com.rallatia.operationModle.oneCardModle.yikatong.CardMessage.*;

/**
 * 昆明一卡通指令表. Each data table is rows of 7 ints ended by a row of zeros: a key (non-zero; for
 * recharge_data_tbl the return tag of the server's write order), the command number, the file, the start
 * and length of the bytes, their format (0 hex, 1 GBK, 2 int, 3 yuan, 4 date-time, 5 cents) and the
 * CardMessage field. In recharge_data_tbl the second column says where the bytes lie: 1 the card's reply,
 * 0 the command sent.
 */
public class kunmingykt {

    /** SELECT 1001, READ BINARY 0x15, GET BALANCE, READ RECORD 0x18 #1, 0x1A #1, 0x1A #2..10, 0x18 #2..10. */
    private static final byte[][] order_tbl = new byte[23][];
    /**
     * Slots 0 to 4, so both get_read_card_number and get_read_max_number return 5.
     */
    private static final int[] read_order = {0, 1, 2, 3, 4};
    /**
     * Every slot from 0 to 22 once: 0, 1, 2, then the loop's second command for n = 1 to 10 (4, 5
     * to 13), then its first command for n = 1 to 10 (3, 14 to 22).
     */
    private static final int[] again_read_order = {0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 3, 14, 15, 16, 17, 18, 19, 20, 21, 22};
    private static final int[] recharge_success_read_order = {0, 2, 3, 4};

    /**
     * Command numbers 1 to 4 are read_order's slots; card number and Card_1112 both take 8 bytes
     * from offset 4, and the three money rows read slot 2's bytes as yuan, hex and cents.
     */
    public static final int[] read_data_tbl = {
            1, 1, 0x15, 0, 4, 0, analyze_CA,
            1, 1, 0x15, 2, 2, 0, analyze_Card_type,
            1, 1, 0x15, 4, 8, 0, analyze_Card_number,
            1, 1, 0x15, 4, 8, 0, analyze_Card_1112,
            1, 1, 0x15, 12, 4, 0, analyze_Start_date,
            1, 1, 0x15, 16, 4, 0, analyze_Term_of_validity,
            1, 2, 0, 0, 4, 3, analyze_money,
            1, 2, 0, 0, 4, 0, analyze_money_hex,
            1, 2, 0, 0, 4, 5, analyze_moneyUnitCents,
            1, 3, 0x18, 0, 23, 0, analyze_Records_of_consumption,
            1, 4, 0x1A, 0, 23, 0, analyze_Recharge_record,
            0, 0, 0, 0, 0, 0, 0};

    /**
     * 23 rows of 7 ints, filled in the static block; its last row stays zero and ends the table.
     */
    public static final int[] read_again_data_tbl = new int[7 * 23];

    public static final int[] read_successorlose_data_tbl = {
            1, 2, 0, 0, 4, 3, analyze_success_lose_money,
            1, 2, 0, 0, 4, 0, analyze_success_lose_money_hex,
            1, 2, 0, 0, 4, 5, analyze_moneyUnitCents,
            1, 3, 0x18, 0, 23, 0, analyze_success_lose_Records_of_consumption,
            1, 4, 0x1A, 0, 23, 0, analyze_success_lose_Recharge_record,
            0, 0, 0, 0, 0, 0, 0};

    /** Return tags 3 INITIALIZE FOR LOAD, 4 CREDIT FOR LOAD, 5 GET BALANCE. */
    public static final int[] recharge_data_tbl = {
            3, 0, 0, 6, 4, 0, analyze_Recharge_money_Hex,
            3, 0, 0, 6, 4, 3, analyze_Recharge_money,
            3, 0, 0, 6, 4, 5, analyze_Recharge_moneyUnitCents,
            3, 0, 0, 3, 1, 0, analyze_Recharge_type,
            3, 0, 0, 10, 6, 0, analyze_Recharge_Terminal_number,
            3, 1, 0, 4, 2, 0, analyze_Recharge_serial_number_Hex,
            3, 1, 0, 4, 2, 2, analyze_Recharge_serial_number,
            4, 0, 0, 5, 7, 0, analyze_Recharge_datetime_Hex,
            4, 0, 0, 5, 7, 4, analyze_Recharge_datetime,
            4, 1, 0, 0, 4, 0, analyze_Recharge_TAC,
            5, 1, 0, 0, 4, 0, analyze_Recharge_Electronic_wallet_money_Hex,
            5, 1, 0, 0, 4, 3, analyze_Recharge_Electronic_wallet_money,
            5, 1, 0, 0, 4, 3, analyze_money,
            5, 1, 0, 0, 4, 5, analyze_moneyUnitCents,
            0, 0, 0, 0, 0, 0, 0};

    static {
        order_tbl[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01};
        order_tbl[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x14};
        order_tbl[2] = new byte[]{(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};
        // n = 1 fills slots 3 and 4, and n = 2 to 10 fill 14 to 22 and 5 to 13 (n = 2 gives 14 and
        // 5), so together with 0 to 2 all 23 slots are set.
        for (int n = 1; n <= 10; n++) {
            order_tbl[n == 1 ? 3 : 12 + n] = new byte[]{0x00, (byte) 0xB2, (byte) n, (byte) 0xC4, 0x17};
            order_tbl[n == 1 ? 4 : 3 + n] = new byte[]{0x00, (byte) 0xB2, (byte) n, (byte) 0xD4, 0x17};
        }
        int[] row = {1, 1, 0x15, 4, 8, 0, analyze_Card_number, 1, 2, 0, 0, 4, 5, analyze_moneyUnitCents};
        System.arraycopy(row, 0, read_again_data_tbl, 0, row.length);
        for (int n = 0; n < 10; n++) {
            // Rows for n + 1 use command slots 4 + n and either 3 or 13 + n, matching the fill
            // loop; e.g. n = 1 gives 5 and 14. Fields are _again_1 + n, so those ten CardMessage
            // constants must run in sequence.
            int[] rec = {1, n == 0 ? 4 : 4 + n, 0x1A, 0, 23, 0, analyze_Recharge_record_again_1 + n,
                    1, n == 0 ? 3 : 13 + n, 0x18, 0, 23, 0, analyze_Records_of_consumption_again_1 + n};
            // Offset 14 + 14n: n = 9 writes 140 to 153, leaving 154 to 160 zero.
            System.arraycopy(rec, 0, read_again_data_tbl, 14 + 14 * n, rec.length);
        }
    }

    public static int get_read_card_number() {
        return read_order.length;
    }

    public static int get_read_max_number() {
        return read_order.length;
    }

    public static byte[] get_read_order(int i) {
        return order_tbl[read_order[i]];
    }

    public static int get_again_read_order_max_number() {
        return again_read_order.length;
    }

    public static byte[] get_again_read_order(int i) {
        return order_tbl[again_read_order[i]];
    }

    /**
     * Returns the slot, the value the data tables' command column holds for this command's reply;
     * e.g. i = 13 gives 3.
     */
    public static int get_again_read_order_number(int i) {
        return again_read_order[i];
    }

    public static int get_recharge_success_read_order_max_number() {
        return recharge_success_read_order.length;
    }

    public static byte[] get_recharge_success_read_order(int i) {
        return order_tbl[recharge_success_read_order[i]];
    }

    public static int get_recharge_success_read_order_number(int i) {
        return recharge_success_read_order[i];
    }
}
