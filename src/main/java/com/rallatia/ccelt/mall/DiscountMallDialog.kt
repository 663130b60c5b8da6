/*
 * Shows a discount-ticket purchase sheet with a title, a description, a struck-through original
 * price beside an enlarged sale price, an image, and the selected ticket variant's usage count,
 * validity and route. onCreate must call setView, setViewLocation and setData in that order.
 * setData creates the adapter, and the rules link in setView reads that adapter's selected
 * position only when it is clicked. Tapping a variant in the horizontal list refills the detail
 * text. The pay button forwards to the caller's callback, and the rules link opens a web page
 * built from the selected variant.
 */
package com.rallatia.ccelt.mall

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalveDex.BaseWebActivity
import com.jalveDex.Mlog
import com.rendaTro.WebUtil
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.DialogDisMallAdapter
import com.rallatia.ccelt.mall.bean.DiscountDetailBean
import com.rallatia.ccelt.mall.bean.DiscountDetailChildBean
import com.rallatia.ccelt.mall.bean.DiscountDetailTBean
import java.math.BigDecimal
import java.util.Locale

class DiscountMallDialog(private val activity: Activity, private val data: DiscountDetailBean,
                         private val clickPay : () -> Unit)
    : Dialog(activity, R.style.TransDialog) {
    private var btnPay: Button? = null
    private var adapter: DialogDisMallAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_discount_mall)
        setView()
        setViewLocation()
        setData()
    }

    private fun setView() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.tvTitle1).setOnClickListener {
            //查看优惠票规则说明
            val pos = adapter?.selectPos ?: 0
            // Reads the variant at the adapter's selected position, or the first variant when the
            // adapter has not been created yet.
            val validBean = data.t[pos].t
            // Each query value is percent-encoded with Uri.encode so the Chinese labels and time
            // strings stay intact in the URL. A value of -1 becomes the unlimited label, and
            // anything else gets a unit, so validDay 30 becomes "30天".
            val stringBuilder = StringBuilder(
                WebUtil.ipNew + WebUtil.ticketExplain + "?"
            )
                .append("startTime=").append(Uri.encode(validBean.startTime)).append('&')
                .append("endTime=").append(Uri.encode(validBean.endTime)).append('&')
                .append("validDay=")
                .append(Uri.encode(if (validBean.validDay==-1) "不限天数" else "${validBean.validDay}天")).append('&')
                .append("validNum=")
                .append(Uri.encode(if (validBean.validNum==-1) "不限次数" else "${validBean.validNum}次")).append('&')
                .append("description=").append(Uri.encode(validBean.lineName))

            // Passes the page title and the built URL to the shared web activity as the extras
            // "title" and "url".
            val intent = Intent(activity, BaseWebActivity::class.java)
            intent.putExtra("title","优惠票规则说明")
            intent.putExtra("url",stringBuilder.toString())
            activity.startActivity(intent)
        }

        btnPay = findViewById(R.id.tvPay)
        // Only calls clickPay, and this handler does not dismiss the dialog itself.
        btnPay?.setOnClickListener { clickPay() }
    }

    @SuppressLint("SetTextI18n")
    private fun setData() {
        findViewById<TextView>(R.id.tvTitle).text = data.title ?: ""
        findViewById<TextView>(R.id.tvDescription).text = data.description ?: ""

        //价格，原价和购买价
        val sb = SpannableStringBuilder()
        if (data.price != null && data.price != "") {
            // The stored price is in hundredths of a yuan, so it is divided by 100 and shown with
            // two decimals: "1250" becomes 12.50元.
            val priceOldYuan = BigDecimal(data.price).divide(BigDecimal(100)).setScale(2).toString()
            sb.append("${priceOldYuan}元")
            // The strikethrough covers the whole builder, which at this point holds only the
            // original price because it is appended first.
            sb.setSpan(StrikethroughSpan(), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//显示删除线
        }
        if (data.actualPrice != null && data.actualPrice != "") {
            val priceYuan = BigDecimal(data.actualPrice).divide(BigDecimal(100)).setScale(2).toString()
            // start points at the tab separator, so the spans begin at start + 1 and leave the tab
            // unscaled and uncoloured. For example, after "12.50元" (length 6), "\t10.00元" is
            // appended and the spans run from 7 to 13.
            val start = sb.length
            sb.append("\t${priceYuan}元")
            sb.setSpan(RelativeSizeSpan(1.6F), start + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//设置放大字号
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity,R.color.tab_discount_mall)),
                start + 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvPrice).text = sb

        Glide.with(activity).load(WebUtil.imageIpNew + data.imgUrl)
            .error(R.mipmap.ic_no_img)
            .into(findViewById<ImageView>(R.id.ivImg))

        val subTitle = data.subTitle
        if (subTitle != null && subTitle.isNotEmpty()) {
            findViewById<TextView>(R.id.tvSubtitle).text = subTitle
            findViewById<TextView>(R.id.tvSubtitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvSubtitle).visibility = View.GONE
        }
        // Type "1" hides the contained-variant label and list, and "0" shows them. Any other value
        // leaves the layout's default visibility.
        if (data.type == "1") {
            findViewById<TextView>(R.id.tvContain).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvContain).visibility = View.GONE
        } else if (data.type == "0") {
            findViewById<TextView>(R.id.tvContain).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContain).visibility = View.VISIBLE
        }

        val listData: List<DiscountDetailChildBean> = data.t
        // The detail fields start with the first variant. With an empty list they keep the
        // layout's text.
        if (listData.isNotEmpty()) {
            setDataToView(listData[0].t)
        }

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvContain).layoutManager = layoutManager
        // The adapter's item click refills the detail fields with the tapped variant. The adapter
        // also tracks selectPos, which the rules link reads.
        adapter = DialogDisMallAdapter(R.layout.item_dialog_dis_mall, listData,
            object : DialogDisMallAdapter.OnClickItemL {
                override fun onClickItem(tData: DiscountDetailTBean) {
                    setDataToView(tData)
                }
            })
        findViewById<RecyclerView>(R.id.rvContain).adapter = adapter
    }

    private fun setDataToView(tData: DiscountDetailTBean) {
        // A NullPointerException while filling the fields is logged under the dialog tag, and any
        // fields after the failing one stay unset.
        try{
            findViewById<TextView>(R.id.tvTimes).text = String.format(Locale.getDefault(),"可用次数：%s",
                if (tData.validNum == -1) { "不限次数" } else { tData.validNum.toString() + "次" })
            findViewById<TextView>(R.id.tvDate).text = String.format(Locale.getDefault(),"有效期：%s",
                if (tData.validDay == -1) { "不限天数" } else { tData.validDay.toString() + "天" })
            findViewById<TextView>(R.id.tvLine).text = String.format(Locale.getDefault(),"适用路线：%s",tData.lineName)
        }catch (e : NullPointerException){
            Mlog.e("DisMallDialog",e.message)
        }
    }

    /**
     * Gives the window x 0, y equal to the screen height in pixels, full width and wrapped height,
     * then applies them through onWindowAttributesChanged. window!! requires the dialog's window
     * to exist.
     */
    private fun setViewLocation() {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)  // 获取屏幕高度用
        val p = this.window!!.attributes  // 获取对话框当前的参数值
        p.x = 0
        p.y = metrics.heightPixels
        p.width = WindowManager.LayoutParams.MATCH_PARENT
        p.height = WindowManager.LayoutParams.WRAP_CONTENT
        onWindowAttributesChanged(p)
    }
}
