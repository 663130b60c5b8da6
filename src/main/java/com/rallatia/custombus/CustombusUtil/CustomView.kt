/*
 * Builds the app's reusable Android views with the Anko DSL, where each builder adds what it
 * creates to the ViewManager it is called on. The five one-line wrappers give custom views the
 * same DSL form as Anko's own builders. searchToggleView stacks a scrollable TabLayout, a two-page
 * pager and a tinted card button in a vertical layout. The card part is repeated in createButton
 * with caller text, while createButtonFull and createTopHeader build a framed bottom button and a
 * header bar.
 */
package com.rallatia.custombus.CustombusUtil

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.rallatia.custombus.R
import com.youth.banner.Banner

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout

import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.tabLayout

/**
 * Theme 0 means no extra theme wrapper. ankoView builds the view from the given constructor, runs
 * init on it, and adds it to the receiver.
 */
inline fun ViewManager.mapview(init: MapView.() -> Unit) = ankoView(::MapView, 0, init)
inline fun ViewManager.lottie(init: LottieAnimationView.() -> Unit) =  ankoView(::LottieAnimationView, 0, init)
inline fun ViewManager.smoothRefreshLayout(init: SmoothRefreshLayout.() -> Unit) =  ankoView(::SmoothRefreshLayout, 0, init)
inline fun ViewManager.wrapContentHeightViewPager(init: WrapContentHeightViewPager.() -> Unit) =  ankoView(::WrapContentHeightViewPager, 0, init)
inline fun ViewManager.banner(init: Banner.() -> Unit) = ankoView(::Banner, 0, init)

/**
 * ctx resolves the button tint and supplies the context for the pager pages. buttonClick is
 * attached to the card at the bottom, and the outer vertical layout is returned.
 */
fun ViewManager.searchToggleView(ctx:Activity, buttonClick: View.OnClickListener): View = verticalLayout {
    gravity = Gravity.CENTER_HORIZONTAL
    tabLayout {
        id = R.id.tablayout
        //设置tablayoutd的颜色
        setTabTextColors(context.resources.getColor(R.color.black), context.resources.getColor(R.color.bus_blue))
        //设置下划线的颜色
        setSelectedTabIndicatorColor(context.resources.getColor(R.color.bus_blue))

        // In scrollable mode each tab keeps its own width and the strip scrolls, instead of the
        // tabs being squeezed to fit.
        setTabMode(TabLayout.MODE_SCROLLABLE)

    }.lparams(wrapContent, wrapContent) {
        width = wrapContent
        height = wrapContent
    }

    wrapContentHeightViewPager{
        id= R.id.viewpager
        // Each page is built fresh in instantiateItem, and the page view itself is returned as its
        // key object.
        adapter = object:PagerAdapter(){

            override fun isViewFromObject(p0: View, p1: Any): Boolean {
                // Because instantiateItem returns the page view as its key, an identity check is
                // enough to match a page to its view.
                return p0 == p1
            }
            // Must match the branches below. Any position other than 0 gets RouteNameView and the second
            // title.
            override fun getCount(): Int {
                return 2
            }
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                if (position == 0) {

                    // attachToParent is false so that createView does not add the view. The
                    // addView call below then adds it exactly once, which the pager needs before
                    // the page can show.
                    val view = StartEndView().createView(AnkoContext.create(ctx, container, false))
                    view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        // The first page fills the width but wraps its height, while the other
                        // page below matches the parent in both directions.
                        width=matchParent
                        height = wrapContent
                    }

                    container.addView(view)

                    return view
                }
                else {
                    val view = RouteNameView().createView(AnkoContext.create(ctx, container, false))
                    view.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width=matchParent
                        height = matchParent
                    }

                    container.addView(view)
                    return view
                }
            }
            // Titles follow the same split as instantiateItem: position 0 gets the first title and
            // every other position gets the second.
            override fun getPageTitle(position: Int): CharSequence {

                if (position == 0){
                    return "地点查询"
                }else{
                    return "路线查询"
                }

            }

        }
    }.lparams(width = wrapContent,height = wrapContent){
        width= matchParent
        height= wrapContent

    }

    cardView {
        // This tints the card's current background. On API 21 and later, setBackgroundResource
        // then replaces that background with the ripple drawable, so the tint stays only on older
        // versions.
        background.setColorFilter(ContextCompat.getColor(ctx, R.color.bus_blue), PorterDuff.Mode.SRC_ATOP)

        cardElevation = 5f

        radius = 5f

        if (Build.VERSION.SDK_INT >= 21) {
            setBackgroundResource(R.drawable.custom_button_ripple)
        }


        textView {

            textSizeDimen = R.dimen.font_middle
            this.text = "查 询"
            textColorResource = R.color.white

            padding = dip(10)
            // A transparent text background keeps the card's color visible behind the label.
            backgroundColorResource = R.color.transparent
        }.lparams(width = wrapContent, height = wrapContent){
            width= wrapContent
            height = wrapContent
            gravity = Gravity.CENTER
        }

        // The listener sits on the card. The TextView sets no listener, so touches on the label
        // reach the card.
        setOnClickListener(buttonClick)

    }.lparams(width = wrapContent, height = wrapContent) {
        width= matchParent
        height = wrapContent
        topMargin = dip(5)
        leftMargin = dip(15)
        rightMargin = dip(15)
        bottomMargin = dip(5)

    }
}

/**
 * Builds the same card as searchToggleView but with the caller's label. Here context is the label
 * string and ctx is the Context used for the tint color.
 */
fun ViewManager.createButton(ctx:Context, context: String, buttonClick: View.OnClickListener): CardView {
    return cardView {

        background.setColorFilter(ContextCompat.getColor(ctx, R.color.bus_blue), PorterDuff.Mode.SRC_ATOP)

        cardElevation = 5f

        radius = 5f

        if (Build.VERSION.SDK_INT >= 21) {
            setBackgroundResource(R.drawable.custom_button_ripple)
        }


        textView {

            textSizeDimen = R.dimen.font_middle
            this.text = context
            textColorResource = R.color.white

            padding = dip(10)
            backgroundColorResource = R.color.transparent
        }.lparams(width = wrapContent, height = wrapContent){
            width= wrapContent
            height = wrapContent
            gravity = Gravity.CENTER
        }

        setOnClickListener(buttonClick)

    }
}

fun ViewManager.createButtonFull(ctx:Context, context: String, buttonClick: View.OnClickListener): FrameLayout {
    return frameLayout {
        // The fixed ids on the frame and its label let other code find this button later, for
        // example to change the text.
        id = R.id.bottombutton
        backgroundResource = R.drawable.custombus_fragment

        textView {
            id = R.id.buttontext
            textSizeDimen = R.dimen.font_big
            this.text = context
            textColorResource = R.color.white

            padding = dip(10)
            backgroundColorResource = R.color.transparent
        }.lparams(width = wrapContent, height = wrapContent){
            width= wrapContent
            height = wrapContent
            gravity = Gravity.CENTER
        }

        setOnClickListener(buttonClick)

    }
}

/**
 * With no RelativeLayout rules set, both children are placed at the top-left corner. The header
 * text is blank and the back icon has no click handler in this code.
 */
fun ViewManager.createTopHeader(): View {
    return relativeLayout {
        backgroundColorResource = R.color.bus_top_blue
        textView {
            textColorResource = R.color.bus_white
            textSizeDimen = R.dimen.font_super_big
        }.lparams(width = matchParent) {

        }
        imageView {
            imageResource = R.drawable.common_back_white
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

}
