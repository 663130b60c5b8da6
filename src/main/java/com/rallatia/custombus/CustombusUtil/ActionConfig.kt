/*
 * Holds the string keys that CustomProvider binds its router actions to; a caller must send the
 * same constant to reach one action.
 */
package com.rallatia.custombus.CustombusUtil

class ActionConfig {
    companion object {
        const val customSearchNearbyLocal: String = "customSearchNearbyLocal"
        const val customSearchNearbyKey: String = "customSearchNearbyKey"
        const val customSearchline: String = "customSearchline"
        const val customSearchlinebyPoint: String = "customSearchlinebyPoint"
        const val custombuspayTicket: String = "custombuspayTicket"
        const val customSearchlinemain: String = "customSearchlinemain"
        const val customSearchlineTajectory: String = "customSearchlineTajectory"
        /**
         * The values of this key and the next one differ from their constant names.
         */
        const val custombusadvice: String = "advice"
        const val custombusBanner: String = "banners"
        const val custombus: String = "custombus"

    }
}
