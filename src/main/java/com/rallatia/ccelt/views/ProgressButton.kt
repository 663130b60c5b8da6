/*
 * A composite button that inflates a layout with a text label and a progress bar, styled from the
 * ProgressButton XML attributes. Each constructor calls init, which reads the label, colour, size
 * and background and binds them to the inflated children. showLoading swaps the label for the
 * progress bar and disables the view while loading; setText changes only the label.
 */
package com.rallatia.ccelt.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rallatia.ccelt.R

class ProgressButton : RelativeLayout {
    private lateinit var progressBar: ProgressBar
    private lateinit var tvText: TextView

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle, 0)
        // Attributes are read by their index in the styleable array, so these positions must match
        // the order of the attributes in R.styleable.ProgressButton.
        val _label = typedArray.getString(2)
        val _textColor = typedArray.getColor(0, Color.BLACK)
        // The size is in pixels, with a default of 16 px, and is applied as pixels below, so no
        // density scaling is added.
        val _textSize = typedArray.getDimensionPixelSize(3, 16)
        val _background = typedArray.getDrawable(1)
        // Recycled before any view work; the typed array must not be read after this.
        typedArray.recycle()

        // Inflate view
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.layout_progress_button, this, true)
        tvText = view.findViewById(R.id.tvText)
        progressBar = view.findViewById(R.id.progressBar)

        // Bind values
        tvText.text = _label
        tvText.setTextColor(_textColor)
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize.toFloat())
        // If the background attribute is missing, this is null and clears the background.
        background = _background
    }

    fun showLoading(show: Boolean) {
        if (show) {
            progressBar.visibility = View.VISIBLE
            tvText.visibility = View.GONE
            // Disabling blocks clicks while loading; the other branch enables them again.
            isEnabled = false
        } else {
            progressBar.visibility = View.GONE
            tvText.visibility = View.VISIBLE
            isEnabled = true
        }
    }

    fun setText(str: CharSequence) {
        tvText.text = str
    }
}
