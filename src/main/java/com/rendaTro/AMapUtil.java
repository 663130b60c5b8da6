package com.rendaTro;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.Locale;

/**
 * Texts of the map screens: times, lengths, bus line names and the title of a bus path.
 */
public class AMapUtil {
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Seconds as "1小时5分钟", "12分钟" or "40秒". */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /** Metres as "12公里", "1.5公里" or "800米". */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 10000) {
            return lenMeter / 1000 + "公里";
        }
        if (lenMeter >= 1000) {
            return String.format(Locale.US, "%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }

    /** A line's name without its ends: "1路(西站--东站)" gives "1路". */
    public static String getSimpleBusLineName(String busLineName) {
        if (busLineName == null) {
            return "";
        }
        int bracket = busLineName.indexOf('(');
        return bracket < 0 ? busLineName : busLineName.substring(0, bracket);
    }

    /** The lines of a path's rides, in order: "1路 > 2路"; lines that serve the same ride are joined by "/". */
    public static String getBusPathTitle(BusPath busPath) {
        StringBuilder title = new StringBuilder();
        for (BusStep step : busPath.getSteps()) {
            if (step.getBusLines().isEmpty()) {
                continue;
            }
            if (title.length() > 0) {
                title.append(" > ");
            }
            for (int i = 0; i < step.getBusLines().size(); i++) {
                RouteBusLineItem line = step.getBusLines().get(i);
                title.append(i == 0 ? "" : "/").append(getSimpleBusLineName(line.getBusLineName()));
            }
        }
        return title.toString();
    }
}
