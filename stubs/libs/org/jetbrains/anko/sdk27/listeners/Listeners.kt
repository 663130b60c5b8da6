/* Part of the Anko stand-in (org.jetbrains.anko): click listeners as lambdas. */
package org.jetbrains.anko.sdk27.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }
