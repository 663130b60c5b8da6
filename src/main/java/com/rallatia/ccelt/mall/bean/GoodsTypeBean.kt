package com.rallatia.ccelt.mall.bean

/**
 * A category of the discount mall; an empty id stands for all goods.
 */
class GoodsTypeBean {
    var id = ""
    var name = ""
}
