/*
 * Defines path strings for the custom bus pages as compile-time constants, all under the
 * /custombus group, so every user of a page shares one spelling.
 */
package com.rallatia.custombus.CustombusUtil

class CustomPageConfig {

    companion object {
        const val CustombusMainLayout: String = "/custombus/main"
        const val CustomBusSelectLocalLayout: String = "/custombus/selectlocal"
        const val ChooseData: String = "/custombus/ChooseData"
        const val ChooseTime: String = "/custombus/ChooseTime"
        const val CustomBusDetail: String = "/custombus/CustomBusDetail"
        const val CustomBusZhengji: String = "/custombus/CustomBusZhengji"
        const val CustomBusOrder: String = "/custombus/CustomBusOrder"
        const val CustomBusBaoche: String = "/custombus/CustomBusBaoche"
        const val CustomBusTicket: String = "/custombus/CustomBusTicket"
        /**
         * This path is separate from CustomBusTicket, and the two do not stand in for each other.
         */
        const val CustomBusTicketOld: String = "/custombus/CustomBusTicketOld"
    }

}
