/*
 * Builds a home page as one recycler list fed by several independent widget loaders. onViewCreated
 * reads the section's widget ids, makes one loader per known template, marks the first loader and
 * starts every load. Each loader then reports through onWidgetItemsRefreshed, which rebuilds the
 * adapter's whole data from all loaders in settings order and puts a clickable header before a
 * widget's items when its settings ask for one. onCreateView creates the adapter before
 * onViewCreated starts any load, and that order must hold, because every callback writes into the
 * adapter.
 */
package com.obvizo.v2.core.widgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginDecoration
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSeparatorDecoration
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundItemDecoration
import com.obvizo.v2.core.roots.RootActivity
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisualCardsSmall
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleCondensed
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleEnriched
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleImmersiveCardSlideshow
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleImmersiveCardStory
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneCondensed
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleUneStoryCondensed
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventVisualCards
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapEnriched
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapVisualCardsBanner
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapVisualCardsList
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisualCards
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastEnriched
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastImmersiveCardBanner
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastUneCondensed
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderSoundVisualCards
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerVisualCardsSmall
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoEnriched
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneCondensed
import com.obvizo.v2.data.Settings

/**
 * A home page: the widgets that its section's settings list (sections.<id>.widgets), each run by the loader that its
 * template names (widgets.<id>.template), one after the other in one list under the navbar, each under its header
 * when the widget enables one. Tapping an item opens it; tapping a header opens the widget's section.
 */
class WidgetsHomeFragment : SimpleNavbarFragment(), WidgetLoader.WidgetLoaderListener {

    /**
     * lateinit, set in onCreateView. onWidgetItemsRefreshed writes to it, so no loader may report
     * before the view is created.
     */
    private lateinit var mAdapter: WidgetBannerRecyclerViewAdapter
    /**
     * Settings order, minus unknown templates. This order, not the order in which loads finish,
     * fixes where each widget sits on the page.
     */
    private var mLoaders: List<WidgetLoader> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mAdapter = WidgetBannerRecyclerViewAdapter(requireContext(), GBBaseAdapterConfigs.Builder().build(), mSectionId)
        // The list itself is the fragment's root view, so the navbar padding set in onViewCreated
        // goes on it.
        return GBRecyclerView(requireContext()).apply {
            // All four decorations sit on this one list, so cells from every widget pass through
            // the same margin, spacing, separator and background drawing.
            listOf(UniversalMarginDecoration(), UniversalSpacingDecoration(), UniversalSeparatorDecoration(), BackgroundItemDecoration())
                .forEach { addItemDecoration(it) }
            setGBAdapter(mAdapter)
            // With clipToPadding off, the top padding keeps the first widget clear of the navbar
            // at rest, while rows still scroll up into the padded area.
            clipToPadding = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navbar's height stays free above the first widget (its expected height until the navbar is laid out)
        underNavbarHeightLiveData.observe(viewLifecycleOwner) { height ->
            view.setPadding(view.paddingLeft, if (height > 0) height else NavbarUtils.getNavbarHeight(mSectionId), view.paddingRight, view.paddingBottom)
        }
        // createLoader returns null for an unknown template, so that widget is skipped, and
        // positions in mLoaders can then differ from positions in the settings list.
        mLoaders = Settings.getGbsettingsSectionsWidgets(mSectionId).mapNotNull { createLoader(requireActivity(), it, this) }
        // Only the first loader actually created gets the flag, which also lets it start behind
        // the header. An empty list marks nothing.
        mLoaders.firstOrNull()?.setIsFirstWidget(true)
        // Every load starts at once and each finishes on its own. Every notification rebuilds the
        // whole list, so a page of 3 widgets is rebuilt at least 3 times as their items arrive.
        mLoaders.forEach { it.loadContent() }
    }

    /** The whole page again, each widget in its place, as soon as one widget has its items */
    override fun onWidgetItemsRefreshed(loader: WidgetLoader) = mAdapter.addListData(mLoaders.flatMap { itemsOf(it) }, true)

