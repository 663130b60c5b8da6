/*
 * Bottom menu dialog with three rows. Each row first dismisses the dialog and then passes its
 * index to clickL: 0 for the ticket row, 1 for the order row and 2 for the travel record row.
 * After the content view is set, the window is pinned to the bottom at full width with an
 * animation. Back presses and taps outside cancel it.
 */
package com.rallatia.ccelt.mall

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import com.rallatia.ccelt.R

class DiscountMallMoreDialog(context : Context,private val clickL : (Int) -> Unit)
    : Dialog(context, R.style.TransDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_discount_mall_more)
        setView()
        setViewLocation()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun setView() {
        findViewById<LinearLayout>(R.id.layoutMyTicket).setOnClickListener{
            dismiss()
            clickL(0)
        }
        findViewById<LinearLayout>(R.id.layoutDisOrder).setOnClickListener{
            dismiss()
            clickL(1)
        }
        findViewById<LinearLayout>(R.id.layoutMyTravelRecord).setOnClickListener{
            dismiss()
            clickL(2)
        }
    }

    private fun setViewLocation() {
        // If the dialog has no window, placement and animation are skipped.
        val window = window ?: return
        window.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_animation) // 添加动画
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Reassigning attributes applies the changed width and height to the window.
            attributes = lp
        }
    }
}
