/*
 * Shows a map with a bottom sheet over it that holds a pager of list pages, one page per
 * subsection. The pager adapter hands back each page's item list through a callback. Lists are
 * cached by page position, and the map markers and slider follow the list of the page on screen;
 * changing page redraws them from that cache. The refresh button asks DataManager for items around
 * the map's displayed location, and the result comes back through itemsRetrieved to the matching
 * page. onViewCreated must create the map fragment before the adapter, and assign the two buttons
 * before the sheet is configured, because the callbacks set up later use all of them.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDynamicGutter
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setMargins
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.common.views.GBViewPager
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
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
 * Registers itself as the DataManager items listener for area searches and browsing-mode reloads,
 * so both kinds of results arrive in itemsRetrieved or itemsNotRetrieved.
 */
open class MapsBottomSheetPagerFragmentV2 : SimpleNavbarPagerFragment(), IDataManager.ItemsListener {


    companion object{
        /**
         * Starts from the base bundle built by createBundle and adds the template type under
         * "templateType", the same key recoverBundle reads back.
         */
        fun newInstance(pSectionId: String?,
                        pSubsectionIndex: Int,
                        templateType: SettingsConstants.TemplateType): MapsBottomSheetPagerFragmentV2 {
            val f = MapsBottomSheetPagerFragmentV2()
            val bundle = f.createBundle(pSectionId, pSubsectionIndex)
            bundle.putSerializable("templateType", templateType)
            f.arguments = bundle
            return f
        }
    }

    protected lateinit var mapContainer: FrameLayout
    private lateinit var mapButton: GBButtonIcon
    private lateinit var mapRefreshButton: GBButtonIcon
    protected lateinit var bottomSheet: GBBottomSheet
    protected lateinit var mapListFragment : MapListFragment
    private val TAG = MapsBottomSheetPagerFragmentV2::class.java.simpleName
    /**
     * Keyed by pager position. A list delivered with index -1 is stored at 0. refreshMarkersOnMap
     * reads from it, and gets null for a page whose list has not arrived yet.
     */
    private val mMapsListItemsBySubsection = SparseArray<List<GBItem>>()
    /**
     * Set by a refresh click and cleared after the next delivered list, whichever page that list
     * belongs to. While it is set, refreshMapPoints gets false as its third argument.
     */
    private var mIsAreaSearch = false
    /**
     * Fetched from the activity's ViewModelProvider, so it is the instance shared with other
     * fragments of the same activity.
     */
    var mBrowsingModeViewModel: BrowsingModeViewModel? = null
    private var mTemplateType: SettingsConstants.TemplateType? = null
    private lateinit var mapSliderView: MapSliderView
    private var pagerAdapter: MapsBottomSheetPagerAdapter? = null

