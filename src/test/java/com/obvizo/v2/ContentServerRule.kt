package com.obvizo.v2

import ContentServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.data.content.DataManager
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/**
 * Starts the content server stand-in over stubs/content-server/data on a free loopback port and points the app's
 * DataManager at it, as the app's start does with the setting gbsettings.contentserver.url.
 */
class ContentServerRule : ExternalResource() {
    private val mServer = ContentServer(Paths.get("stubs/content-server/data"))
    lateinit var baseUrl: String

    override fun before() {
        baseUrl = "http://127.0.0.1:${mServer.start(0)}"
        DataManager.init(RuntimeEnvironment.getApplication(), baseUrl)
    }

    override fun after() = mServer.stop()
}

/** Runs the main looper until done() holds (the content comes from a background thread), failing after 10 s */
fun idleMainUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The view and every view under it */
fun View.descendants(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

/** How many observers the live data holds */
fun observerCount(liveData: LiveData<*>): Int =
    LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(liveData).let { it.javaClass.getMethod("size").invoke(it) as Int }

/** Binds each cell that the list shows to its item again, as a scroll back to it does */
fun RecyclerView.bindShownCellsAgain() = (0 until childCount).map { getChildViewHolder(getChildAt(it)) }
    .forEach { adapter!!.bindViewHolder(it, it.layoutPosition) }
