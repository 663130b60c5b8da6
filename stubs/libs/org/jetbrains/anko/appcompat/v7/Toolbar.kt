/* Part of the Anko stand-in (org.jetbrains.anko): the appcompat Toolbar builder, with androidx's Toolbar. */
package org.jetbrains.anko.appcompat.v7

import android.view.ViewManager
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.toolbar(init: Toolbar.() -> Unit): Toolbar = ankoView(::Toolbar, 0, init)
