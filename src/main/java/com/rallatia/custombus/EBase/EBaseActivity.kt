/*
 * Abstract base activity that adds nothing to PermissionActivity except passing onCreate through
 * to it.
 */
package com.rallatia.custombus.EBase

import android.os.Bundle

import com.permission_request.PermissionActivity

abstract class EBaseActivity : PermissionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

}
