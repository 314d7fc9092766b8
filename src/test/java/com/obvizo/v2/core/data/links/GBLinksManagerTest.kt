/*
 * Checks, under Robolectric, how the links manager routes links from a plain activity. An app link
 * starts the root activity on its section and carries the parsed scheme with its query. An outside
 * web link goes to the system viewer, and a link with another host starts nothing. Both comment
 * screens also open their page URL in the viewer.
 */
package com.obvizo.v2.core.data.links

import android.app.Activity
import android.content.Intent
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.roots.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GBLinksManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each call takes the oldest intent the activity started, so every check must read exactly the
     * intents its own calls produced, in order.
     */
    private fun nextStarted(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun anAppLinkOpensItsSectionWithItsParametersAndAnyOtherTheSystemViewer() {
        GBLinksManager.instance().processLink(activity, "obvizo://section/forms?name=Ann&city=Lyon", "articles")
        val section = nextStarted()
        assertEquals(RootActivity::class.java.name, section.component!!.className)
        assertEquals("forms", section.getStringExtra(RootActivity.EXTRA_SECTION_ID))
        // The query after "?" is kept whole, not split into pairs.
        assertEquals("name=Ann&city=Lyon", (section.getSerializableExtra("EXTRA_LINK_SCHEME") as GBLinkScheme).getqFullparams())

        GBLinksManager.instance().processLink(activity, "https://example.com/tickets/e1", "events", false)
        assertEquals(Intent.ACTION_VIEW to "https://example.com/tickets/e1", nextStarted().let { it.action to it.dataString })
        // A host other than "section" is not handled, so the call returns false and starts no
        // activity, as the null next intent confirms.
        assertFalse(GBLinksManager.instance().processInternalLink("obvizo://elsewhere/forms",
            GBLinkContextBundle.createWebviewContext(activity, "obvizo://elsewhere/forms", "forms")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun commentsOpenTheirPageInTheSystemViewer() {
        // Of the two URLs given, only the first, the list's page, reaches the viewer.
        CommentListActivity.startActivity(activity, "articles", "https://example.com/comments/a1", "https://example.com/comments/a1/post", "a1", "A")
        assertEquals("https://example.com/comments/a1", nextStarted().dataString)
        DisqusCommentsActivity.startActivity(activity, "articles", "shortname", "https://example.com/discuss/a2", "B", "article-2")
        assertEquals("https://example.com/discuss/a2", nextStarted().dataString)
    }
}
