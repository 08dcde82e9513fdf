package com.kk.filehelper.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that tells where it stands: scrollState 0 at the top, 1 between, 2 at the end. */
class CustomScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {
    var scrollState = 0
        private set

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The end is tested first, so a position that is both top and end reports 2. The state
        // changes only when a scroll happens.
        scrollState = when {
            !canScrollVertically(1) -> 2
            t <= 0 -> 0
            else -> 1
        }
    }
}
