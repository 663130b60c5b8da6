/*
 * Shows the given DiscountDetailChildBean items in a dialog: onCreate inflates the layout, then
 * setView binds mList to a vertical RecyclerView through ShowTicketsAdapter and makes the close
 * button dismiss the dialog.
 */
package com.rallatia.ccelt.mall

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.ShowTicketsAdapter
import com.rallatia.ccelt.mall.bean.DiscountDetailChildBean

/**
 * 显示优惠券列表
 */
class ShowTicketsDialog(context: Context, private val mList: List<DiscountDetailChildBean>) :
    Dialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_tickets)
        setView()
    }


    private fun setView() {
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        // mList is only read here; the adapter receives the list exactly as it was passed to the
        // constructor.
        val adapter = ShowTicketsAdapter(R.layout.item_show_tickets, mList)
        rv.adapter = adapter
        val btnClose = findViewById<Button>(R.id.btnClose)
        btnClose.setOnClickListener { dismiss() }
    }
}
