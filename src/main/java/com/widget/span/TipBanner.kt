/*
 * Appends parts to one SpannableStringBuilder and remembers where the newest part begins.
 * setBackgroundColor spans from there to the end. show() puts the built text on the TextView.
 */
package com.widget.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.widget.TextView

/**
 * Builds a tip out of parts; setBackgroundColor marks the last part added.
 */
class TipBanner private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    private var partStart = 0

    fun setText(text: String) {
        partStart = builder.length
        builder.append(text)
    }

    fun setBackgroundColor(color: Int) {
        // Exclusive at both ends, so text appended later does not take on the colour.
        builder.setSpan(BackgroundColorSpan(color), partStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun show() {
        textView.text = builder
    }

    companion object {
        fun attach(textView: TextView) = TipBanner(textView)
    }
}