    /**
     * Open so subclasses can decide; the default reads the section's map slider setting.
     */
    protected open fun isMapSliderEnabled()  = Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)

    override fun recoverBundle(pBundle: Bundle?) {
        super.recoverBundle(pBundle)
        if (pBundle != null) {
            try {
                // When the key is absent the cast yields null. A failure is only logged, and
                // mTemplateType then stays null when it is passed to the adapter.
                mTemplateType = pBundle.getSerializable("templateType") as SettingsConstants.TemplateType?
            } catch (e: Exception) {
                GBLog.d(TAG, "Failed to recover bundle")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached inside contentView, which the base class's view provides. The
        // root returned by super stays the fragment's view.
        inflater.inflate(R.layout.map_bottom_sheet_pager_fragment_v2, contentView, true)
        mBrowsingModeViewModel = ViewModelProvider(requireActivity()).get(BrowsingModeViewModel::class.java)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapContainer = view.findViewById(R.id.map_container)
        // NONE when subsections are off or there is at most one. For example, subsections enabled
        // with a count of 1 gives NONE, and a count of 3 gives the section's configured template.
        mCategoryTemplate = if (!Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) || Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) <= 1) SettingsConstants.CategoryTemplate.NONE else Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId)

        // Must run after mapContainer is found, since its id is the transaction target, and before
        // the adapter is built, because the adapter callback uses mapListFragment.
        initMapFragment()
        val pager = GBViewPager(requireContext())
        pager.id = R.id.viewPagerId

        // Built once per fragment instance. A recreated view reuses the existing adapter with its
        // new pager.
        if (pagerAdapter == null) {
            pagerAdapter = MapsBottomSheetPagerAdapter(childFragmentManager,
                    mSectionId, mTemplateType
            ) { pList, index ->
                var position = index
                // A list delivered with index -1 is filed under page 0. The raw index is still
                // what refreshMapPoints receives.
                if (position == -1) {
                    position = 0
                }

                mMapsListItemsBySubsection.put(position, pList)
                // Map and slider follow a delivered list only when it is the page on screen. Other
                // pages' lists are still cached above.
                if (pager.currentItem == position) {
                    // After an area search the third argument is false. For example, a click sets
                    // mIsAreaSearch, so the next list for the shown page passes !true.
                    mapListFragment.refreshMapPoints(pList, index, !mIsAreaSearch)
                    mapSliderView.addList(pList)
                    mapSliderView.dismiss()
                }
                mIsAreaSearch = false
            }
        }
        pager.adapter = pagerAdapter
        setPager(pager)

        initPagerBehaviour()

        mapButton = view.findViewById(R.id.display_map_or_list_btn)
        mapButton.setOnClickListener { v: View? ->bottomSheet.toggleState()}
        if (isMapButtonEnabled()) {
            updateMapButton()
        } else {
            mapButton.setVisibility(View.GONE)
        }

        // Waits until the button has been measured. It then registers its height plus twice the
        // bottom margin as extra height for the section, for example 48 + 2 × 16 = 80 px. The
        // listener removes itself after that and returns true, so drawing goes on.
        mapButton.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (mapButton.getMeasuredHeight() > 0) {
                    val mapButtonBottomMargin = resources.getDimensionPixelSize(R.dimen.maps_visual_button_margin_bottom)
                    InsetsManager.setAdditionalHeight(mSectionId, mapButton.getMeasuredHeight() + mapButtonBottomMargin * 2)
                    mapButton.getViewTreeObserver().removeOnPreDrawListener(this)
                }
                return true
            }
        })

        mapRefreshButton = view.findViewById(R.id.refresh_map_button)
        if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) {
            // The refresh button starts visible only when the map is shown first rather than the
            // list.
            mapRefreshButton.setVisibility(if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) View.VISIBLE else View.GONE)
            customizeRefreshFloatingButton()
            mapRefreshButton.setOnClickListener { v: View? ->
                mIsAreaSearch = true
                // Stays hidden until itemsRetrieved shows it again; a failed load leaves it
                // hidden.
                mapRefreshButton.setVisibility(View.GONE)
                // Asked for the subsection of the page on screen, whose results go back to that page
                val pageSubsection = (pagerAdapter!!.getItem(pager.currentItem) as AbsBaseListFragment).subsectionIndex
                // Passing this makes the results come back through itemsRetrieved or
                // itemsNotRetrieved.
                DataManager.instance().getItemsByGeolocWithLocation(this, mSectionId, pageSubsection, mapListFragment.getDisplayedLocation())
            }
        }
        bottomSheet = view.findViewById(R.id.maps_bottomsheet)
        // Runs after mapButton and mapRefreshButton are assigned, because the sheet callbacks it
        // registers change their visibility.
        configureBottomSheet()

        //region Listen to element selection from browsing mode
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled below it. Only
            // events whose link targets this section trigger a reload of mSubsectionIndex.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val viewModel = mBrowsingModeViewModel ?: return@repeatOnLifecycle
                viewModel.elementSelectedSharedFlow?.collect { event ->
                    if (event.linkNavigation.sectionid == mSectionId) {
                        DataManager.instance().getItems(
                                this@MapsBottomSheetPagerFragmentV2, mSectionId,
                                mSubsectionIndex, false)
                    }
                }
            }
        }
        //endregion

        mapSliderView = view.findViewById(R.id.map_slider_view)
        // Selecting a slider item highlights the matching marker. The slider's show and hide
        // events recompute the map's bottom padding.
        if (isMapSliderEnabled()) {
            mapSliderView.initUI(mSectionId)
            mapSliderView.setOnItemSelected { position: Int -> mapListFragment.selectMarker(position) }
            mapSliderView.setOnSliderVisibility { isVisible: Boolean -> updateMapsInsets(isVisible) }
        }
    }

    /**
     * The sheet starts expanded when the section shows its list first, and collapsed otherwise.
     */
    protected open fun configureBottomSheet() {
        val listIsOpened = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)
        bottomSheet.init(mSectionId, if (listIsOpened) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED, true)
        bottomSheet.setContent(pager)

        //manage header
        var grappleAreaHeight: Int
        var grappleAreaColor = 0
        // The header height comes from the top margin if there is one, else from the list's top
        // padding, else from the gutter. Only the gutter case gets a colour: the list cell colour
        // with its opacity applied. Otherwise the colour stays 0.
        if (Settings.getGbsettingsSectionsMarginTop(mSectionId, true) > 0) {
            grappleAreaHeight = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        } else if (Settings.getGbsettingsSectionsListPadding(mSectionId, true).paddingTop > 0) {
            grappleAreaHeight = Settings.getGbsettingsSectionsListPadding(mSectionId, true).paddingTop
        } else {
            grappleAreaHeight = Settings.getGbsettingsGutter().getDynamicGutter()
            val listCellBackgroundSettings = Settings.getGbsettingsSectionsListCellBackground(mSectionId)
            grappleAreaColor = UiUtils.addOpacity(listCellBackgroundSettings.color, listCellBackgroundSettings.opacity)
        }
        bottomSheet.manageGrappleZone (grappleAreaHeight, 0, grappleAreaColor)
        bottomSheet.rootLayout.backgroundShapeInfo = GBBackgroundShapeInfo(false, false, false, false)

        //manage display
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            val contentBackgroundSettings = GBSettingsShape()
            contentBackgroundSettings.type = GBUIShape.ShapeType.SHARP
            bottomSheet.bottomSheetContentBackground.setSettingsShape(contentBackgroundSettings)

            setMargins(bottomSheet.bottomSheetContentBackground,
                    Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginBottom(mSectionId, true))

            // The content background is shown only when neither a top nor a bottom margin is set.
            if (!hasTopBottomMargin()) {
                bottomSheet.bottomSheetContentBackground.visibility = View.VISIBLE
                bottomSheet.bottomSheetContentBackground.setSettingsBackground(Settings.getGbsettingsSectionsListBackground(mSectionId))
            }

            // For each under-navbar height, the next pre-draw copies mBackground into a bitmap
            // used as the sheet background, offset by that height. The expanded offset keeps the
            // open sheet below the navbar.
            underNavbarHeightLiveData.observe(viewLifecycleOwner) { underNavbarHeight ->
                OneShotPreDrawListener.add(mBackground) {
                    val backgroundBitmap = UiUtils.getBitmapFromView(mBackground)
                    bottomSheet.setBottomSheetBackground(backgroundBitmap, ImageView.ScaleType.MATRIX, underNavbarHeight, true)
                }

                bottomSheet.setExpandedOffset(underNavbarHeight, true)

            }

            if (isMapButtonEnabled()) {
                bottomSheet.onSlideChange { _: View, slideOffset: Float ->
                    val start = mapButton.y
                    val yTranslation = start - start * slideOffset
                    mapButton.translationY = yTranslation
                }
            }
            bottomSheet.content.visibility = View.VISIBLE
            // Expanded hides the grapple, the map, and the refresh button. Collapsed hides the map
            // button. The refresh button returns in other states only when its setting is on.
            bottomSheet.onStateChange { newState: Int ->
                bottomSheet.bottomSheetGrapple.visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED) View.INVISIBLE else View.VISIBLE

                // Only without a top margin is the content background moved below the grapple
                // while expanded, and released from it otherwise.
                if (Settings.getGbsettingsSectionsMarginTop(mSectionId, false) <= 0) {
                    val layoutParams = bottomSheet.bottomSheetContentBackground.layoutParams as RelativeLayout.LayoutParams

                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.bottom_sheet_grapple)
                        bottomSheet.bottomSheetContentBackground.layoutParams = layoutParams
                    } else {
                        layoutParams.removeRule(RelativeLayout.BELOW)
                        bottomSheet.bottomSheetContentBackground.layoutParams = layoutParams
                    }
                }

                bottomSheet.uppperGrappleContainerBackground.visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED) View.INVISIBLE else View.VISIBLE
                mapRefreshButton.visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED
                        || !Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) View.GONE else View.VISIBLE
                mapContainer.visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED) View.GONE else View.VISIBLE
                mapButton.visibility = if (newState == BottomSheetBehavior.STATE_COLLAPSED) View.GONE else View.VISIBLE
                val shadowEnabled = newState != BottomSheetBehavior.STATE_EXPANDED
                val shapeSettings = Settings.getGbsettingsSectionsShape(mSectionId)

                bottomSheet.enableCustomShadow(shadowEnabled, shapeSettings)
            }
            bottomSheet.setFadeEffectEnabled(false)
            bottomSheet.bottomSheetGrapple.visibility = View.INVISIBLE
            bottomSheet.uppperGrappleContainerBackground.visibility = View.INVISIBLE

            // Posted so it runs after the sheet is laid out. The sheet is always expanded here and
            // collapsed again when the map comes first. With the list first, the map container is
            // hidden directly.
            bottomSheet.post {
                bottomSheet.expand()
                if (listIsOpened) {
                    mapContainer.visibility = View.GONE
                } else {
                    bottomSheet.collapse()
                }
            }
        } else {
            // The sheet stays invisible and only the map is shown; the refresh button follows its
            // setting alone.
            bottomSheet.visibility = View.INVISIBLE
            mapButton.visibility = View.GONE
            mapRefreshButton.visibility = if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) View.VISIBLE else View.GONE
            mapContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Places the map button above the bottom inset. It also sets the collapsed sheet height to two
     * gutters in pixels plus the inset plus the grapple height, for example 48 + 60 + 30 = 138.
     */
    protected open fun updateViewInsets() {
        val mapButtonBottomMargin = resources.getDimensionPixelSize(R.dimen.maps_visual_button_margin_bottom)
        val bottomInset = InsetsManager.getInsetValue(mSectionId, insetBottom = false)
        (mapButton.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = mapButtonBottomMargin + bottomInset

        val bottomSheetCollapsedHeight = (getPx(2 * Settings.getGbsettingsGutter()) + bottomInset
                + GBBottomSheet.getGrappleHeight())
        bottomSheet.setCollapsedHeight(bottomSheetCollapsedHeight)

        // Runs after the collapsed height is set, because updateMapsInsets reads the behaviour's
        // peekHeight. The slider counts as visible when its RecyclerView is.
        updateMapsInsets(mapSliderView.getRecyclerView().getVisibility() == View.VISIBLE)
        // With a list, the slider sits above the collapsed sheet, for example 138 + getPx(15).
        // Without one, it sits above the inset plus getPx(15).
        val sliderBottomMargin = (
                if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) bottomSheetCollapsedHeight else bottomInset) + getPx(15)

        (mapSliderView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = sliderBottomMargin

    }

    /**
     * The map fragment leaves inset handling to this class. With the slider on, info windows are
     * off and a marker click selects the slider item; index -1 dismisses the slider.
     */
    private fun initMapFragment() {
        val mapFragment =MapListFragment(mSectionId).apply {
            disableInsetsManagment()
            if (isMapSliderEnabled()) {
                setInfoWindowEnabled(false)
                setOnMapMarkerClickedListener { markerIndex: Int ->
                    if (markerIndex == -1) {
                        mapSliderView.dismiss()
                    } else {
                        mapSliderView.selectItem(markerIndex)
                    }
                }
            }
        }
        this.mapListFragment = mapFragment

        childFragmentManager.beginTransaction().run {
            // The tag includes hashCode so each instance of this fragment adds its map under its
            // own tag.
            add(mapContainer.id, mapFragment,"map"+hashCode())
            commit()
        }
    }


    //region ==== MAP BUTTON ====
    protected open fun isMapButtonEnabled() = true

    /**
     * isUppercase is forced to false on the settings object before a level 1 button is styled with
     * the localized show-map text and the "map_button" icon.
     */
    private fun updateMapButton() {
        val drawableSize = resources.getDimensionPixelSize(R.dimen.map_detail_lv1button_icon_w)
        val mapButtonSettings = Settings.getGbsettingsSectionsShowMapButton(mSectionId)
        mapButtonSettings.isUppercase = false

        val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(mapButton)
        mapButton.text = Languages.getMapShowMap()
        buttonHelper.styleButtonWithLevelAndIcon(1, mapButtonSettings, "map_button", drawableSize)
    }

    private fun customizeRefreshFloatingButton() {
        val buttonPadding = requireContext().resources.getDimensionPixelSize(R.dimen.gbbutton_padding)
        val bgGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId)
        mapRefreshButton.background = UiUtils.createStyledBackground(mapRefreshButton.context,
                Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId),
                bgGradient, true, SettingsConstants.ButtonStyle.ROUNDED_NORMAL)
        mapRefreshButton.textView.setTextColor(Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))
        mapRefreshButton.textView.text = Languages.getMapRefreshButton()

        // The layout's top margin is read once, so every navbar height is added to that base
        // instead of piling up on the previous value.
        val topMargin = (mapRefreshButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        underNavbarHeightLiveData.observe(viewLifecycleOwner) { underNavbarHeight ->
            val layoutParams = mapRefreshButton.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = topMargin + underNavbarHeight
            mapRefreshButton.layoutParams = layoutParams
        }
        mapRefreshButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
    }
    //endregion

    private fun updateMapsInsets(isMapSliderVisible: Boolean) {
        // With the slider visible, the padding is the slider height + getPx(15) + inset + sheet
        // peek height, which is 0 without a list. Otherwise it is getPx(15) + inset.
        val bottomInset = InsetsManager.getInsetValue(mSectionId, insetBottom = false)
        val bottomSheetHeight = if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) bottomSheet.bottomSheetBehavior.peekHeight else 0
        if (isMapSliderVisible) {
            val slideStartMargin = mapListFragment.resources.getDimensionPixelSize(R.dimen.maps_slider_height) + getPx(15)
            mapListFragment.setMapPaddingBottom(slideStartMargin + bottomInset + bottomSheetHeight)
        } else {
            mapListFragment.setMapPaddingBottom(getPx(15) + bottomInset)
        }

        // One observer for the map: the one of an earlier call is replaced
        underNavbarHeightLiveData.removeObservers(mapListFragment.viewLifecycleOwner)
        // Tied to the map fragment's view lifecycle, so each under-navbar height becomes the map's
        // top padding.
        underNavbarHeightLiveData.observe(mapListFragment.viewLifecycleOwner) { underNavbarHeight -> mapListFragment.setMapPaddingTop(underNavbarHeight) }
    }


    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState) {
        super.onScreenStateChanged(onScreenState)
        // Every screen state change recomputes the button margin, the sheet height, and the slider
        // and map padding.
        updateViewInsets()
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer?) {
        // Ignores results whose subsection index has no page.
        if (container!!.subsectionIndex >= pagerAdapter!!.count) return

        if (pagerAdapter != null) {
            // Index -1 goes to page 0. Pages that are not AbsBaseListFragment receive nothing.
            val position = if (container.subsectionIndex == -1) 0 else container.subsectionIndex
            if (pagerAdapter!!.getItem(position)  is AbsBaseListFragment) {
                val listFragment = pagerAdapter!!.getItem(position)  as AbsBaseListFragment
                listFragment.itemsRetrieved(container)
            }
        }
        // A successful load shows the section's refresh button again after a click hid it, unless
        // the list hides the map. A failed load keeps it hidden.
        if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId) && mapContainer.visibility == View.VISIBLE) {
            mapRefreshButton.visibility = View.VISIBLE
        }
    }

    override fun itemsNotRetrieved() {
        // Covers both failed area searches and failed reloads.
        mapRefreshButton.visibility = View.GONE
    }

    override fun initPagerBehaviour() {
        super.initPagerBehaviour()
        // Replaces the listener set by the base class's initPagerBehaviour, which is why super is
        // called first.
        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(pos: Int) {
                // Syncs the category navbar, plays the category-click feedback on the current
                // category view, then redraws the map for the new page.
                setSelection(pos)
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CLICKCATEGORIES, currentCategoryView)
                refreshMarkersOnMap(pos)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * True when either the top or the bottom margin, read with false, is above 0.
     */
    private fun hasTopBottomMargin() :Boolean {
        return Settings.getGbsettingsSectionsMarginTop(mSectionId, false) > 0
                || Settings.getGbsettingsSectionsMarginBottom(mSectionId, false) > 0
    }

    /**
     * Always reports the navbar as collapsed.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    private fun refreshMarkersOnMap(position: Int) {
        // Passes the cached list, which may be null for a page that has not loaded. The slider is
        // always dismissed and is refilled only when a list exists.
        mapListFragment.refreshMapPoints(mMapsListItemsBySubsection[position], position)
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            mapSliderView.dismiss()
            if (mMapsListItemsBySubsection[position] != null) {
                mapSliderView.addList(mMapsListItemsBySubsection[position])
            }
        }
    }
}
