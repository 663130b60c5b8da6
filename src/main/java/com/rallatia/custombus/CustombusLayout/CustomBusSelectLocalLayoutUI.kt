/*
 * Builds the view tree for CustomBusSelectLocalLayout with the Anko DSL, so no XML layout is
 * involved. Under a toolbar whose back arrow finishes the owning activity, a weighted column
 * splits into a map area and a list area. The map area stacks a MapView over a thin gray strip,
 * with a Lottie animation centered on top. The list area wraps a RecyclerView in a
 * SmoothRefreshLayout, with a looping loader animation centered over it. Every view that matters
 * gets an id so it can be found with findViewById after setContentView. This layout only creates
 * the views and binds no data to them.
 */
package com.rallatia.custombus.CustombusLayout

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.MapView
import com.rallatia.custombus.R

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

class CustomBusSelectLocalLayoutUI : AnkoComponent<CustomBusSelectLocalLayout> {
    /**
     * with(ui) makes the AnkoContext the receiver, so each builder below adds its view as a child
     * of the one around it; ui.owner is the activity that the back button finishes.
     */
    override fun createView(ui: AnkoContext<CustomBusSelectLocalLayout>): View = with(ui) {
        verticalLayout {
            toolbar {
                title = "地点选择"
                backgroundColorResource = R.color.main_blue
                id = R.id.toolbar
                setTitleTextAppearance(context, R.style.Toolbar_TitleText)
                // Zeroing the inset with navigation, both inset pairs and the title start margin
                // places the title directly after the back icon instead of at the toolbar's
                // default start offset.
                contentInsetStartWithNavigation = 0
                setContentInsetsAbsolute(0, 0)
                setContentInsetsRelative(0, 0)
                titleMarginStart = 0
                setNavigationIcon(R.drawable.common_back_white)
                setNavigationOnClickListener { ui.owner.finish() }

            }

            // Height 0 with weight 1 lets this column take all the vertical space the toolbar
            // leaves.
            linearLayout {
                orientation = LinearLayout.VERTICAL

                relativeLayout {
                    id = R.id.content1

                    linearLayout {
                        orientation = LinearLayout.VERTICAL

                        // ankoView with theme 0 inserts a view type that Anko has no builder for;
                        // height 0 and weight 1 give the map whatever height remains after the 5dp
                        // strip below it.
                        ankoView({ MapView(it) }, 0) {
                            id = R.id.mapview
                        }.lparams {
                            width = matchParent
                            height = 0
                            weight = 1f
                        }

                        linearLayout {
                            backgroundColorResource = R.color.layout_gray
                        }.lparams {
                            width = matchParent
                            height = dip(5)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent

                    }

                    // As a later child of the RelativeLayout, this animation is drawn above the
                    // map; a scale of 0.3 draws the composition at 30% of its size.
                    ankoView({ LottieAnimationView(it) }, 0) {
                        id = R.id.lottie
                        setAnimation("custom_local.json")
                        scale = 0.3F
                    }.lparams {
                        centerInParent()
                    }

                }.lparams {
                    width = matchParent
                    height = 0
                    // The weights 4 and 6 split the column between map and list, so 1000 px of
                    // height gives 400 px to the map area and 600 px to the list area.
                    weight = 4f
                }

                relativeLayout {
                    id = R.id.content2
                    ankoView({ SmoothRefreshLayout(it) }, 0) {
                        id = R.id.smoothRefreshLayout
                        setMode(2)

                        // Load-more is disabled here even though a ClassicFooter is attached just
                        // below.
                        setDisableLoadMore(true)
                        setFooterView(ClassicFooter(context))
                        // The RecyclerView is a child of the SmoothRefreshLayout, which is what
                        // makes its content pullable; LinearLayoutManager lays items out in a
                        // single vertical list.
                        recyclerView {
                            id = R.id.recyclerview
                            backgroundColorResource = R.color.white
                            layoutManager = LinearLayoutManager(context)

                        }.lparams {
                            width = matchParent
                            height = matchParent

                        }

                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    // This loader repeats without end at double speed and, being added after the
                    // refresh layout, draws on top of the list.
                    ankoView({ LottieAnimationView(it) }, 0) {
                        id = R.id.lottie1
                        setAnimation("custom_loader.json")
                        repeatCount = Animation.INFINITE

                        setSpeed(2F)
                        scale = 0.3F
                    }.lparams {
                        centerInParent()
                    }

                }.lparams {
                    width = matchParent
                    height = 0
                    weight = 6f
                }

            }.lparams {
                width = matchParent
                height = 0
                weight = 1f

            }
        }
    }

}
