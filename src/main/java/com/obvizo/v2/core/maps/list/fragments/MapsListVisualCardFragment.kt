/*
 * Shows a section's map items as visual cards inside the shared automatic load-more list fragment.
 * It supplies the adapter, decorations, bottom inset and a load-more threshold. Once the view
 * exists, it collects browsing-element selections from an activity-wide BrowsingModeViewModel.
 * When the selected link points at this fragment's own section, the list jumps back to the first
 * card. newInstance stores the section ID and subsection index in the arguments and attaches a
 * callback, which itemsRetrieved fires after the base class handles each retrieved container.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginDecoration
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSeparatorDecoration
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingDecoration
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundItemDecoration
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapsListVisualCardRecyclerAdapter
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.launch

/**
 * Maps List fragment class which extend our basic AbsAutomaticLoadMoreListFragment class.
 */
class MapsListVisualCardFragment : AbsAutomaticLoadMoreListFragment() {
    /**
     * Set only through newInstance and kept in a field rather than the bundle, so instances built
     * any other way never report retrieved items.
     */
    private var onItemsRetrieved: ((ArrayList<GBItem>, Int) -> Unit)? = null
    /**
     * Public and assigned in onViewCreated; it is null before then, which is why the selection
     * collector reaches it through safe calls.
     */
    var mBrowsingModeViewModel: BrowsingModeViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBrowsingModeViewModel =
            ViewModelProvider(requireActivity())[BrowsingModeViewModel::class.java]

        // Scroll back to the top when this section's browsing element is selected again
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view drops below STARTED and
            // starts a new one when it returns, so no scroll is attempted on a stopped view.
            // Because it is tied to viewLifecycleOwner, it ends when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mBrowsingModeViewModel?.elementSelectedSharedFlow?.collect {
                    // Selections for other sections are ignored; only a link whose sectionid
                    // equals mSectionId scrolls this list.
                    if (it.linkNavigation.sectionid == mSectionId)
                        recyclerViewScrollToTop()
                }
            }

        }

        // Both the refresh gesture and the load-more gesture are disabled on the swipe layout.
        swipeLayout.apply {
            setLoadMoreEnabled(false)
            setRefreshEnabled(false)
        }
    }

    override fun onChangedBottomInset() {
        super.onChangedBottomInset()
        // Pushes this section's bottom inset to the swipe layout after the base class handles the
        // change.
        mSwipeLayout.setmBottomInset(InsetsManager.getInsetValue(mSectionId, true, true, true, false))
    }

    /**
     * Uses requireContext() instead of the context argument, so it must only be called while the
     * fragment is attached.
     */
    override fun generateAdapter(context: Context?, sectionId: String): GBBaseRecyclerAdapter<*> =
        MapsListVisualCardRecyclerAdapter(requireContext(), sectionId)

    override fun manageStartBelowNavbar() {
        // Disabling clipping lets cards draw into the padding area rather than being cut at its
        // edge.
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        super.itemsRetrieved(container)
        // Fires after the base class has handled the container, with the fragment's current item
        // list and subsection index.
        onItemsRetrieved?.invoke(getmItemsList(), mSubsectionIndex)
    }

    override fun getRecyclerItemDecoration(): Array<RecyclerView.ItemDecoration> {
        val decorations: Array<RecyclerView.ItemDecoration> = arrayOf(
            UniversalMarginDecoration(),
            UniversalSpacingDecoration(),
            UniversalSeparatorDecoration()
        )


        // The universal margin, spacing and separator decorations always apply. A
        // BackgroundItemDecoration is added only when the section's top or bottom margin is above
        // zero; for example, margins 12 and 0 give four decorations.
        return if(Settings.getGbsettingsSectionsMarginTop(mSectionId, false) > 0 || Settings.getGbsettingsSectionsMarginBottom(mSectionId, false) > 0)
            decorations.plus(BackgroundItemDecoration())
        else
            decorations
    }

    /**
     * A threshold of 2 items passed to the base class's load-more logic.
     */
    override fun remainItemsUntilLoadMore(): Int = 2
    override fun recyclerViewScrollToTop() {
        // Jumps straight to position 0 without a smooth-scroll animation; this is what a repeated
        // selection of this section triggers.
        recyclerView.scrollToPosition(0)
    }

    companion object {
        /**
         * Generate new instance of the class with the corresponding section id and subsection index.
         *
         * @param pSectionId Section ID of the corresponding section
         * @param pSubsectionIndex Index of the corresponding subsection
         * @param onItemsRetrieved Called with the list items and the subsection index whenever items are retrieved
         */
        fun newInstance(pSectionId: String?, pSubsectionIndex: Int, onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit): MapsListVisualCardFragment {
            val mapsListFragment = MapsListVisualCardFragment()
            mapsListFragment.createBundle(pSectionId, pSubsectionIndex)
            mapsListFragment.onItemsRetrieved = onItemsRetrieved
            return mapsListFragment
        }
    }
}
