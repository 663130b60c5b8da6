/*
 * Builds a centred vertical layout holding one card with elevation and rounded corners, and inside
 * it an edit text where the user types a route name, shown with a hint when empty. The component
 * keeps no reference to the views it creates. The ids on the card and the field are the only way
 * to reach them after inflation.
 */
package com.rallatia.custombus.CustombusUtil

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.rallatia.custombus.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.editText
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

//自定义路线名UI
class RouteNameView : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View =
            with(ui) {
                verticalLayout {
                    gravity= Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    cardView {
                        cardElevation=5f
                        radius=5f
                        id=R.id.cardview3
                        editText {
                            // Other code has to look the field up by this id to read the entered
                            // route, so the id must stay unique in the hierarchy it is added to.
                            id = R.id.editview
                            // getDimension gives a float that toInt truncates. dimen() in StartEndView
                            // rounds to whole pixels, so the two can differ by one pixel, for
                            // example 27.5 becomes 27 here but 28 there.
                            var deminsion = resources.getDimension(R.dimen._10dip_xxhdpi).toInt()
                            setPadding(deminsion, deminsion, deminsion, deminsion)
                            backgroundColorResource = R.color.custombus_white
                            hint = "请输入线路"
                            // font_middle is the same size resource used by the start and end
                            // fields, so all three inputs render text at one size.
                            textSizeDimen=R.dimen.font_middle
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                    }.lparams{
                        width=matchParent
                        height= wrapContent

                        // These are the same 5 and 15 pixel-rounded margins used on the cards in
                        // StartEndView, so the cards share spacing. Each value is converted to
                        // whole pixels separately.
                        topMargin=dimen(R.dimen._5dip_xxhdpi)
                        leftMargin=dimen(R.dimen._15dip_xxhdpi)
                        rightMargin=dimen(R.dimen._15dip_xxhdpi)
                        bottomMargin=dimen(R.dimen._5dip_xxhdpi)
                    }
                }
            }
}
