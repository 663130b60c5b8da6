/*
 * Shows a list of tickets in a RecyclerView, building each row in code with Anko and filling it
 * from a Ticket. onCreateViewHolder builds a row through AdapterUI, the holder looks up that row's
 * views by the ids AdapterUI assigns, and onBindViewHolder writes one Ticket from the shared
 * tickets list into them. A ticket whose mark is not "1" gets a plain price button, while mark "1"
 * switches the button style, shows a start time and remaining count, and disables the button at
 * zero. Taps on the button or the whole row go to the ItemClick passed to the constructor.
 */
package com.rallatia.custombus.CustombusLayout

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rallatia.custombus.CustombusDataManagement.Ticket
import com.rallatia.custombus.R

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout

class CustombusTicketListAdapter(
    context: Context,
    itemClick: ItemClick
) : RecyclerView.Adapter<CustombusTicketListAdapter.CustombusTicketListHolder>() {
    /**
     * The only data source for getItemCount and onBindViewHolder. This adapter never calls a
     * notify method, so whoever changes this list must notify the adapter before the RecyclerView
     * shows the change.
     */
    val tickets = ArrayList<Ticket>()
    /**
     * Read only in onCreateViewHolder, where it becomes the context of every row built by
     * AdapterUI.
     */
    var context: Context = context
    var itemClick: ItemClick = itemClick

    /**
     * Receives the Ticket behind a row when its button or its row is tapped; onBindViewHolder
     * wires both taps to the same call.
     */
    interface ItemClick {

        fun OnItemClick(ticket: Ticket)
    }

    /**
     * AnkoContext.create gets false for attaching, so the built row is not added to parent here;
     * the RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustombusTicketListHolder {
        return CustombusTicketListHolder(
            AdapterUI().createView(
                AnkoContext.create(context, parent, false)
            )
        )
    }

    override fun getItemCount(): Int {
        return tickets.size
    }

    /**
     * Holders are recycled, so each branch below sets the button text, enabled state and
     * background, plus the visibility of time and yupiao, overwriting whatever a previous ticket
     * left. A change that sets one of these in only one branch would leak state between rows.
     */
    override fun onBindViewHolder(holder: CustombusTicketListHolder, position: Int) {
        val item = tickets[position]
        holder.start.text = item.startAddress
        holder.end.text = item.endAddress
        holder.line.text = item.lineName
        // Any mark other than "1", including null, takes this branch. With a price of 15 the
        // button reads "15元购票".
        if (item.mark != "1") {
            holder.pay.text = "${item.price}元购票"
            holder.pay.isEnabled = true
            holder.pay.setBackgroundResource(R.drawable.custombus_small_button_bg)
            // The time text is not cleared here; the view is just hidden, so its old text from a
            // recycled row stays but is not shown.
            holder.time.visibility = View.GONE
            holder.yupiao.visibility = View.GONE
        } else {
            holder.pay.setBackgroundResource(R.drawable.custombus_small_button_bg2)
            // A surplusTicket of zero or below gives the sold-out label and a disabled button; 1
            // or more gives the price with the 元预购 suffix.
            if (item.surplusTicket <= 0) {
                holder.pay.text = "已售完"
                holder.pay.isEnabled = false
            } else {
                holder.pay.text = "${item.price}元预购"
                holder.pay.isEnabled = true
            }
            holder.time.visibility = View.VISIBLE
            holder.time.text = item.startTime
            holder.yupiao.visibility = View.VISIBLE
            // Only the count is wrapped in a font tag, so with surplusTicket 12 the line reads
            // 剩余12张票 with just 12 in the given color.
            holder.yupiao.text =
                Html.fromHtml("剩余<font color='#88c64c'>" + item.surplusTicket + "</font>张票")
        }

        // Both listeners are replaced on every bind and capture this item, so a recycled row
        // reports its current ticket. When pay is disabled its click does not fire, but a tap on
        // content1 still reports the sold-out ticket.
        holder.pay.setOnClickListener { itemClick.OnItemClick(item) }
        holder.content1.setOnClickListener { itemClick.OnItemClick(item) }
    }


    /**
     * Each lookup depends on the ids set in AdapterUI; changing an id there without changing it
     * here makes findViewById return null and fail on the non-null property.
     */
    inner class CustombusTicketListHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var line: TextView = itemView.findViewById(R.id.text1)
        var start: TextView = itemView.findViewById(R.id.text2)
        var end: TextView = itemView.findViewById(R.id.text3)
        var pay: TextView = itemView.findViewById(R.id.button)
        var time: TextView = itemView.findViewById(R.id.text4)
        var yupiao: TextView = itemView.findViewById(R.id.text5)
        /**
         * content1 is the root view of the row, so its listener covers taps anywhere outside the
         * button.
         */
        var content1: RelativeLayout = itemView.findViewById(R.id.content1)
    }

    /**
     * Builds one row; the ids assigned here are the contract that CustombusTicketListHolder relies
     * on.
     */
    inner class AdapterUI : AnkoComponent<ViewGroup> {

        override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
            relativeLayout {
                id = R.id.content1
                backgroundColorResource = R.color.custombus_white
                // The card and the row inside it both carry 15dp side margins and 5dp top and
                // bottom margins, so the text sits 30dp in from each side edge of the row and 10dp
                // below its top.
                cardView { //第一层
                    cardElevation = 5f
                    radius = 5f
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        // With width 0 and weight 1 this text column takes all width the
                        // wrap-width button column leaves, so long addresses wrap instead of
                        // pushing the button off the row.
                        verticalLayout {//第二层
                            textView {
                                id = R.id.text1
                                textColorResource = R.color.bus_blue
                                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                textSizeDimen = R.dimen.font_middle_small
                            }.lparams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT) {
                                bottomMargin = dip(5)
                            }

                            textView {
                                id = R.id.text2
                                textColorResource = R.color.black
                                textSizeDimen = R.dimen.font_middle_small
                                // The start and end rows show an icon on the left, spaced 5dp from
                                // the text by compoundDrawablePadding.
                                setCompoundDrawablesWithIntrinsicBounds(
                                    resources.getDrawable(
                                        R.mipmap.custombus_start_dra
                                    ), null, null, null
                                )
                                compoundDrawablePadding = dip(5)
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            textView {
                                id = R.id.text3
                                textColorResource = R.color.black
                                textSizeDimen = R.dimen.font_middle_small
                                setCompoundDrawablesWithIntrinsicBounds(
                                    resources.getDrawable(
                                        R.mipmap.custombus_end
                                    ), null, null, null
                                )
                                compoundDrawablePadding = dip(5)
                                gravity = Gravity.CENTER_VERTICAL
                            }.lparams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ) { topMargin = dip(3) }

                            textView {
                                id = R.id.text4
                                textColorResource = R.color.black
                                textSizeDimen = R.dimen.font_middle_small
                                setCompoundDrawablesWithIntrinsicBounds(
                                    resources.getDrawable(
                                        R.mipmap.custombus_time
                                    ), null, null, null
                                )
                                compoundDrawablePadding = dip(5)
                                gravity = Gravity.CENTER_VERTICAL
                                // Hidden by default; onBindViewHolder shows it only for mark "1".
                                visibility = View.GONE
                            }.lparams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ) { topMargin = dip(3) }
                        }.lparams {
                            weight = 1f
                            width = 0
                            height = LinearLayout.LayoutParams.WRAP_CONTENT
                        }


                        // Its height is MATCH_PARENT below, so it spans the height of the text
                        // column and the button can be centered against it.
                        relativeLayout {//第三层
                            textView("购票") {
                                id = R.id.button
                                textSizeDimen = R.dimen.font_small
                                textColorResource = R.color.custombus_text_white
                                topPadding = dip(3)
                                bottomPadding = dip(3)
                                leftPadding = dip(7)
                                rightPadding = dip(7)
                                setBackgroundResource(R.drawable.custombus_small_button_bg)
                            }.lparams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            ) {
                                width = RelativeLayout.LayoutParams.WRAP_CONTENT
                                height = RelativeLayout.LayoutParams.WRAP_CONTENT
                                // CENTER_IN_PARENT keeps the button centered vertically, and
                                // yupiao is placed below it by id, so the pair stays linked when
                                // yupiao appears.
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }

                            textView {
                                id = R.id.text5
                                textColorResource = R.color.black
                                textSizeDimen = R.dimen.font_small
                                compoundDrawablePadding = dip(5)
                                gravity = Gravity.CENTER_VERTICAL
                                // Hidden until onBindViewHolder shows the remaining count for mark
                                // "1" tickets.
                                visibility = View.GONE
                            }.lparams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            ) {
                                topMargin = dip(3)
                                addRule(RelativeLayout.BELOW, R.id.button)
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                            }
                        }.lparams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ) {
                            width = RelativeLayout.LayoutParams.WRAP_CONTENT
                            height = RelativeLayout.LayoutParams.MATCH_PARENT
                        }
                    }.lparams {
                        // MATCH_PARENT and WRAP_CONTENT are plain constants that all LayoutParams
                        // classes share, so using the FrameLayout ones for these children works
                        // the same.
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                        height = FrameLayout.LayoutParams.WRAP_CONTENT
                        topMargin = dip(5)
                        bottomMargin = dip(5)
                        leftMargin = dip(15)
                        rightMargin = dip(15)
                    }
                }.lparams {
                    // These margins put the card 15dp from each side of the row and 5dp from its
                    // top and bottom.
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                    topMargin = dip(5)
                    bottomMargin = dip(5)
                    leftMargin = dip(15)
                    rightMargin = dip(15)
                }
            }


        }

    }


}
