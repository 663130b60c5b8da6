/*
 * Builds the custom-bus main screen in Anko code for its owning CustombusMainLayout. A frame at
 * the top stacks three layers: an image banner, a search card with three shortcut buttons that
 * overlaps the banner's lower edge, and a transparent toolbar. Below the frame, a pull-to-refresh
 * ticket list takes the rest of the height. The view code shares state with the owner: banner
 * clicks read the owner's list, and refreshes write the owner's pos and then call its
 * toSearchbyKey. Searches, shortcuts and ticket taps all leave the screen through DRouter paths,
 * which carry their arguments in a Bundle or as extras.
 */
package com.rallatia.custombus.CustombusLayout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.Appication.MyApplication
import com.amap.api.maps.model.LatLng
import com.jalveDex.BaseWebActivity
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.bumptech.glide.Glide
import com.braterio.router_api.router.DRouter
import com.google.android.material.tabs.TabLayout
import com.rallatia.custombus.CustombusDataManagement.BannerItem
import com.rallatia.custombus.CustombusDataManagement.Ticket
import com.rallatia.custombus.CustombusUtil.SearchTogglePagerAdapter
import com.rallatia.custombus.CustombusUtil.WrapContentHeightViewPager
import com.rallatia.custombus.R
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class CustombusMainLayoutUi : AnkoComponent<CustombusMainLayout> {

    /**
     * Everything is built inside one vertical layout. Its children are the fixed-height header
     * frame and a weighted refresh layout, and that order places the list under the header.
     */
    override fun createView(ui: AnkoContext<CustombusMainLayout>): View = with(ui) {
        verticalLayout {
            backgroundColorResource = R.color.custombus_white
            frameLayout {
                ankoView({ Banner(it) }, theme = 0) {
                    id = R.id.banner
                    setOnBannerListener(object :OnBannerListener{
                        override fun OnBannerClick(position: Int) {
                            // The position is used as an index into the owner's list, so that list
                            // must hold the items in the same order as the banner shows them.
                            // Items that are not BannerItem are ignored on click.
                            val link = ui.owner.list.get(position)
                            if(link is BannerItem){
                                val linkItem = link as BannerItem
                                // A banner whose linkUrl is empty does nothing when tapped.
                                // Otherwise the URL is passed under the "url" extra to
                                // BaseWebActivity, started from the owner activity.
                                if(!TextUtils.isEmpty(linkItem.linkUrl)){
                                    val intent = Intent(ui.owner,BaseWebActivity::class.java)
                                    intent.putExtra("url",linkItem.linkUrl)
                                    ui.owner.startActivity(intent)
                                }
                            }
                        }

                    })
                    setImageLoader(object :ImageLoader(){
                        // The banner loader accepts two kinds of path. A String is loaded as
                        // given. A BannerItem is loaded from WebUtil.ip joined with its imgUrl by
                        // a slash. Any other type leaves the ImageView untouched, and a null
                        // ImageView returns at once.
                        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                            if(imageView==null){
                                return
                            }

                            if(path is String){
                                // The same default banner image is used as the placeholder while
                                // loading and as the fallback on error, so a failed load still
                                // fills the slot.
                                Glide.with(ui.owner).load(path.toString()).placeholder(R.mipmap.custombus_banner_default).error(R.mipmap.custombus_banner_default).into(imageView)
                            }else if(path is BannerItem){
                                Glide.with(ui.owner).load(WebUtil.ip+"/"+path.imgUrl).placeholder(R.mipmap.custombus_banner_default).error(R.mipmap.custombus_banner_default).into(imageView)
                            }
                        }

                    })
                }.lparams(matchParent,0){
                    width = matchParent
                    // Banner height is 40% of the screen width. For example, a 1080 px wide screen
                    // gives 1080 × 0.4 = 432 px. The search card's top margin below repeats this
                    // calculation, so the two values must change together.
                    var scale  = MyApplication.getInstance().screenWidth.toDouble()*0.4
                    height = scale.toInt()
                }
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    cardView {
                        cardElevation = 10f
                        radius = 20f

                        // The owner is captured as an Activity here for the pager adapter and for
                        // the color lookup on the search button.
                        val owner: Activity = ui.owner

                        // Reads the search inputs of this card and opens the ticket search
                        var listener = View.OnClickListener {
                            // Tab 0 is a start/end search. Any other selected tab is treated as a
                            // line-name search.
                            if(findViewById<TabLayout>(R.id.tablayout).selectedTabPosition==0){
                                // A search is rejected with a toast only when both the start text
                                // and the end text are empty. One filled side is enough to
                                // proceed.
                                if(TextUtils.isEmpty(findViewById<TextView>(R.id.text1).text.toString())&&TextUtils.isEmpty(findViewById<TextView>(R.id.text2).text.toString())){
                                    CommonUtil.showToast(ui.ctx,"起点和终点至少选择一个")
                                    return@OnClickListener
                                }
                                var bundle = Bundle()
                                // Mode 0 tells the ticket screen to expect start, end, startLatLng
                                // and endLatLng in the bundle.
                                bundle.putInt("mode",0)
                                bundle.putString("start",findViewById<TextView>(R.id.text1).text.toString())
                                bundle.putString("end",findViewById<TextView>(R.id.text2).text.toString())
                                // A non-null tag on the text view must be a LatLng, or the cast
                                // throws. Without a tag, LatLng(0.0, 0.0) is sent, so the ticket
                                // screen always receives both coordinate keys.
                                if(findViewById<TextView>(R.id.text1).tag!=null){
                                    bundle.putParcelable("startLatLng",findViewById<TextView>(R.id.text1).tag as LatLng)
                                }else{
                                    bundle.putParcelable("startLatLng",LatLng(0.0,0.0))
                                }

                                if(findViewById<TextView>(R.id.text2).tag!=null){
                                    bundle.putParcelable("endLatLng",findViewById<TextView>(R.id.text2).tag as LatLng)
                                }else{
                                    bundle.putParcelable("endLatLng",LatLng(0.0,0.0))
                                }


                                DRouter.navigator("/custombus/CustomBusTicket")
                                        .setBundle(bundle)
                                        .navigateTo(ui.ctx)
                            }else{
                                // The line search requires non-empty text. Mode 1 then sends only
                                // that text, under "key", to the same ticket route used by mode 0.
                                if(TextUtils.isEmpty(findViewById<EditText>(R.id.editview).text.toString())){
                                    CommonUtil.showToast(ui.ctx,"请输入线路")
                                    return@OnClickListener
                                }
                                var bundle = Bundle()
                                bundle.putInt("mode",1)
                                bundle.putString("key",findViewById<EditText>(R.id.editview).text.toString())
                                DRouter.navigator("/custombus/CustomBusTicket")
                                        .setBundle(bundle)
                                        .navigateTo(ui.ctx)
                            }
                        }


                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            tabLayout {
                                id = R.id.tablayout
                                setTabTextColors(context.resources.getColor(R.color.black),context.resources.getColor(R.color.bus_blue))
                                setSelectedTabIndicatorColor(context.resources.getColor(R.color.bus_blue))
                                // Scrollable mode lets the tab layout wrap to its content width
                                // instead of stretching the tabs across the card.
                                tabMode = TabLayout.MODE_SCROLLABLE
                            }.lparams(wrapContent,wrapContent){
                                width = wrapContent
                            }
                            ankoView({ WrapContentHeightViewPager(it) }, theme = 0) {
                                id = R.id.viewpager
                                // The pager is handed the inner vertical layout and the owner
                                // activity. The wrap-content pager sizes the card to the current
                                // page's height.
                                adapter = SearchTogglePagerAdapter(this@verticalLayout, owner)
                            }.lparams(wrapContent,wrapContent){
                                width = matchParent
                            }

                            cardView {
                                // The blue tint is applied to the card's existing background
                                // drawable.
                                background.setColorFilter(ContextCompat.getColor(owner, R.color.bus_blue), PorterDuff.Mode.SRC_ATOP)
                                cardElevation = 5f
                                radius = 5f


                                // On API 21 and above, the background is then replaced with the
                                // ripple drawable, so those devices show the ripple resource
                                // rather than the tinted background.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    setBackgroundResource(R.drawable.custom_button_ripple)
                                }


                                textView{
                                    textSizeDimen = R.dimen.font_middle
                                    text = "查 询"
                                    textColorResource = R.color.white
                                    val padding = context.dip(10)
                                    setPadding(padding,padding,padding,padding)
                                    // The label's background is transparent so the card behind it
                                    // shows through. The click listener is attached to the card
                                    // rather than the label, so the whole button area is tappable.
                                    backgroundColorResource = R.color.transparent
                                }.lparams(wrapContent, wrapContent){
                                    width = wrapContent
                                    height = wrapContent
                                    gravity = Gravity.CENTER
                                }
                                setOnClickListener(listener)
                            }.lparams(wrapContent,wrapContent){
                                width = matchParent
                                topMargin = context.dip(5)
                                leftMargin = context.dip(15)
                                rightMargin = context.dip(15)
                                bottomMargin = context.dip(5)
                            }
                        }.lparams(wrapContent,wrapContent){

                            width = matchParent

                            leftMargin = dimen(R.dimen._15dip_xxhdpi)
                            rightMargin = dimen(R.dimen._15dip_xxhdpi)
                            bottomMargin = dimen(R.dimen._10dip_xxhdpi)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        var scale  = MyApplication.getInstance().screenWidth.toDouble()*0.4
                        // The card starts at the banner's height minus the _30dip dimension.
                        // Because both views sit in the same frame, the card overlaps the banner's
                        // bottom edge by that amount. For example, with a 432 px banner and that
                        // dimension at 90 px, the card begins at 342 px.
                        topMargin = scale.toInt() - dimen(R.dimen._30dip_xxhdpi)
                        leftMargin = dimen(R.dimen._10dip_xxhdpi)
                        rightMargin = dimen(R.dimen._15dip_xxhdpi)
                        bottomMargin = dimen(R.dimen._10dip_xxhdpi)
                    }
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER
                        cardView{
                            cardElevation = 10f
                            radius = 40f
                            setCardBackgroundColor(Color.parseColor("#ff7777"))
                            textView {
                                textSizeDimen = R.dimen.font_middle_small
                                textColorResource = R.color.custombus_text_white
                                topPadding = dimen(R.dimen._5dip_xxhdpi)
                                bottomPadding = dimen(R.dimen._5dip_xxhdpi)
                                leftPadding = dimen(R.dimen._10dip_xxhdpi)
                                rightPadding = dimen(R.dimen._10dip_xxhdpi)
                                // The icon is placed left of the label, with the compound padding
                                // set just after it as the gap between them. The same pattern is
                                // repeated on the other two shortcut buttons.
                                setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.custombus_baoche),null,null,null)
                                compoundDrawablePadding = dimen(R.dimen._5dip_xxhdpi)
                                gravity = Gravity.CENTER_HORIZONTAL
                                setOnClickListener {
                                    // This shortcut navigates with no extras. Each shortcut card
                                    // gets its own fixed background color, and the three cards are
                                    // centred in a horizontal row.
                                    DRouter.navigator("/custombus/CustomBusBaoche")
                                            .navigateTo(ui.ctx)
                                }
                                text = "包车"
                            }.lparams(wrapContent,wrapContent){
                                height = wrapContent
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }
                        }.lparams(wrapContent, wrapContent){
                            height = wrapContent
                            width = wrapContent
                            margin = dimen(R.dimen._5dip_xxhdpi)
                        }

                        cardView{
                            cardElevation = 10f
                            radius = 40f
                            setCardBackgroundColor(Color.parseColor("#ff8e00"))
                            textView {
                                textSizeDimen = R.dimen.font_middle_small
                                topPadding = dimen(R.dimen._5dip_xxhdpi)
                                bottomPadding = dimen(R.dimen._5dip_xxhdpi)
                                leftPadding = dimen(R.dimen._10dip_xxhdpi)
                                rightPadding = dimen(R.dimen._10dip_xxhdpi)
                                textColorResource = R.color.custombus_text_white
                                setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.custombus_dingzhizhengji),null,null,null)
                                compoundDrawablePadding = dimen(R.dimen._5dip_xxhdpi)
                                gravity = Gravity.CENTER_HORIZONTAL
                                setOnClickListener {
                                    DRouter.navigator("/custombus/CustomBusZhengji")
                                            .navigateTo(ui.ctx)
                                }
                                text = "定制征集"
                            }.lparams(wrapContent,wrapContent){
                                height = wrapContent
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }
                        }.lparams(wrapContent, wrapContent){
                            height = wrapContent
                            width = wrapContent
                            margin = dimen(R.dimen._5dip_xxhdpi)
                        }

                        cardView{
                            cardElevation = 10f
                            radius = 40f
                            setCardBackgroundColor(Color.parseColor("#f9659d"))
                            textView {
                                textSizeDimen = R.dimen.font_middle_small
                                topPadding = dimen(R.dimen._5dip_xxhdpi)
                                bottomPadding = dimen(R.dimen._5dip_xxhdpi)
                                leftPadding = dimen(R.dimen._10dip_xxhdpi)
                                rightPadding = dimen(R.dimen._10dip_xxhdpi)
                                textColorResource = R.color.custombus_text_white
                                setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.custombus_dingdan),null,null,null)
                                compoundDrawablePadding = dimen(R.dimen._5dip_xxhdpi)
                                gravity = Gravity.CENTER_HORIZONTAL
                                setOnClickListener {
                                    // The order shortcut is the only one that sends an argument:
                                    // order_type set to 1.
                                    DRouter.navigator("/custombus/CustomBusOrder")
                                            .withInt("order_type",1)
                                            .navigateTo(ui.ctx)
                                }
                                text = "我的订单"
                            }.lparams(wrapContent,wrapContent){
                                height = wrapContent
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }
                        }.lparams(wrapContent, wrapContent){
                            height = wrapContent
                            width = wrapContent
                            margin = dimen(R.dimen._5dip_xxhdpi)
                        }

                    }.lparams(wrapContent, wrapContent){
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams(wrapContent, wrapContent) {
                    width = matchParent
                    height = wrapContent
                }

                // The toolbar is added last in the frame, so it is drawn above the banner. Its
                // transparent background and zeroed insets put the navigation icon flush at the
                // start edge over the image.
                toolbar{
                    title = ""
                    backgroundColorResource = R.color.transparent
                    id = R.id.toolbar
                    setContentInsetStartWithNavigation(0)
                    setContentInsetsAbsolute(0,0)
                    setContentInsetsRelative(0,0)
                    titleMarginStart = 0
                    setNavigationIcon(R.mipmap.custombus_return)
                }.lparams(wrapContent, wrapContent){
                    width = matchParent
                    height = wrapContent
                }
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = wrapContent
            }

            ankoView({ SmoothRefreshLayout(it) }, theme = 0) {
                id = R.id.smoothRefreshLayout
                // The mode value passed here is consumed by SmoothRefreshLayout itself. The
                // classic header and footer views that follow provide the pull-down and pull-up
                // indicators.
                setMode(4)
                footerView = ClassicFooter(context)
                headerView = ClassicHeader(context)
                setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
                    override fun onRefreshBegin(isRefresh: Boolean) {

                        // A pull-down refresh resets the owner's pos to 1 before searching, so
                        // results start again from the first page. A load-more leaves pos as it
                        // is, and then the same toSearchbyKey call runs. The owner therefore
                        // decides what to fetch by reading pos.
                        if (isRefresh){
                            ui.owner.pos = 1
                        }
                        ui.owner.toSearchbyKey()
                    }

                    override fun onRefreshComplete() {

                    }
                })

                recyclerView {
                    id = R.id.recyclerview
                    layoutManager = LinearLayoutManager(ui.ctx)
                    // Tapping a ticket passes the whole Ticket object as a serializable extra
                    // under "ticket" to the detail route. Navigation here starts from the owner
                    // activity.
                    adapter = CustombusTicketListAdapter(ui.ctx,object : CustombusTicketListAdapter.ItemClick{
                        override fun OnItemClick(ticket: Ticket) {
                            DRouter.navigator("/custombus/CustomBusDetail")
                                    .withSerializable("ticket",ticket)
                                    .navigateTo(ui.owner)
                        }

                    })

                }.lparams(matchParent, matchParent) {

                }

            }.lparams(matchParent, 0) {
                // A height of 0 with weight 1 makes the refresh layout fill whatever vertical
                // space the header frame leaves.
                weight = 1f
            }


        }
    }
}
