/*
 * Shows a list of AMap POI search results in a RecyclerView, with each row built in code through
 * Anko instead of an XML layout. onCreateViewHolder builds a row from AdapterUI, and the view
 * holder looks up the row's text1 and text2 views once. onBindViewHolder fills those views with a
 * POI's title and snippet and sends taps on the row's outer layout to the ItemClick callback. The
 * pois list may be null, in which case the adapter reports zero rows.
 */
package com.rallatia.custombus.CustombusLayout

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.rallatia.custombus.R

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CustomBusSelectLoaclAdapter(var context: Context,var pois: ArrayList<PoiItem>?,var itemClick: ItemClick) : RecyclerView.Adapter<CustomBusSelectLoaclAdapter.CustomBusSelectViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBusSelectViewHolder {
        return CustomBusSelectViewHolder(AdapterUI().createView(AnkoContext.create(context,parent)))
    }

    /**
     * A null list counts as zero rows, so the non-null assertion in onBindViewHolder is only
     * reached for positions below the current list size.
     */
    override fun getItemCount(): Int= pois?.size?:0

    override fun onBindViewHolder(holder: CustomBusSelectViewHolder, position: Int) {
         val poiItem:PoiItem= pois!![position]
         holder.local.text = poiItem.title
         holder.localDetail.text = poiItem.snippet
         // A new listener is set on every bind and replaces the one from the holder's previous
         // position, so a recycled row always reports the POI it now shows.
         holder.itemView.findViewById<LinearLayout>(R.id.item).setOnClickListener { itemClick.OnItemClick(poiItem) }
    }

    /**
     * Both TextViews are looked up once per created row, so binding does not search the view tree
     * again.
     */
    inner  class CustomBusSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       var local:TextView= itemView.findViewById(R.id.text1)
       var localDetail:TextView= itemView.findViewById(R.id.text2)
    }
    inner class AdapterUI : AnkoComponent<ViewGroup> {
        override fun createView(ui: AnkoContext<ViewGroup>): View =ui.apply {
            linearLayout {
               // onBindViewHolder finds the row by this id to attach its click listener, which
               // makes the whole row the tap area.
               id=R.id.item
               orientation=LinearLayout.VERTICAL
               // The ripple background is only set from Lollipop on, and older devices keep the
               // layout's default background.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                   setBackgroundResource(R.drawable.custom_ripple)
               }
               linearLayout {
                   orientation=LinearLayout.HORIZONTAL
                   linearLayout {
                       orientation = LinearLayout.VERTICAL
                       topPadding=dip(5)
                       bottomPadding=dip(5)
                       leftPadding=dip(10)
                       rightPadding=dip(10)
                       textView {
                           id = R.id.text1
                           textSizeDimen = R.dimen.font_big
                           textColorResource = R.color.black
                       }.lparams {
                           width=matchParent
                           height=wrapContent
                       }
                       textView {
                           id = R.id.text2
                           textSizeDimen=R.dimen.font_middle_small
                           textColorResource = R.color.bus_text_gray
                       }.lparams {
                           width=matchParent
                           height=wrapContent
                           topMargin=dip(5)
                       }
                   }.lparams {
                       width=matchParent
                       height=wrapContent
                   }
               }.lparams {
                   width=matchParent
                   height=wrapContent
               }
               // Thin divider under each row, indented 10dip on the left to line up with the text
               // padding; on a screen with density 2.0, dip(0.5F) gives 1 pixel.
               view {
                   backgroundColorResource=R.color.bus_line_color
               }.lparams {
                   width=matchParent
                   height= dip(0.5F)
                   leftMargin= dip(10)
               }
           }

        }.view
    }
    /**
     * The callback receives the bound PoiItem itself rather than its adapter position.
     */
    interface  ItemClick{
        fun  OnItemClick(poiItem: PoiItem):Unit
    }
}
