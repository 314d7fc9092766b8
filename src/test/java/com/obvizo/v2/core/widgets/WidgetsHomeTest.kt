package com.obvizo.v2.core.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.ContentServerRule
import com.obvizo.v2.core.roots.RootActivity
import com.obvizo.v2.idleMainUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WidgetsHomeTest {
    @get:Rule
    val server = ContentServerRule()

    @Test
    fun homePage() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(activity.mContent.id.let { activity.mContent.apply { id = View.generateViewId() }.id }, WidgetsHomeFragment.newInstance("home")).commitNow()
        idleMainUntil { texts(activity.window.decorView).any { it.contains("Events") } && texts(activity.window.decorView).any { it.startsWith("Episode") } }
        println(texts(activity.window.decorView))
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
