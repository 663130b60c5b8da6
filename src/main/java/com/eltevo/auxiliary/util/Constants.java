package com.eltevo.auxiliary.util;

import com.rendaTro.WebUtil;

/**
 * The eltevo custom-bus module's server base and paths.
 */
public class Constants {
    public static String webUrl = WebUtil.ip;
    public static String project = "/km_cxapp/appInterface/";
    public static String announcementList = "announcementList";
}
