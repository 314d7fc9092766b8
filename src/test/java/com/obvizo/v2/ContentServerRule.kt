package com.obvizo.v2

import ContentServer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
