/*
 * Holds the app's custom permission name as a string constant.
 */
package com.rallatia.ccelt;

public final class Manifest { public static final class permission { public static final String JPUSH_MESSAGE = "com.rallatia.ccelt.permission.JPUSH_MESSAGE"; } }
