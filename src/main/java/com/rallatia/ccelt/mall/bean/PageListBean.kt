package com.rallatia.ccelt.mall.bean

/**
 * One page of a paged list: the records of the page asked for and the count of pages.
 */
class PageListBean<T>(val records: MutableList<T>, val pages: Int)
