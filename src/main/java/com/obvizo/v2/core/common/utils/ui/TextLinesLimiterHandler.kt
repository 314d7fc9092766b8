package com.obvizo.v2.core.common.utils.ui

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import java.util.WeakHashMap

/**
 * Shares a number of text lines between several text views of one observed view. Before each draw, the views
 * take their lines in rule order (lowest first): each gets the lines its text needs, at most its own maximum and
 * what is left of the total, and at least one.
 */
class TextLinesLimiterHandler private constructor(private val rules: List<Rule>, private val maxLines: Int) : ViewTreeObserver.OnPreDrawListener {

    private class Rule(val view: TextView, val order: Int, val maxLines: Int)

    override fun onPreDraw(): Boolean {
        var left = maxLines
        var changed = false
        for (rule in rules) {
            if (rule.view.visibility == View.GONE) continue
            val needed = rule.view.layout?.lineCount ?: rule.maxLines
            val lines = minOf(needed, rule.maxLines, left).coerceAtLeast(1)
            if (rule.view.maxLines != lines) {
                rule.view.maxLines = lines
                changed = true
            }
            left -= lines
        }
        // A change lays the views out again before they are drawn
        return !changed
    }

    class TextLinesLimiterBuilder {
        private var observedView: View? = null
        private val rules = mutableListOf<Rule>()
        private var maxLines = Int.MAX_VALUE

        fun setObservedView(view: View) = apply { observedView = view }

        fun addRule(view: TextView, order: Int, maxLines: Int) = apply { rules.add(Rule(view, order, maxLines)) }

        fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }

        /** Installs the sharing on the observed view, in place of the one built before for it; nothing without a view */
        fun build() {
            val view = observedView ?: return
            val handler = TextLinesLimiterHandler(rules.sortedBy { it.order }, maxLines)
            installed.put(view, handler)?.let { view.viewTreeObserver.removeOnPreDrawListener(it) }
            view.viewTreeObserver.addOnPreDrawListener(handler)
        }
    }

    private companion object {
        val installed = WeakHashMap<View, TextLinesLimiterHandler>()
    }
}
