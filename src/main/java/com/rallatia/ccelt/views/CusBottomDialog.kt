/*
 * Shows a full-width dialog at the bottom of the screen with a list of the given strings and a
 * cancel button. onCreate fills the list, sends row clicks to the listener set through
 * setOnClickItem, and then moves the window. The listener is read only when a row is clicked, so
 * it can be set before or after the dialog is shown.
 */
package com.rallatia.ccelt.views

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import com.rallatia.ccelt.R

/**
 * Description:底部弹框
 */
class CusBottomDialog(private val activity: Activity,
                      private val strList: List<String>) :
        Dialog(activity, R.style.TransDialog) {
    /**
     * Built lazily from the activity, so it is created only when onCreate first uses it to add
     * strList.
     */
    private val adapter: ArrayAdapter<String> by lazy { ArrayAdapter<String>(activity, R.layout.item_bottom_dialog_btn) }

    private var onClickItem: OnClickItem? = null
    fun setOnClickItem(onClickItem: OnClickItem) {
        this.onClickItem = onClickItem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cus_bottom)

        val listView = findViewById<ListView>(R.id.lv_item)
        adapter.addAll(strList)
        listView.adapter = adapter
        // Passes on only the row position; the dialog stays open after a row click unless the
        // listener dismisses it.
        listView.setOnItemClickListener { _, _, i, _ ->
            onClickItem?.onClick(i)
        }

        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        btnCancel.setOnClickListener { dismiss() }

        setViewLocation()
        //设置点击外部消失
        setCanceledOnTouchOutside(true)
    }

    /**
     * Reads the screen height from the activity's display and places the window at that height,
     * full width and as tall as its content.
     */
    private fun setViewLocation() {
        val windowManager = activity.windowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val window = window!!
        val params = window.attributes
        params.x = 0
        params.y = height//设置y坐标，然后view在底部了
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Applies the changed position and size to the dialog's window.
        this.onWindowAttributesChanged(params)
    }

    interface OnClickItem {
        fun onClick(pos: Int)
    }
}
