/*
 * Validates an ID number in stages and returns the first failure message, or "true" if every stage
 * passes. The stages are, in order: shape (17 digits plus a digit or X, or 15 digits), a listed
 * two-digit prefix, a real birth date neither in the future nor before 1800, and, for the
 * 18-character form only, a check character.
 */
package com.rendaTro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a mainland resident ID number (18 digits, or the old 15-digit form).
 */
public class CheckIdentificationUtil {
    private static final List<String> AREAS = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
            "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * "true" for a valid number, else what is wrong with it.
     */
    public static String checkIdcard(String idcard) {
        // Null becomes empty and so fails the shape test; upper-casing lets a lower-case x pass.
        String id = idcard == null ? "" : idcard.trim().toUpperCase();
        String birth;
        if (id.matches("\\d{17}[\\dX]")) {
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            // The 15-digit form holds only a six-digit date, so its century is taken as 19.
            birth = "19" + id.substring(6, 12);
        } else {
            return "身份证号码长度或格式错误";
        }
        if (!AREAS.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as the 31st of April instead of rolling them over into
        // the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || birth.compareTo("18000101") < 0) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // Each of the first 17 digits is multiplied by its weight and summed, and sum % 11
            // picks the expected last character: a sum of 30 gives index 8, which is '4'.
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return "身份证校验码错误";
            }
        }
        return "true";
    }
}
