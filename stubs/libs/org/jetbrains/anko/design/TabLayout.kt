/* Part of the Anko stand-in (org.jetbrains.anko): the TabLayout builder, with material's TabLayout. */
package org.jetbrains.anko.design

import android.view.ViewManager
import com.google.android.material.tabs.TabLayout
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.tabLayout(init: TabLayout.() -> Unit): TabLayout = ankoView(::TabLayout, 0, init)
