/*
 * Holds the server base, copied from WebUtil.ip when the class loads, the request path parts, and
 * a time formatter.
 */
package com.eltevo.auxiliary.util;

import com.rendaTro.WebUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The eltevo custom-bus module's server base and paths.
 */
public class Constants {
    public static String webUrl = WebUtil.ip;
    public static String project = "/km_cxapp/appInterface/";
    public static String announcementList = "announcementList";

    /**
     * Formats epoch milliseconds in the default time zone, using a new formatter on each call.
     */
    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
