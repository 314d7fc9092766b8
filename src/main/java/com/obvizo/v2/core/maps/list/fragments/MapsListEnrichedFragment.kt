/*
 * Shows a section's map items as an enriched list inside the shared automatic load-more list
 * fragment. It supplies the adapter, item decorations, bottom-inset handling and a load-more
 * threshold. newInstance writes the section ID and subsection index into the arguments and
 * attaches a callback. itemsRetrieved fires that callback after the base class has handled each
 * retrieved container. Refresh and load-more are switched off on the swipe layout once the view
 * exists.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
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
import com.obvizo.v2.core.maps.list.adapters.MapListEnrichedAdapter
import com.obvizo.v2.data.Settings

/**
 * Maps List fragment class which extend our basic AbsAutomaticLoadMoreListFragment class.
 */
class MapsListEnrichedFragment : AbsAutomaticLoadMoreListFragment() {

    /**
     * Set only through newInstance and held in a field, not the arguments bundle, so an instance
     * created any other way has no callback and itemsRetrieved skips it.
     */
    private var onItemsRetrieved: ((ArrayList<GBItem>, Int) -> Unit)? = null
    private var mBrowsingModeViewModel: BrowsingModeViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so every fragment of that activity gets the same
        // BrowsingModeViewModel instance.
        mBrowsingModeViewModel =
            ViewModelProvider(requireActivity())[BrowsingModeViewModel::class.java]

        swipeLayout.apply {
            setLoadMoreEnabled(false)
            setRefreshEnabled(false)
        }
    }

    override fun onChangedBottomInset() {
        super.onChangedBottomInset()
        // Pushes this section's bottom inset to the swipe layout after the base class has reacted
        // to the change.
        mSwipeLayout.setmBottomInset(InsetsManager.getInsetValue(mSectionId, true, true, true, false))
    }

    /**
     * Builds the adapter from requireContext() rather than the context argument, so it must only
     * run while the fragment is attached.
     */
    override fun generateAdapter(context: Context?, sectionId: String): GBBaseRecyclerAdapter<*> =
        MapListEnrichedAdapter(requireContext(), sectionId)

    override fun manageStartBelowNavbar() {
        // Turning off clipping lets rows draw into the padding area instead of being cut at the
        // padding edge.
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        super.itemsRetrieved(container)
        // Runs after the base class has handled the container, passing out the fragment's current
        // item list together with its subsection index.
        onItemsRetrieved?.invoke(getmItemsList(), mSubsectionIndex)
    }

    override fun getRecyclerItemDecoration(): Array<RecyclerView.ItemDecoration> {
        val decorations: Array<RecyclerView.ItemDecoration> = arrayOf(
            UniversalMarginDecoration(),
            UniversalSpacingDecoration(),
            UniversalSeparatorDecoration()
        )


        // The three universal decorations are always used. A BackgroundItemDecoration is appended
        // when either section margin is positive; for example, top 0 and bottom 8 gives four
        // decorations.
        return if(Settings.getGbsettingsSectionsMarginTop(mSectionId, false) > 0 || Settings.getGbsettingsSectionsMarginBottom(mSectionId, false) > 0)
            decorations.plus(BackgroundItemDecoration())
        else
            decorations
    }

    /**
     * A threshold of 2 items handed to the base class's load-more logic.
     */
    override fun remainItemsUntilLoadMore(): Int = 2


    companion object {
        /**
         * Generate new instance of the class with the corresponding section id and subsection index.
         *
         * @param pSectionId Section ID of the corresponding section
         * @param pSubsectionIndex Index of the corresponding subsection
         * @param onItemsRetrieved Called with the list items and the subsection index whenever items are retrieved
         */
        fun newInstance(pSectionId: String?, pSubsectionIndex: Int, onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit): MapsListEnrichedFragment {
            val mapsListFragment = MapsListEnrichedFragment()
            mapsListFragment.createBundle(pSectionId, pSubsectionIndex)
            mapsListFragment.onItemsRetrieved = onItemsRetrieved
            return mapsListFragment
        }
    }
}
