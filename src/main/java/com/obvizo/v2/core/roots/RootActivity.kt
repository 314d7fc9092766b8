package com.obvizo.v2.core.roots

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher screen: shows one section, the one named by the intent extra "sectionId", else the root's first section.
 */
class RootActivity : AppCompatActivity() {

    lateinit var mSectionId: String
    lateinit var mContent: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: BrowsingSettings.getRootFirstSectionSectionId()
        mContent = FrameLayout(this)
        setContentView(mContent)
    }

    companion object {
        const val EXTRA_SECTION_ID = "sectionId"
    }
}
