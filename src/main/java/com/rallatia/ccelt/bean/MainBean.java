package com.rallatia.ccelt.bean;

/** A row of the news list: a banner header or a news item. */
public class MainBean {
}