    /** A widget's header, when it enables one and has items, then its items */
    private fun itemsOf(loader: WidgetLoader): List<GBWidgetItem> {
        val widgetId = loader.widgetId
        // A widget with no items gets no header either, so a widget whose load has not finished,
        // or has failed, takes no room in the list.
        if (loader.widgetItems.isEmpty() || !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)) return loader.widgetItems
        // The header opens the widget's source section, read from the same key that WidgetLoader
        // stores as mParentSectionWidgetId.
        val sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId)
        // A new header object is built on every rebuild. Its type is loader.headerType, which is
        // 119 unless the loader overrides getHeaderType.
        val header = GBWidgetHeader.Builder(widgetId, loader.headerType)
            .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId))
            .setDisplayType(115)
            .setParentGroupSectionId(sectionId)
            .setId("Header_$widgetId")
            .setClickListener { NavigationAnimationUtils.openActivityWithForwardAnimation(it.context, Intent(it.context, RootActivity::class.java), sectionId) }
            .build()
        // Example: a widget with 4 items and its header enabled contributes 5 entries, the header
        // first and then the 4 items in loader order.
        return listOf(header) + loader.widgetItems
    }

    companion object {
        const val TEMPLATE_HOME = "home"

        @JvmStatic
        fun newInstance(sectionId: String) = WidgetsHomeFragment().apply { createBundle(sectionId, -1) }

        /** The loader that the widget's template names; null for a template the app does not know */
        @JvmStatic
        fun createLoader(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? =
            when (WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId)) {
                "article_banner_visual_cards_small" -> WidgetLoaderArticleBannerVisualCardsSmall(context, widgetId, listener)
                "article_condensed" -> WidgetLoaderArticleCondensed(context, widgetId, listener)
                "article_enriched" -> WidgetLoaderArticleEnriched(context, widgetId, listener)
                "article_immersive_card_slideshow" -> WidgetLoaderArticleImmersiveCardSlideshow(context, widgetId, listener)
                "article_immersive_card_story" -> WidgetLoaderArticleImmersiveCardStory(context, widgetId, listener)
                "article_list_une_condensed" -> WidgetLoaderArticleListUneCondensed(context, widgetId, listener)
                "article_une_story_condensed" -> WidgetLoaderArticleUneStoryCondensed(context, widgetId, listener)
                "event_immersive_card_banner" -> WidgetLoaderEventImmersiveCardBanner(context, widgetId, listener)
                "event_visual_cards" -> WidgetLoaderEventVisualCards(context, widgetId, listener)
                "map_enriched" -> WidgetLoaderMapEnriched(context, widgetId, listener)
                "map_visual_cards_banner" -> WidgetLoaderMapVisualCardsBanner(context, widgetId, listener)
                "map_visual_cards_list" -> WidgetLoaderMapVisualCardsList(context, widgetId, listener)
                "photos_banner_visual_cards" -> WidgetLoaderPhotosBannerVisualCards(context, widgetId, listener)
                "podcast_enriched" -> WidgetLoaderPodcastEnriched(context, widgetId, listener)
                "podcast_immersive_card_banner" -> WidgetLoaderPodcastImmersiveCardBanner(context, widgetId, listener)
                "podcast_une_condensed" -> WidgetLoaderPodcastUneCondensed(context, widgetId, listener)
                "sound_visual_cards" -> WidgetLoaderSoundVisualCards(context, widgetId, listener)
                "video_banner_visual_cards_small" -> WidgetLoaderVideoBannerVisualCardsSmall(context, widgetId, listener)
                "video_enriched" -> WidgetLoaderVideoEnriched(context, widgetId, listener)
                "video_list_une_condensed" -> WidgetLoaderVideoListUneCondensed(context, widgetId, listener)
                else -> null
            }
    }
}
