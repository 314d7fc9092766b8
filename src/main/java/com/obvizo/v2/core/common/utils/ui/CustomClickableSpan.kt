package com.obvizo.v2.core.common.utils.ui

import android.text.TextPaint
import android.text.style.ClickableSpan

/** A link span that keeps the text's colour and is underlined only when asked */
abstract class CustomClickableSpan(private val underline: Boolean) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = underline
    }
}
