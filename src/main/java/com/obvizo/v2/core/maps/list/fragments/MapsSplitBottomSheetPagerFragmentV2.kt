/*
 * Shows a map above a bottom sheet whose pager holds one list page per subsection, with the map
 * kept in step with the page on screen. Item results reach the list pages through itemsRetrieved.
 * The adapter callback then stores each page's points by page index and sends them to the map and
 * the slider only for the current page. Swiping replays the stored list, and the refresh button
 * asks for items around the displayed location for the current page. The bottom sheet state
 * decides whether the map, the grapple and the refresh button are shown, and inset changes
 * recompute the collapsed height and the map padding.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDynamicGutter
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setMargins
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.common.views.GBViewPager
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.maps.list.adapters.MapsBottomSheetPagerAdapter
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.launch

/**
 * Receives item results as an IDataManager.ItemsListener and hands them on to the matching pager
 * page.
 */
class MapsSplitBottomSheetPagerFragmentV2 : SimpleNavbarPagerFragment(),
    IDataManager.ItemsListener {

    /**
     * Log tag built from the class's simple name.
     */
    private val TAG = MapsSplitBottomSheetPagerFragmentV2::class.java.simpleName

    /**
     * Hosts the MapListFragment; it is hidden while the sheet is fully expanded so the list covers
     * the screen.
     */
    protected lateinit var mapContainer: FrameLayout

    protected lateinit var mapListFragment: MapListFragment

    protected lateinit var bottomSheet: GBBottomSheet
    private lateinit var mapRefreshButton: GBButtonIcon
    private lateinit var mapSliderView: MapSliderView

    /**
     * Built once and kept in the field, so a recreated view reuses the same adapter and its pages.
     */
    private var pagerAdapter: MapsBottomSheetPagerAdapter? = null
    /**
     * Set by a refresh click and cleared after the next adapter callback; while it is true,
     * refreshMapPoints gets false as its third argument.
     */
    private var mIsAreaSearch = false
    /**
     * Last point list per page index, used when a page is selected again; a subsection index of -1
     * is stored under page 0.
     */
    private val mMapsListItemsBySubsection = SparseArray<List<GBItem?>?>()

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity.
     */
    var mBrowsingModeViewModel: BrowsingModeViewModel? = null

    /**
     * Read back from the arguments by recoverBundle and passed to the pager adapter.
     */
    private var mTemplateType: SettingsConstants.TemplateType? = null

    override fun recoverBundle(b: Bundle?) {
        super.recoverBundle(b)
        if (b != null) {
            try {
                // Reads the key written by newInstance; if the read or the cast throws, the
                // failure is logged and the field stays null.
                mTemplateType = b.getSerializable("templateType") as SettingsConstants.TemplateType?
            } catch (e: Exception) {
                GBLog.d(TAG, "Failed to recover bundle")
            }
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class builds the frame, and this layout is then attached inside its
        // contentView.
        val fragmentView = super.onCreateView(inflater, container, savedInstanceState)

        inflater.inflate(R.layout.map_bottom_sheet_pager_fragment_v2, this.contentView, true)

        mBrowsingModeViewModel =
            ViewModelProvider(requireActivity())[BrowsingModeViewModel::class.java]

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapContainer = view.findViewById(R.id.map_container)

        // A category template is used only when subsections are enabled and there are at least two
        // of them; with a count of 1 it is NONE.
        mCategoryTemplate =
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(
                    mSectionId
                ) > 1
            )
                Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId)
            else
                SettingsConstants.CategoryTemplate.NONE

        // Must run after mapContainer is found, because the map fragment is added into that
        // container's id.
        initMapFragment()

        val pager = GBViewPager(requireContext()).apply {
            id = R.id.viewPagerId
            if (pagerAdapter == null) {

                pagerAdapter = MapsBottomSheetPagerAdapter(
                    childFragmentManager,
                    mSectionId,
                    mTemplateType
                ) { pointList, subsectionIndex ->
                    val sentSubsection = if (subsectionIndex == -1 ) 0 else subsectionIndex

                    mMapsListItemsBySubsection.put(sentSubsection, pointList)

                    // Points reach the map and slider only when the result is for the page on
                    // screen; other pages only fill the cache.
                    if (pager.currentItem == sentSubsection) {
                        mapListFragment.refreshMapPoints(
                            pointList,
                            subsectionIndex,
                            !mIsAreaSearch
                        )
                        mapSliderView.addList(pointList)
                        mapSliderView.dismiss()
                    }
                    // Cleared even when the result was for a page not on screen.
                    mIsAreaSearch = false
                }
            }
            adapter = pagerAdapter
        }
        setPager(pager)

        initPagerBehaviour()
        // A swipe to another page shows that page's stored list on the map and the slider
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The stored list is null for a page that has not reported yet, and the slider is
                // refilled only when a list exists.
                mapListFragment.refreshMapPoints(mMapsListItemsBySubsection[position], position)
                mapSliderView.dismiss()
                mMapsListItemsBySubsection[position]?.let { mapSliderView.addList(it) }
            }
        })

        mapRefreshButton = view.findViewById(R.id.refresh_map_button)

        // Without this setting the button gets no styling and no click handler.
        if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) {

            // Starts hidden when the section shows its list first.
            mapRefreshButton.visibility =
                if (Settings.getGbsettingsSectionsDisplaylistfirst(
                        mSectionId
                    )
                ) View.GONE else View.VISIBLE

            customizeRefreshFloatingButton()

            mapRefreshButton.setOnClickListener {
                // Marks the next adapter result as an area search, and hides the button until
                // itemsRetrieved shows it again.
                mIsAreaSearch = true
                mapRefreshButton.visibility = View.GONE
                // Asked for the subsection of the page on screen, whose results go back to that page
                DataManager.instance().getItemsByGeolocWithLocation(
                    this@MapsSplitBottomSheetPagerFragmentV2,
                    mSectionId,
                    (pagerAdapter!!.getItem(pager.currentItem) as AbsBaseListFragment).subsectionIndex,
                    mapListFragment.displayedLocation
                )
            }
        }

        bottomSheet = view.findViewById(R.id.maps_bottomsheet)
        configureBottomSheet()

        // The collection stops below STARTED and restarts on return; a selected element from this
        // section reloads items for mSubsectionIndex.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mBrowsingModeViewModel?.elementSelectedSharedFlow?.collect { item ->
                    if (item.linkNavigation.sectionid == mSectionId) {
                        DataManager.instance().getItems(
                            this@MapsSplitBottomSheetPagerFragmentV2,
                            mSectionId,
                            mSubsectionIndex,
                            false
                        )
                    }
                }
            }
        }
        // When the slider is enabled, a slider selection highlights the marker with the same
        // position, and a change in the slider's visibility recomputes the map padding.
        mapSliderView = view.findViewById<MapSliderView>(R.id.map_slider_view).apply {
            if (isMapSliderEnabled()) {
                initUI(mSectionId)
                setOnItemSelected { position -> mapListFragment.selectMarker(position) }
                setOnSliderVisibility { sliderIsVisible -> updateMapsInsets(sliderIsVisible) }
            }
        }
    }

    /**
     * The sheet starts half expanded and shows the pager as its content.
     */
    protected open fun configureBottomSheet() {
        bottomSheet.apply {
            setHalfExpandedEnabled()
            init(mSectionId, BottomSheetBehavior.STATE_HALF_EXPANDED, true)
            setContent(pager)

            // Top padding comes from the section top margin, else the list top padding, else the
            // gutter. Only the gutter case gets a grapple colour, for example margin 0 and padding
            // 12 give 12 with colour 0.
            var grappleBackgroundColor = 0
            val gbSettingTopPadding =
                if (Settings.getGbsettingsSectionsMarginTop(mSectionId, true) > 0) {
                    Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
                } else if (Settings.getGbsettingsSectionsListPadding(
                        mSectionId,
                        true
                    ).paddingTop > 0
                ) {
                    Settings.getGbsettingsSectionsListPadding(mSectionId, true).paddingTop
                } else {
                    val gutter = Settings.getGbsettingsGutter().getDynamicGutter()
                    val background = Settings.getGbsettingsSectionsListCellBackground(mSectionId)
                    grappleBackgroundColor = UiUtils.addOpacity(background.color, background.opacity)
                    gutter
                }
            manageGrappleZone(gbSettingTopPadding, 0, grappleBackgroundColor)


            // Neither side of the sheet root is drawn straight.
            rootLayout.setBackgroundShapeInfo(
                GBBackgroundShapeInfo(
                    straightLeft = false,
                    straightRight = false
                )
            )

            bottomSheetContentBackground.apply {
                setSettingsShape(GBSettingsShape().apply { type = GBUIShape.ShapeType.SHARP })

                setMargins(
                    this,
                    Settings.getGbsettingsMarginLeft(true),
                    Settings.getGbsettingsMarginTop(true),
                    Settings.getGbsettingsMarginRight(true),
                    Settings.getGbsettingsMarginBottom(true)
                )

                // The list background is shown only when neither the global top nor the global
                // bottom margin is set.
                if (!hasTopBottomMargin()) {
                    visibility = View.VISIBLE
                    setSettingsBackground(Settings.getGbsettingsSectionsListBackground(mSectionId))
                }

            }

            updateBottomSheetBackgroundLayoutParams(
                bottomSheetContentBackground,
                BottomSheetBehavior.STATE_HALF_EXPANDED
            )

            // Each new height under the navbar snapshots mBackground at its next draw as the sheet
            // background and moves the expanded offset by that height.
            getUnderNavbarHeightLiveData().observe(this@MapsSplitBottomSheetPagerFragmentV2.viewLifecycleOwner) { underNavbarHeight ->
                // Capture mBackground as the bottom sheet background once it is about to be drawn
                OneShotPreDrawListener.add(mBackground) {
                    val screenBitmap = UiUtils.getBitmapFromView(mBackground)
                    setBottomSheetBackground(
                        screenBitmap,
                        ImageView.ScaleType.MATRIX,
                        underNavbarHeight,
                        true
                    )
                }

                setExpandedOffset(underNavbarHeight, true)
            }

            // The expanded state hides the grapple, its background, the map, the refresh button
            // and the custom shadow; every other state shows them, the button only when enabled.
            onStateChange { bottomSheetState ->
                bottomSheetGrapple.visibility =
                    if (bottomSheetState != BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.INVISIBLE
                uppperGrappleContainerBackground.visibility =
                    if (bottomSheetState != BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.INVISIBLE

                updateBottomSheetBackgroundLayoutParams(
                    bottomSheetContentBackground,
                    bottomSheetState
                )

                mapRefreshButton.visibility =
                    if (bottomSheetState != BottomSheetBehavior.STATE_EXPANDED
                        && Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) View.VISIBLE else View.GONE

                mapContainer.visibility =
                    if (bottomSheetState != BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.GONE
                bottomSheet.enableCustomShadow(
                    bottomSheetState != BottomSheetBehavior.STATE_EXPANDED,
                    Settings.getGbsettingsSectionsShape(mSectionId)
                )
            }

            content.visibility = View.VISIBLE
            mapContainer.visibility = View.VISIBLE
            setFadeEffectEnabled(false)

            // This runs after the list-first check in onViewCreated, so an enabled button ends up
            // visible here.
            mapRefreshButton.visibility =
                if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Collapsed height is the bottom inset plus twice the gutter in px plus the grapple height.
     * For example, 40 + 16 + 20 gives 76, and the slider then sits 76 + getPx(15) from the bottom.
     */
    protected open fun updateViewInsets() {
        val bottomInset = InsetsManager.getInsetValue(sectionId = mSectionId)
        val gutter = getPx(Settings.getGbsettingsGutter() * 2)
        val bottomSheetMinHeight = bottomInset + gutter + GBBottomSheet.grappleHeight
        bottomSheet.setCollapsedHeight(bottomSheetMinHeight)

        // Refreshes the map padding from the new peek height, using the slider list's current
        // visibility.
        updateMapsInsets(mapSliderView.recyclerView.visibility == View.VISIBLE)

        mapSliderView.layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            bottomMargin = bottomSheetMinHeight + getPx(15)
        }
    }

    /**
     * Acts only when there is no global top margin. Expanded puts the background below the
     * grapple, and other states remove that rule; assigning layoutParams back applies the change.
     */
    private fun updateBottomSheetBackgroundLayoutParams(
        background: GBBackgroundViewV2,
        bottomSheetState: Int
    ) {
        if (Settings.getGbsettingsMarginTop(false) <= 0) {
            (background.layoutParams as RelativeLayout.LayoutParams).apply {
                if (bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                    addRule(RelativeLayout.BELOW, R.id.bottom_sheet_grapple)
                    background.layoutParams = this
                } else {
                    removeRule(RelativeLayout.BELOW)
                    background.layoutParams = this
                }
            }
        }
    }

    /**
     * With the slider enabled, the info window is off, and a marker click selects that slider
     * item, or dismisses the slider for -1.
     */
    private fun initMapFragment() {
        mapListFragment = MapListFragment(mSectionId).apply {

            disableInsetsManagment()
            if (isMapSliderEnabled()) {
                setInfoWindowEnabled(false)
                setOnMapMarkerClickedListener { position ->
                    if (position == -1) mapSliderView.dismiss()
                    else mapSliderView.selectItem(position)
                }
            }
        }

        // The transaction is committed asynchronously, and its tag uses the transaction's own
        // hashCode.
        childFragmentManager.beginTransaction().apply {
            mapListFragment.let {
                add(mapContainer.id, it, "map" + this.hashCode())
            }
            commit()
        }
    }

    /**
     * Styles the refresh button with a rounded background, the section's icon colour and the
     * localized label.
     */
    private fun customizeRefreshFloatingButton() {
        val padding = requireContext().resources.getDimensionPixelSize(R.dimen.gbbutton_padding)
        val gradientColors =
            Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId)

        mapRefreshButton.apply {
            background = UiUtils.createStyledBackground(
                context,
                Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(
                    mSectionId
                ),
                gradientColors,
                true,
                SettingsConstants.ButtonStyle.ROUNDED_NORMAL
            )

            textView.run {
                setTextColor(
                    Settings.getGbsettingsSectionsMapbuttoniconcolor(
                        mSectionId
                    )
                )
                setText(Languages.getMapRefreshButton())
            }

            // Read once, so each navbar height is added to the layout margin rather than piled up,
            // for example 16 + 56 gives 72.
            val topMargin = (layoutParams as ViewGroup.MarginLayoutParams).topMargin
            getUnderNavbarHeightLiveData().observe(viewLifecycleOwner) { underNavbarHeight ->
                layoutParams.let {
                    it as ViewGroup.MarginLayoutParams
                    it.topMargin = topMargin + underNavbarHeight
                    layoutParams = it
                }
            }

            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Bottom padding is the peek height, plus the slider height and getPx(15) while the slider
     * shows, for example 100 + 120 + 15 gives 235.
     */
    private fun updateMapsInsets(isMapSliderVisible: Boolean) {
        val sliderSpacing = 15
        if (isMapSliderVisible) {
            mapListFragment.setMapPaddingBottom(
                bottomSheet.bottomSheetBehavior.peekHeight + mapListFragment.resources
                    .getDimensionPixelSize(R.dimen.maps_slider_height) + getPx(
                    sliderSpacing
                )
            )
        } else {
            mapListFragment.setMapPaddingBottom(bottomSheet.bottomSheetBehavior.peekHeight)
        }

        // The map's top padding follows the height under the navbar for as long as the map view
        // lives, through one observer: the one of an earlier call is replaced.
        getUnderNavbarHeightLiveData().removeObservers(mapListFragment.viewLifecycleOwner)
        getUnderNavbarHeightLiveData().observe(mapListFragment.viewLifecycleOwner) {
            mapListFragment.setMapPaddingTop(it)
        }
    }

    /**
     * Any change of screen state recomputes the sheet height, the map padding and the slider
     * margin.
     */
    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState?) {
        super.onScreenStateChanged(onScreenState)
        updateViewInsets()
    }

    /**
     * A result whose index is not below the page count is dropped, for example index 3 with 3
     * pages. An index of -1 goes to page 0, and the page receives it only if it is an
     * AbsBaseListFragment.
     */
    override fun itemsRetrieved(container: IDataManager.ItemsContainer?) {
        val subsectionIndex = container!!.subsectionIndex
        val numberSubsections = pagerAdapter!!.count

        /* Check if we have the correct number of sections*/
        if (subsectionIndex >= numberSubsections) return
        var sentSubsection = subsectionIndex
        if (sentSubsection == -1) sentSubsection = 0

        if (pagerAdapter!!.getItem(sentSubsection) is AbsBaseListFragment) {
            (pagerAdapter!!.getItem(sentSubsection) as (AbsBaseListFragment)).itemsRetrieved(
                container
            )
        }
        /*
            Here we don't update the map here as it is done in the map list adapter callback
        */

        // Shown again only for a section that has it, while the map shows
        if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId) && mapContainer.visibility == View.VISIBLE) {
            mapRefreshButton.visibility = View.VISIBLE
        }

    }

    /**
     * A failed load hides the refresh button.
     */
    override fun itemsNotRetrieved() {
        mapRefreshButton.visibility = View.GONE
    }

    /**
     * This fragment always reports its navbar as collapsed.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    /**
     * Checks the global margins, which are separate from the section settings.
     */
    private fun hasTopBottomMargin() =
        Settings.getGbsettingsMarginTop(false) > 0 || Settings.getGbsettingsMarginBottom(false) > 0

    /**
     * Off here, so the slider listeners and the info-window change apply only where a subclass
     * returns true.
     */
    protected open fun isMapSliderEnabled() = false
    companion object {
        /**
         * Stores the template type under the key that recoverBundle reads.
         */
        fun newInstance(
            pSectionId: String?,
            pSubsectionIndex: Int,
            templateType: SettingsConstants.TemplateType,
        ): MapsSplitBottomSheetPagerFragmentV2 {
            val fragment = MapsSplitBottomSheetPagerFragmentV2()
            val args = fragment.createBundle(pSectionId, pSubsectionIndex).apply {
                putSerializable(
                    "templateType",
                    templateType
                )
            }
            fragment.setArguments(args)
            return fragment
        }
    }
}
