/*
 * Part of the Anko stand-in (org.jetbrains.anko): sizes in dp and from resources, and properties that set
 * views from resource ids. Set-only properties have no value to read back and throw if read.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
fun View.dimen(resource: Int): Int = context.dimen(resource)

/**
 * Anko marks the getters of set-only properties as errors, so reading one does not compile, while
 * here the read compiles and throws UnsupportedOperationException when run.
 */
private fun writeOnly(): Nothing = throw UnsupportedOperationException("set-only property")

var View.padding: Int
    get() = writeOnly()
    set(v) = setPadding(v, v, v, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = writeOnly()
    set(v) = setMargins(v, v, v, v)

var View.backgroundColorResource: Int
    get() = writeOnly()
    set(v) = setBackgroundColor(context.resources.getColor(v))

var View.backgroundResource: Int
    get() = writeOnly()
    set(v) = setBackgroundResource(v)

var TextView.textSizeDimen: Int
    get() = writeOnly()
    set(v) = setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(v))

var TextView.textColorResource: Int
    get() = writeOnly()
    set(v) = setTextColor(context.resources.getColor(v))

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)

var ImageView.imageResource: Int
    get() = writeOnly()
    set(v) = setImageResource(v)

var CheckedTextView.checkMarkDrawableResource: Int
    get() = writeOnly()
    set(v) = setCheckMarkDrawable(v)

fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

val Activity.contentView: View?
    get() = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
