package com.obvizo.v2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.roots.RootActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of a start (see README): starts the content server stand-in over stubs/content-server/data and
 * points the app at it, opens RootActivity on the section given by -Dsection (else the root's first), prints the
 * texts on screen (once a list shows items) and writes the screen to target/screen.png. Not a test: CI does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @get:Rule
    val contentServer = ContentServerRule()

    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), RootActivity::class.java)
        System.getProperty("section")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra(RootActivity.EXTRA_SECTION_ID, it) }
        val activity = Robolectric.buildActivity(RootActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        // The content comes from the server on a background thread: wait until a list shows items
        runCatching { idleMainUntil { showsItems(root) } }.onFailure { println("== no list items shown") }
        println("== section ${activity.mSectionId}")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to target/screen.png")
    }

    private fun showsItems(view: View): Boolean = view.visibility == View.VISIBLE &&
        ((view is RecyclerView && view.childCount > 0) || (view is ViewGroup && (0 until view.childCount).any { showsItems(view.getChildAt(it)) }))

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
