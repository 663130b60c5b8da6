/*
 * Builds the ticket search-and-list screen with Anko for the owning CustombusTicketListLayout
 * activity: a toolbar, a card with tabs, a pager and a search button, and below it a refreshable
 * list. The search button reads the selected tab and checks the matching inputs inside the card.
 * If they are filled in, it empties the recycler's ticket list, sets the owner's mode and
 * currentPage, and calls one of the owner's two search methods. Views are looked up by id at click
 * time, so the ids set here, and those inside the pager pages, must stay in sync with the lookups.
 */
package com.rallatia.custombus.CustombusLayout

import android.graphics.PorterDuff
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendaTro.CommonUtil
import com.google.android.material.tabs.TabLayout
import com.rallatia.custombus.CustombusUtil.SearchToggleAdapter
import com.rallatia.custombus.CustombusUtil.WrapContentHeightViewPager
import com.rallatia.custombus.R
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView

class CustombusTicketListLayoutUI:AnkoComponent<CustombusTicketListLayout>{

    /**
     * Returns the root vertical LinearLayout; every child is added to it in declaration order, so
     * the toolbar sits on top, then the search card, then the list.
     */
    override fun createView(ui: AnkoContext<CustombusTicketListLayout>): View =with(ui){
        linearLayout {
            orientation=LinearLayout.VERTICAL
            backgroundColorResource=R.color.custombus_white
            toolbar {
                title="预约并订购"
                backgroundColorResource=R.color.main_blue
                id=R.id.toolbar
                setTitleTextAppearance(context,R.style.Toolbar_TitleText)
                setContentInsetStartWithNavigation(0)
                setContentInsetsAbsolute(0,0)
                setContentInsetsRelative(0,0)
                titleMarginStart=0
                setNavigationIcon(R.drawable.common_back_white)
                setNavigationOnClickListener {
                    // Back navigation finishes the owning activity rather than popping a fragment.
                    owner.finish()
                }
            }
            cardView {
                cardElevation=5f
                id=R.id.cardview1

                // The listener is built before the button exists and attached at the end of the
                // inner card, where setOnClickListener is called. Inside it, this is the outer
                // card, so findViewById searches only that card's subtree, which holds the tabs
                // and the pager pages.
                val onSearchClick = View.OnClickListener {
                    val tablayout=findViewById<TabLayout>(R.id.tablayout)

                    // Tab 0 means search by start and end points; any other selected position
                    // falls through to the keyword search.
                    when(tablayout.selectedTabPosition){
                        0->{
                            // The start field is checked before the end field, so with both empty
                            // only the start prompt is shown and no search runs.
                            if (TextUtils.isEmpty(this.findViewById<TextView>(R.id.text1).text.toString()))
                                CommonUtil.showToast(ui.ctx,"请选择起点")
                            else{
                                if (TextUtils.isEmpty(this.findViewById<TextView>(R.id.text2).text.toString()))
                                    CommonUtil.showToast(ui.ctx,"请选择终点")
                                else{
                                    //先清空列表再从第一页开始搜索
                                    (owner.findViewById<RecyclerView>(R.id.recyclerview).adapter as CustombusTicketListAdapter).tickets.clear()
                                    // Notifying right after clearing keeps the RecyclerView from
                                    // drawing rows that are no longer in tickets while the new
                                    // search runs.
                                    owner.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                                    // Mode and page are set before the call so the search starts
                                    // from page 1 with mode 0, the point search.
                                    owner.mode=0
                                    owner.currentPage=1
                                    owner.toSearchByPoint()
                                }
                            }
                        }
                        else->{
                            if (TextUtils.isEmpty(this.findViewById<EditText>(R.id.editview).text.toString()))
                                CommonUtil.showToast(ui.ctx,"请输入线路")
                            else{
                                (owner.findViewById<RecyclerView>(R.id.recyclerview).adapter as CustombusTicketListAdapter).tickets.clear()
                                owner.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                                // Mode 1 marks a keyword search, and the page is reset to 1 just
                                // as in the point branch.
                                owner.mode=1
                                owner.currentPage=1
                                owner.toSearchbyKey()
                            }
                        }
                    }
                }

                verticalLayout {
                    gravity= Gravity.CENTER_HORIZONTAL
                    tabLayout {
                        id=R.id.tablayout
                        // Unselected tab text is black and the selected tab text and indicator use
                        // bus_blue.
                        setTabTextColors(context.resources.getColor(R.color.black),context.resources.getColor(R.color.bus_blue))
                        setSelectedTabIndicatorColor(context.resources.getColor(R.color.bus_blue))
                        tabMode= TabLayout.MODE_SCROLLABLE
                    }.lparams(width = wrapContent,height = wrapContent)
                    // A WrapContentHeightViewPager is used with wrapContent height so the card can
                    // size itself to the current page. Its adapter receives this vertical layout
                    // and the owner.
                    ankoView({ WrapContentHeightViewPager(it) }, 0) {
                        id=R.id.viewpager
                        adapter= SearchToggleAdapter(this@verticalLayout,owner)
                    }.lparams(width = matchParent,height = wrapContent)

                    cardView {
                        val accentColor = ContextCompat.getColor(owner, R.color.bus_blue)
                        // The tint goes on the card's current background. On Lollipop and later
                        // that background is then replaced by the ripple drawable, so the tint
                        // only stays in effect below Lollipop.
                        background.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
                        cardElevation=5f
                        radius=5f
                        //界面UI美化部分。 Version.SDK_INT表示当前手机的安卓版本
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                            setBackgroundResource(R.drawable.custom_button_ripple)
                        }
                        textView {
                            textSizeDimen=R.dimen.font_middle
                            text="查 询"
                            textColorResource=R.color.white
                            padding=dip(10)
                            // A transparent text background lets the card's colour or ripple show
                            // behind the label.
                            backgroundColorResource=R.color.transparent
                        }.lparams{
                            gravity=Gravity.CENTER
                            width= wrapContent
                            height= wrapContent
                        }
                        // The click is set on the whole card, so tapping anywhere on the button
                        // area starts the search, not only the label.
                        setOnClickListener(onSearchClick)
                    }.lparams(width = matchParent,height = wrapContent){
                        setMargins(dip(15),dip(5),dip(15),dip(5))
                    }
                }.lparams{
                    width= matchParent
                    height= wrapContent
                }
            }.lparams(width = matchParent,height = wrapContent){
                bottomMargin=dimen(R.dimen._5dip_xxhdpi)
            }

            //开始刷新组件
            ankoView({ SmoothRefreshLayout(it) }, 0) {
                id=R.id.smoothRefreshLayout
                setMode(2)
                // The ClassicFooter gives the refresh layout a footer view shown at the bottom of
                // the list.
                setFooterView(ClassicFooter(context))
                frameLayout {
                    // The list and the image share a FrameLayout, so the image is drawn over the
                    // centre of the list.
                    recyclerView {
                        id=R.id.recyclerview
                        layoutManager=LinearLayoutManager(ui.ctx)
                    }.lparams(width = matchParent,height = matchParent)
                    //加载框
                    imageView {
                        // The image starts GONE and can be found again by the id set on it.
                        visibility=View.GONE
                        id=R.id.image
                        imageResource=R.drawable.bus_grey
                    }.lparams{
                        width= wrapContent
                        height= wrapContent
                        gravity=Gravity.CENTER
                    }
                }.lparams(width = matchParent,height = matchParent)
            }.lparams(width = matchParent,height = matchParent)
        }
    }
}
