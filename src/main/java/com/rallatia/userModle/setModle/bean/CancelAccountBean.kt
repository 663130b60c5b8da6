/*
 * Holds the three nullable clear flags parsed from the cancel-account response data.
 */
package com.rallatia.userModle.setModle.bean

data class CancelAccountBean(
    val isAccountClear: Boolean?,
    val isCreditClear: Boolean?,
    val isGenQrcodeLatestClear: Boolean?
)
