/* Part of the Anko stand-in (org.jetbrains.anko): builds any view from a factory and adds it to the ViewManager. */
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.builderContext

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = builderContext().let { if (theme == 0) it else ContextThemeWrapper(it, theme) }
    val view = factory(ctx)
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, null)
    return view
}
