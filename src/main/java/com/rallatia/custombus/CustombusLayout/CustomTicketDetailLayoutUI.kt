/*
 * Builds, in code with Anko's view DSL, the ticket detail screen for an owner of type
 * CustomTicketDetailLayout, which is both an Activity and the holder of the ticket being shown. A
 * full-width map sits under two cards: a summary card at the top and a hidden booking card pinned
 * to the bottom, where date, time, payment method and agreement are chosen. The widgets share no
 * fields; they find each other by resource id through the owner Activity, so every id set here is
 * part of the contract with the click handlers. Taps run in a fixed order. The first tap on the
 * bottom button reveals the booking card and disables the button. Ticking the agreement box
 * enables it again, and the next tap sends the collected values to the payment route.
 */
package com.rallatia.custombus.CustombusLayout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps.MapView
import com.jalveDex.BaseWebActivity
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.braterio.router_api.router.DRouter
import com.rallatia.custombus.R

import org.jetbrains.anko.*
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.listeners.onClick

/**
 * Holds no state of its own; everything it reads (ticket, showBottom) comes from the owner, and
 * everything it writes goes into the views it creates.
 */
class CustomTicketDetailLayoutUI : AnkoComponent<CustomTicketDetailLayout> {

    /**
     * Builds the whole tree once, as a vertical stack of toolbar, content area and bottom button,
     * and returns its root. It reads ui.owner.ticket while building, so the owner's ticket must
     * already be set before setContentView runs this, or the startTime and classes checks below
     * would fail.
     */
    override fun createView(ui: AnkoContext<CustomTicketDetailLayout>): View {
        val view = with(ui) {
            verticalLayout {

                // The toolbar is given zero insets and zero title margin on every side so the
                // title sits directly beside the back icon.
                toolbar {

                    title = "车票详情"
                    backgroundColorResource = R.color.main_blue
                    id = R.id.toolbar
                    setTitleTextAppearance(this@toolbar.context, R.style.Toolbar_TitleText)
                    setContentInsetStartWithNavigation(0)
                    setContentInsetsAbsolute(0, 0)
                    setContentInsetsRelative(0, 0)
                    titleMarginStart = 0
                    setNavigationIcon(R.drawable.common_back_white)
                    // Back navigation just finishes the owner Activity; nothing typed into the
                    // booking card is kept.
                    setNavigationOnClickListener {

                        ui.owner.finish()
                    }

                }

                // Takes all height left between the toolbar and the bottom button (height 0 plus
                // weight 1, set at the end of this block), and stacks the map and both cards as
                // overlapping layers.
                relativeLayout {
                    // The map is added at index 0 and matches the parent, so it stays the bottom
                    // layer and the two cards added after it draw on top of it.
                    ankoView({ MapView(it) }, 0) {
                        id = R.id.mapview
                    }.lparams {

                        width = matchParent
                        height = matchParent

                    }

                    // The summary card has no position rules, so RelativeLayout places it at the
                    // top-left; with match-parent width it spans the top edge of the map.
                    cardView {
                        id = R.id.content1
                        cardElevation = 10F

                        linearLayout {

                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            topPadding = dip(5)
                            backgroundColorResource = R.color.custombus_text_white
                            bottomPadding = dip(5)
                            leftPadding = dip(15)
                            rightPadding = dip(15)

                            // The left column holds the text1 to text4 lines. Its width of 0 with
                            // weight 1 lets it take whatever width the right-hand button column
                            // leaves over.
                            verticalLayout {
                                textView {
                                    id = R.id.text1
                                    textColorResource = R.color.bus_blue
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    textSizeDimen = R.dimen.font_middle_small
                                }.lparams {

                                    bottomMargin = dip(5)
                                }
                                textView {
                                    id = R.id.text2
                                    textColorResource = R.color.black
                                    textSizeDimen = R.dimen.font_middle_small
                                    // Each line carries a left icon, drawn at its intrinsic size,
                                    // with 5dp between icon and text; the start, end and time
                                    // lines differ only in the icon they use.
                                    setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.mipmap.custombus_start_dra), null, null, null)
                                    compoundDrawablePadding = dip(5)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                                textView {
                                    id = R.id.text3
                                    textColorResource = R.color.black
                                    textSizeDimen = R.dimen.font_middle_small
                                    setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.mipmap.custombus_end), null, null, null)
                                    compoundDrawablePadding = dip(5)
                                    gravity = Gravity.CENTER_VERTICAL
                                }.lparams {

                                    topMargin = dip(3)
                                }

                                textView {
                                    id = R.id.text4
                                    textColorResource = R.color.black
                                    textSizeDimen = R.dimen.font_middle_small
                                    setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.mipmap.custombus_time), null, null, null)
                                    compoundDrawablePadding = dip(5)
                                    gravity = Gravity.CENTER_VERTICAL
                                    // Starts hidden and takes no space; nothing in this method
                                    // ever makes it visible.
                                    visibility = View.GONE
                                }.lparams {

                                    topMargin = dip(3)
                                }
                            }.lparams(wrapContent, wrapContent) {

                                weight = 1F
                                width = 0
                            }

                            // The right column wraps its width but matches the row's height, so
                            // the centred button stays vertically centred however tall the left
                            // column grows.
                            relativeLayout {
                                textView {
                                    id = R.id.button
                                    textSizeDimen = R.dimen.font_middle
                                    textColorResource = R.color.black
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    topPadding = dip(3)
                                    bottomPadding = dip(3)
                                    leftPadding = dip(7)
                                    rightPadding = dip(7)
                                }.lparams {


                                    width = wrapContent
                                    height = wrapContent
                                    // Centring the button in the column is what lets text5 below
                                    // hang under it through the BELOW rule.
                                    addRule(RelativeLayout.CENTER_IN_PARENT)

                                }

                                textView {
                                    id = R.id.text5
                                    textColorResource = R.color.black
                                    textSizeDimen = R.dimen.font_small
                                    compoundDrawablePadding = dip(5)
                                    gravity = Gravity.CENTER_VERTICAL
                                    // Also starts hidden; while it is gone, RelativeLayout keeps
                                    // the button centred on its own.
                                    visibility = View.GONE
                                }.lparams {
                                    addRule(RelativeLayout.BELOW, R.id.button)
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    topMargin = dip(3)
                                }

                            }.lparams(wrapContent, wrapContent) {

                                width = wrapContent
                                height = matchParent
                            }
                        }.lparams(wrapContent, wrapContent) {

                            width = matchParent
                            height = wrapContent

                        }


                    }.lparams(matchParent, wrapContent) {

                        // The 5dp bottom margin leaves room under the card for its 10 elevation
                        // shadow.
                        bottomMargin = dip(5)
                    }



                    // The booking card carries a higher elevation (15 against 10), so if the two
                    // cards ever overlap it draws its shadow above the summary card.
                    cardView {
                        id = R.id.content2
                        cardElevation = 15F
                        // Starts gone; only the bottom button's first tap shows it, and that tap
                        // is also what decides which branch later taps take.
                        visibility = View.GONE
                        linearLayout {
                            backgroundColorResource = R.color.custombus_white
                            orientation = LinearLayout.VERTICAL
                            linearLayout {

                                // Tapping the date row opens the date picker route only when the
                                // ticket's mark is not "1". Any result comes back to the owner
                                // under request code 100; this layout never writes value1 itself
                                // after creation.
                                onClick {
                                    if (!(ui.owner.ticket.mark == "1")) {
                                        DRouter.navigator("/custombus/ChooseData")
                                                .navigateForResult(ui.owner, 100)
                                    }
                                }
                                bottomPadding = dip(10)
                                topPadding = dip(10)
                                leftPadding = dip(15)
                                rightPadding = dip(15)
                                backgroundColorResource = R.color.white
                                orientation = LinearLayout.HORIZONTAL

                                textView {


                                    textColorResource = R.color.bus_black
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    text = "出发日期"
                                    textSizeDimen = R.dimen.font_middle

                                }.lparams {
                                    width = dip(0)
                                    height = wrapContent
                                    weight = 1F
                                }
                                textView {
                                    id = R.id.value1
                                    textColorResource = R.color.bus_black

                                    hint = "点击选择出发日期"
                                    textSizeDimen = R.dimen.font_middle
                                    // Prefills with the first space-separated token of startTime,
                                    // so a value of "d t" shows "d". An empty startTime leaves the
                                    // hint showing, and the time row treats that as no date.
                                    if (ui.owner.ticket.startTime.isNotEmpty()) {
                                        text = ui.owner.ticket.startTime.split(" ")[0]
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent}
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }
                            // A 1dp divider, inset 15dp on the left only, separates the date and
                            // time rows.
                            view {
                                backgroundColorResource = R.color.bus_line
                            }.lparams {

                                width = matchParent
                                height = dip(1)
                                leftMargin = dip(15)

                            }
                            linearLayout {

                                // Reads the date straight from the value1 view, so a date the
                                // owner placed there after a picker result is picked up too. The
                                // hint is not part of text, which means an unset date counts as
                                // empty here.
                                onClick {
                                    val text = ((ui.owner as Activity).findViewById<View>(R.id.value1) as
                                            TextView).text
                                  // Without a date the tap stops here with a toast. The time
                                  // picker is never opened for an empty goOutDate, even when mark
                                  // is "1".
                                  if (TextUtils.isEmpty(text)){
                                      CommonUtil.showToast(ui.ctx,"请选择日期")
                                      return@onClick
                                  }
                                    // The same mark check as the date row. When it passes, the
                                    // line number, the chosen date and the mark go to the time
                                    // picker, and the result comes back under request code 200.
                                    if (!(ui.owner.ticket.mark == "1")) {
                                        DRouter.navigator("/custombus/ChooseTime")
                                                .withString("lineNumber", ui.owner.ticket.lineNumber)
                                                .withString("goOutDate", text.toString())
                                                .withString("mark", ui.owner.ticket.mark)
                                                .navigateForResult(ui.owner, 200)
                                    }
                                }
                                bottomPadding = dip(10)
                                topPadding = dip(10)
                                leftPadding = dip(15)
                                rightPadding = dip(15)
                                backgroundColorResource = R.color.white
                                orientation = LinearLayout.HORIZONTAL
                                textView {


                                    textColorResource = R.color.bus_black
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    text = "出发时间"
                                    textSizeDimen = R.dimen.font_middle
                                }.lparams {
                                    width = dip(0)
                                    height = wrapContent
                                    weight = 1F
                                }
                                textView {
                                    id = R.id.value2
                                    textColorResource = R.color.bus_black
                                    hint = "点击选择出发时间"
                                    // Prefilled from the ticket's classes when it is not empty;
                                    // otherwise the hint shows and value2 reads as empty when the
                                    // payment bundle is built.
                                    if (ui.owner.ticket.classes.isNotEmpty()) {
                                        text = ui.owner.ticket.classes
                                    }
                                    textSizeDimen = R.dimen.font_middle
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent}}.lparams {
                                width = matchParent
                                height = wrapContent}
                            // A grey section header placed 10dp below the time row; it takes no
                            // taps.
                            textView {
                                text = "支付方式"
                                textColorResource = R.color.bus_black
                                textSizeDimen = R.dimen.font_middle
                                backgroundColorResource = R.color.custombus_text_gray
                                leftPadding = dip(10)
                                topPadding = dip(5)
                                bottomPadding = dip(5)
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                topMargin = dip(10)
                            }
                            // The first payment option. Its id is read on the bottom button's
                            // second tap to decide payType.
                            checkedTextView {
                                id = R.id.checkedTextView1
                                bottomPadding = dip(10)
                                topPadding = dip(10)
                                leftPadding = dip(15)
                                rightPadding = dip(15)
                                gravity = Gravity.CENTER_VERTICAL
                                backgroundColorResource = R.color.white
                                textColorResource = R.color.bus_black
                                compoundDrawablePadding = dip(7)
                                setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.mipmap.custom_weixin), null, null, null)
                                checkMarkDrawableResource = R.drawable.custombus_check_select
                                text = "微信"
                                // Starts checked so that exactly one payment option is selected
                                // from the start; the two click handlers keep it at exactly one.
                                isChecked = true
                                textSizeDimen = R.dimen.font_middle
                                // Always unchecks the other option, then checks this one. A repeat
                                // tap changes nothing, so the pair never ends up with both or
                                // neither checked.
                                onClick {
                                    (ui.owner as Activity).findViewById<CheckedTextView>(R.id.checkedTextView2).isChecked = false
                                    ((ui.owner as Activity).findViewById<CheckedTextView>(R.id.checkedTextView1)).isChecked = true
                                }
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }
                            checkedTextView {
                                id = R.id.checkedTextView2
                                bottomPadding = dip(10)
                                topPadding = dip(10)
                                leftPadding = dip(15)
                                rightPadding = dip(15)
                                gravity = Gravity.CENTER_VERTICAL
                                backgroundColorResource = R.color.white
                                textColorResource = R.color.bus_black
                                compoundDrawablePadding = dip(7)
                                setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(R.mipmap.custom_zhifubao), null, null, null)
                                text = "支付宝"
                                checkMarkDrawableResource = R.drawable.custombus_check_select
                                textSizeDimen = R.dimen.font_middle
                                // A mirror of the first option's handler, with the two ids
                                // swapped.
                                onClick {
                                    (ui.owner as Activity).findViewById<CheckedTextView>(R.id.checkedTextView1).isChecked = false
                                    (ui.owner as Activity).findViewById<CheckedTextView>(R.id.checkedTextView2).isChecked = true
                                }
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }
                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL
                                // The agreement checkbox gates payment. The bottom button handler
                                // resets it to unchecked whenever it reveals the booking card.
                                checkBox {
                                    id = R.id.checkBox
                                    setButtonDrawable(R.drawable.custombus_check_fu)
                                    // Enables the bottom button exactly while the box is ticked.
                                    // Android does not deliver clicks to a disabled view, so
                                    // unticking blocks the payment tap.
                                    setOnCheckedChangeListener { buttonView, isChecked ->
                                        if (isChecked){
                                            (ui.owner as Activity).findViewById<FrameLayout>(R.id.bottombutton).isEnabled=true
                                        }else{
                                            (ui.owner as Activity).findViewById<FrameLayout>(R.id.bottombutton).isEnabled=false

                                        }
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    margin = dimen(R.dimen._5dip_xxhdpi)
                                }
                                // The agreement label; it is held in a local only so that the text
                                // assignment below can use it.
                                val agreement = "《定制公交用户服务协议及使用须知》"

                                textView {

                                    textSizeDimen = R.dimen.font_middle_small
                                    textColorResource = R.color.bus_red
                                    paint.flags = Paint.UNDERLINE_TEXT_FLAG
                                    // Tapping the underlined label opens BaseWebActivity with a
                                    // title extra and a url extra. The url is WebUtil.newUrl with
                                    // a fixed page path appended, so it depends on whatever base
                                    // newUrl holds at tap time.
                                    onClick {
                                        var intent = Intent(ui.owner as Context, (BaseWebActivity::class.java))
                                        intent.putExtra("title", "协议明细")
                                        intent.putExtra("url", WebUtil.newUrl + "img/newridbull.html")
                                        ui.owner.startActivity(intent)
                                    }
                                    text = agreement
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent

                                    margin = dip(5)
                                }
                            }.lparams {

                                gravity = Gravity.CENTER
                                width = wrapContent
                                height = wrapContent
                            }


                        }.lparams(wrapContent, wrapContent) {

                            width = matchParent
                            height = wrapContent

                        }


                    }.lparams {
                        // Pinned to the bottom of the content area, so the booking card rises from
                        // above the bottom button and covers the lower part of the map.
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        width = matchParent
                        height = wrapContent
                        topMargin = dip(10)
                    }
                }.lparams {
                    width = matchParent
                    // A height of 0 with weight 1 makes this area absorb all space the toolbar and
                    // bottom button leave. Without it, a match-parent map would push the button
                    // off screen.
                    height = dip(0)
                    weight = 1F
                }




                // Acts as both the reveal button and the pay button. Its enabled flag is toggled
                // by the agreement checkbox and by the reveal branch below.
                frameLayout {
                    id = R.id.bottombutton
                    backgroundResource = R.drawable.custombus_fragment
                    textView {
                        padding = dip(10)
                        id = R.id.buttontext
                        textSizeDimen = R.dimen.font_big
                        text = "去支付"
                        textColorResource = R.color.white
                        backgroundColorResource = R.color.transparent
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        gravity = Gravity.CENTER
                    }
                    // Each tap builds a throwaway listener and calls it at once with the tapped
                    // view, so the logic below runs exactly once per tap.
                    onClick {
                        val fu = object : View.OnClickListener{
                            override fun onClick(v: View?) {

                                var frame = this@verticalLayout.findViewById<View>(R.id.content2)
                                // Branches on the booking card's visibility. When it is hidden
                                // (the else branch), the tap shows it, plays the owner's
                                // showBottom animation, unticks the agreement and disables this
                                // button, so the user must tick the box again before a second tap
                                // can reach the payment branch.
                                if (frame.visibility==View.VISIBLE){


                                    var bundle = Bundle()
                                    // The ticket goes in as a Serializable, so its class must
                                    // implement Serializable or putSerializable will not compile.
                                    bundle.putSerializable("ticket",ui.owner.ticket)
                                    var  data = (ui.owner as Activity).findViewById<View>(R.id.value1) as TextView

                                    // The date and time are passed as currently displayed text. If
                                    // either was never chosen or prefilled, an empty string is
                                    // sent; neither is checked for emptiness on this path.
                                    bundle.putString("goOutDate",data.text.toString())
                                    var  classes = (ui.owner as Activity).findViewById<View>(R.id.value2) as TextView
                                    bundle.putString("classes",classes.text.toString())
                                    var  pay1 = (ui.owner as Activity).findViewById<View>(R.id.checkedTextView1) as CheckedTextView

                                    // Payment option one maps to payType 1 and option two to
                                    // payType 0. The click handlers keep exactly one checked, so
                                    // one of the two puts always runs.
                                    if(pay1.isChecked){

                                        bundle.putInt("payType",1)
                                    }else{
                                        var  pay2 = (ui.owner as Activity).findViewById<View>(R.id.checkedTextView2) as CheckedTextView
                                        if (pay2.isChecked){
                                            bundle.putInt("payType",0)
                                        }
                                    }

                                    // Hands the bundle to the "custombus"/"custombuspayTicket"
                                    // route with the owner as extra. The booking card stays
                                    // visible, so a further tap routes again with the same values.
                                    DRouter.router("custombus","custombuspayTicket").setParams(bundle).extra(ui.owner).route()
                                }else{
                                    (ui.owner as Activity).findViewById<View>(R.id.content2).visibility = View.VISIBLE
                                    (ui.owner as Activity).findViewById<View>(R.id.content2).startAnimation(ui.owner.showBottom)
                                    ((ui.owner as Activity).findViewById<View>(R.id.checkBox) as CheckBox).isChecked=false
                                    ((ui.owner as Activity).findViewById<View>(R.id.bottombutton) as FrameLayout).isEnabled=false

                                }
                            }
                        }
                        fu.onClick(it)
                    }

                }.lparams {
                    width = matchParent
                    height = wrapContent
                }


            }
        }
        // Returns the root vertical layout; the owner's Activity is expected to install it, after
        // which the id lookups above resolve.
        return view
    }



}
