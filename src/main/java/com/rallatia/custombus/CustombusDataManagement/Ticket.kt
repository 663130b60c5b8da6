package com.rallatia.custombus.CustombusDataManagement

import java.io.Serializable

/**
id:	订单id
lineNumber:	班线编号
expectedTime:	发车时间
expectedDistance:	里程（公里）
price:	票价
surplusTicket:	剩余票数
lineName:	线路名称
state:	订单状态
picUrl	图片
startAddress:	始发地
endAddress:	终点
seatCount	:座位数
mark:	备注
startExactAddress	:发车详细地点
endExactAddress:	到达详细地址
 */
data class Ticket(val classes:String,
                  val endAddress:String,
                  val endExactAddress:String,
                  val expectedDistance:Double,
                  val expectedTime:String,
                  val id:String,
                  val lineName:String,
                  val lineNumber:String,
                  val mark:String,
                  val peopleCount:Int,
                  val picUrl:String,
                  val price:Double,
                  val publishTime:String,
                  val seatCount:Int,
                  val startAddress:String,
                  val startExactAddress:String,
                  val startTime:String,
                  val state:String,
                  val surplusTicket:Int,
                  val totalTicket:Int
            ):Serializable {
}
