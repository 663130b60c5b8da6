/*
 * Hosts a two-tab pager of discount tickets, with the first tab for valid tickets and the second
 * for invalid ones, and binds a styled tab layout to that pager. onCreate sets the layout, calls
 * initTop and then setView, which sets the title text, installs the pager adapter and configures
 * the tabs. Both tab fragments are created with MY_VOLLEY_TAG, and onDestroy calls
 * cancelMyVolleyRequest before the base class tears down.
 */
package com.rallatia.ccelt.mall

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jalveDex.ModifyTabLayout
import com.rendaTro.CommonUtil
import com.rallatia.ccelt.R
import com.rallatia.operationModle.custom__bus.XBaseActivity

class MyDiscountTicketActivity : XBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_discount_ticket)
        initTop()
        setView()
    }

    private fun setView() {
        top_title.text = "我的优惠票"

        // 设置ViewPager和TabLayout
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        // The state adapter calls getItem whenever the pager needs a page it does not hold, so
        // each call builds a fresh fragment through newInstance and none are kept here.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            private val titleList = arrayOf("有效票", "失效票")

            override fun getItem(position: Int): Fragment {
                // Any position other than 0 gives the invalid-ticket fragment; getCount limits
                // positions to 0 and 1, so the else branch means only the second tab.
                return if (position == 0) {
                    // 第一个Tab：有效票
                    TicketValidFragment.newInstance(MY_VOLLEY_TAG)
                } else {
                    // 第二个Tab：失效票
                    TicketInvalidFragment.newInstance(MY_VOLLEY_TAG)
                }
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titleList[position]
            }

            override fun getCount(): Int {
                return titleList.size
            }
        }

        // 设置TabLayout
        findViewById<ModifyTabLayout>(R.id.tabLayout).apply {
            // These sizes are written in dp and converted to pixels for the current screen
            // density.
            setViewHeight(CommonUtil.dp2px(this@MyDiscountTicketActivity, 35f))
            setBottomLineWidth(CommonUtil.dp2px(this@MyDiscountTicketActivity, 15f))
            setBottomLineHeight(CommonUtil.dp2px(this@MyDiscountTicketActivity, 3f))
            setItemInnerPaddingLeft(CommonUtil.dp2px(this@MyDiscountTicketActivity, 6f))
            setItemInnerPaddingRight(CommonUtil.dp2px(this@MyDiscountTicketActivity, 6f))
            setBottomLineHeightBgResId(R.color.tab_discount_mall)
            setmTextColorSelect(ContextCompat.getColor(this@MyDiscountTicketActivity, R.color.tab_discount_mall))
            setmTextColorUnSelect(ContextCompat.getColor(this@MyDiscountTicketActivity, R.color.black))
            // getDimension returns the font size in pixels, which is converted back to dp before
            // being passed to the tab layout.
            setTextSize(
                CommonUtil.px2dp(
                    this@MyDiscountTicketActivity,
                    resources.getDimension(R.dimen.font_big)
                )
            )
            setNeedEqual(
                true,
                CommonUtil.getScreenWidth(this@MyDiscountTicketActivity.application)
            )
            // 绑定ViewPager
            setupWithViewPager(viewPager)
        }
    }

    override fun onDestroy() {
        cancelMyVolleyRequest()
        super.onDestroy()
    }
}
