/*
 * Formats a count of seconds as a zero-padded clock string, splitting it into hours, minutes and
 * seconds and leaving out the hour part when it is zero unless forceShowHour is set.
 */
package com.rallatia.ccelt.utils

object TimeUtil {
    fun secondsToAll(time: Int, forceShowHour: Boolean = false): String {
        var diffSeconds = time % 3600
        var diffHours = 0
        var diffMinutes = 0
        val hourRemains = time % 3600

        // 计算时分秒
        if (time >= 3600) {
            // For 3725 this gives hours 1, minutes 2 and seconds 5, so 01:02:05; for 3605 the
            // remainder 5 is under a minute, so minutes stay 0 and seconds keep the first value of
            // time % 3600.
            diffHours = time / 3600
            if (hourRemains != 0) {
                diffMinutes = if (hourRemains >= 60) {
                    val minuteRemains = hourRemains % 60
                    diffSeconds = if (minuteRemains != 0) minuteRemains else 0
                    hourRemains / 60
                } else 0
            }
        } else {
            // 计算分秒
            diffMinutes = time / 60
            val secondRemains = time % 60
            diffSeconds = if (secondRemains != 0) secondRemains else 0
        }

        // Values of ten or more are printed without padding, so 100 hours shows as 100.
        val hourStr = if (diffHours >= 10) "$diffHours" else if (diffHours > 0) "0$diffHours" else "00"
        val minuteStr = if (diffMinutes >= 10) "$diffMinutes" else if (diffMinutes > 0) "0$diffMinutes" else "00"
        val secondStr = if (diffSeconds >= 10) "$diffSeconds" else if (diffSeconds > 0) "0$diffSeconds" else "00"

        return if (forceShowHour) "$hourStr:$minuteStr:$secondStr"
        else if (hourStr == "00") "$minuteStr:$secondStr" else "$hourStr:$minuteStr:$secondStr"
    }
}
