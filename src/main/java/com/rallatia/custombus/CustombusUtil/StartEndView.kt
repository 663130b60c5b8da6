/*
 * Builds a horizontal row with a swap icon on the left and a column of two cards on the right, one
 * for the start point and one for the end point. Each card shows a single-line, non-editable text
 * view with a clear icon laid over its right end. All click handlers find the text views again by
 * id through the owner ViewGroup instead of holding references. They therefore work on whichever
 * text1 and text2 that lookup returns first. Each field carries a tag alongside its text. Swap and
 * clear keep the two together: swap moves a tag with its text, and clear wipes the tag too.
 */
package com.rallatia.custombus.CustombusUtil

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.rallatia.custombus.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

//起点和终点UI
class StartEndView : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View =
            with(ui) {
                // The row centres the swap icon vertically against the two stacked cards.
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        imageResource = R.mipmap.custom_jiaohuan
                        // swap text and tag of the start and end fields
                        setOnClickListener {
                            // All four values are read before any write. Writing first would lose
                            // one side. For example, start "A" with tag a and end "B" with tag b
                            // becomes start "B" with b and end "A" with a. If either id is not
                            // found, findViewById returns null and reading tag throws.
                            var textView1_tag = owner.findViewById<TextView>(R.id.text1).tag
                            var textView2_tag = owner.findViewById<TextView>(R.id.text2).tag
                            var textView1 = owner.findViewById<TextView>(R.id.text1).text
                            var textView2 = owner.findViewById<TextView>(R.id.text2).text
                            owner.findViewById<TextView>(R.id.text1).text = textView2
                            owner.findViewById<TextView>(R.id.text1).tag = textView2_tag
                            owner.findViewById<TextView>(R.id.text2).text = textView1
                            owner.findViewById<TextView>(R.id.text2).tag = textView1_tag

                        }
                    }.lparams {
                        leftMargin=(this@linearLayout).dimen(R.dimen._10dip_xxhdpi)
                        width=wrapContent
                        width=wrapContent
                    }
                    // Width 0 with weight 1 in the lparams below makes this column take all row
                    // width left over after the icon and its margin.
                    verticalLayout {
                        cardView {
                            cardElevation=5f
                            radius=5f
                            id=R.id.cardview1
                            textView{
                                id=R.id.text1
                                var dimen5=this@cardView.dimen(R.dimen._5dip_xxhdpi)
                                setPadding(dimen5,dimen5,dimen5,dimen5)
                                singleLine=true
                                backgroundColorResource=R.color.custombus_white
                                hint="请选择起点"
                                textSizeDimen=R.dimen.font_middle
                                // This must come after setPadding, which would otherwise reset it.
                                // It widens the right inset so the text stops short of the clear
                                // icon, which sits over the same area.
                                rightPadding=this@cardView.dimen(R.dimen._10dip_xxhdpi)
                            }.lparams{
                                width= matchParent
                                height= wrapContent
                            }
                            // CardView stacks children like a FrameLayout, so this icon overlaps
                            // the right end of the text view rather than following it.
                            imageView {
                                var dimen5=this@cardView.dimen(R.dimen._5dip_xxhdpi)
                                setPadding(dimen5,dimen5,dimen5,dimen5)
                                imageResource=R.mipmap.custom_x
                                // Clearing sets empty text so the hint shows again, and nulls the
                                // tag so no stale value stays paired with a blank field.
                                setOnClickListener {
                                    owner.findViewById<TextView>(R.id.text1).text=""
                                    owner.findViewById<TextView>(R.id.text1).tag=null
                                }
                            }.lparams {
                                width=wrapContent
                                height=wrapContent
                                // The gravity is valid here because the card's children take
                                // FrameLayout parameters. RIGHT pins the icon to the end, and
                                // CENTER centres it vertically.
                                gravity= Gravity.RIGHT or Gravity.CENTER
                                rightMargin=dimen(R.dimen._5dip_xxhdpi)
                            }
                        }.lparams{
                            width= matchParent
                            height= wrapContent
                            // The first card has a 10 pixel top margin while the second has 5, so
                            // the gap above the pair is wider than the gap between them.
                            topMargin=dimen(R.dimen._10dip_xxhdpi)
                            leftMargin=dimen(R.dimen._15dip_xxhdpi)
                            rightMargin=dimen(R.dimen._15dip_xxhdpi)
                            bottomMargin=dimen(R.dimen._5dip_xxhdpi)
                        }
                        cardView {
                            cardElevation=5f
                            radius=5f
                            id=R.id.cardview2
                            textView{
                                id=R.id.text2
                                var dimen5=this@cardView.dimen(R.dimen._5dip_xxhdpi)
                                setPadding(dimen5,dimen5,dimen5,dimen5)
                                backgroundColorResource=R.color.custombus_white
                                hint="请选择终点"
                                singleLine=true
                                textSizeDimen=R.dimen.font_middle
                                // Here dimen resolves on the text view rather than the card, but
                                // both use the same context, so the value matches the start field.
                                rightPadding=dimen(R.dimen._10dip_xxhdpi)
                            }.lparams{
                                width= matchParent
                                height= wrapContent
                            }
                            imageView {
                                var dimen5=this@cardView.dimen(R.dimen._5dip_xxhdpi)
                                setPadding(dimen5,dimen5,dimen5,dimen5)
                                imageResource=R.mipmap.custom_x
                                setOnClickListener {
                                    // This mirrors the start field's clear action for text2,
                                    // resetting both its text and its tag.
                                    owner.findViewById<TextView>(R.id.text2).text=""
                                    owner.findViewById<TextView>(R.id.text2).tag=null
                                }
                            }.lparams {
                                width=wrapContent
                                height=wrapContent
                                gravity= Gravity.RIGHT or Gravity.CENTER
                                rightMargin=dimen(R.dimen._5dip_xxhdpi)
                            }
                        }.lparams{
                            width= matchParent
                            height= wrapContent
                            topMargin=dimen(R.dimen._5dip_xxhdpi)
                            leftMargin=dimen(R.dimen._15dip_xxhdpi)
                            rightMargin=dimen(R.dimen._15dip_xxhdpi)
                            bottomMargin=dimen(R.dimen._5dip_xxhdpi)
                        }
                    }.lparams{
                        width=0
                        height= wrapContent
                        weight=1f
                    }
                }
            }
}
