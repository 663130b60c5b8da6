package com.rallatia.custombus.CustombusUtil

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.jetbrains.anko.AnkoContext

typealias SearchToggleAdapter = SearchTogglePagerAdapter

/**
 * The pages of a search card: start and end (StartEndView), line name (RouteNameView). Their buttons look up the
 * fields in layout, the card.
 */
class SearchTogglePagerAdapter(val layout: ViewGroup, val activity: Activity) : PagerAdapter() {
    override fun getCount(): Int = 2

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "地点查询" else "路线查询"

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = (if (position == 0) StartEndView() else RouteNameView()).createView(AnkoContext.create(activity, layout))
        container.addView(view)
        return view
    }
}
