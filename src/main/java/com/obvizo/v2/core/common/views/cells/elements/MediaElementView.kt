/*
 * Shows a media cell: a horizontal, paged thumbnail list with a dot indicator, overlaid with play,
 * bookmark, duration, distance, date-bullet and player elements inflated from one layout. After
 * construction, initUI sets margins and RTL, builds the thumbnail adapter and configures each
 * overlay from optional parameters. setPictureInSlideshow or setPicturesInSlideshow then fills the
 * adapter. initUI must run first, because the adapter is created there and read with !!. Thumbnail
 * clicks return to the slideshow listener as positions, scrolling drives pager feedback, and
 * backgroundDrawHelper draws background, shape and shadow around the children.
 */
package com.obvizo.v2.core.common.views.cells.elements

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.FeedbackUtils
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setMarginsRelative
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.PagerEffectListener
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * Implements the adapter click listener so that taps on thumbnail cells reach onItemClick below.
 */
class MediaElementView : GBConstraintLayout, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    /**
     * The overlay views are public and bound once in the constructor, so callers can change them
     * after initUI.
     */
    val mPlayView: PlayElementView
    val mBookmarkView: BookmarkElementView
    val mDurationView: DurationElementView
    val mDistanceView: DistanceElementView
    val mBulletElementView: DateBulletElementView
    val mPlayerElementView: PlayerElementView

    val mRecyclerView: GBRecyclerView
    val mRecyclerPagerIndicatorDots: RecyclerPagerIndicatorDots

    private var mPagerEffectListener: PagerEffectListener? = null

    /**
     * Layout resource inflated into this view; it must hold every id looked up in the constructor.
     */
    private val ID = R.layout.media_element_view

    private val backgroundDrawHelper = GBUIBackgroundDrawHelper()

    /**
     * Read only when thumbnail indicators are created, so it must be set before the slideshow
     * setters; indicators that already exist keep their old value.
     */
    var mAdjustViewBounds = false

    /**
     * Stays null until initUI calls initThumbnailRecycler; each call to initUI replaces it with a
     * new adapter.
     */
    private var mMediaElementRecyclerAdapter : MediaElementRecyclerAdapter? = null

    private var mOnSlideshowClickListener : OnSlideshowClickListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null): super(context, attrs) {
        // Attaching to this view makes the layout's children its own children, which the
        // findViewById calls below need.
        LayoutInflater.from(context).inflate(ID, this, true)

        // Replaces any params given by the caller: full parent width, height wrapping the content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clears the flag that lets a ViewGroup skip its own draw pass, so the view's drawing
        // isn't skipped.
        setWillNotDraw(false)

        // Elements
        mPlayView = findViewById(R.id.media_element_play_button)
        mBookmarkView = findViewById(R.id.media_element_bookmark_view)
        mDurationView = findViewById(R.id.media_element_duration_view)
        mDistanceView = findViewById(R.id.media_element_distance_view)
        mBulletElementView = findViewById(R.id.media_element_date_bullet_view)
        mPlayerElementView = findViewById(R.id.media_element_player_view)

        // Pager recycler
        mRecyclerView = findViewById(R.id.media_element_thumbnail_recyclerview)
        mRecyclerPagerIndicatorDots = findViewById(R.id.media_element_pager_indicator)
    }

    /**
     * elementsPadding defaults to getPx(8). Each overlay block runs only when its parameters are
     * non-null; otherwise that element keeps its inflated state and visibility.
     */
    fun initUI(elementsPadding: Int = getPx(8), onSlideshowClickListener: OnSlideshowClickListener?, uiParameters: MediaElementUIParameters) {
        setIsRtl(uiParameters.isRTL())

        // Positions
        mDurationView.setMarginsRelative(
                elementsPadding, 0,
                elementsPadding, elementsPadding)
        // Each element gets elementsPadding on only some sides and zero on the rest; duration gets
        // it on three sides, the others on two.
        mBookmarkView.setMarginsRelative(
                0, elementsPadding,
                elementsPadding, 0)
        mDistanceView.setMarginsRelative(
                elementsPadding, 0,
                0, elementsPadding)
        mBulletElementView.setMarginsRelative(
                elementsPadding, 0,
                0, elementsPadding)
        mPlayerElementView.setMarginsRelative(
                elementsPadding, 0,
                0, elementsPadding)
        mRecyclerPagerIndicatorDots.setMarginsRelative(
                0, 0,
                0, elementsPadding)

        // Slideshow
        initThumbnailRecycler(onSlideshowClickListener, uiParameters)

        //Play
        uiParameters.playElementUIParameters?.let { playElementUIParams ->
            mPlayView.initUI(playElementUIParams)
            mPlayView.visibility = if (playElementUIParams.isVisibleAtInit()) View.VISIBLE else View.GONE
        }

        // Bookmark
        uiParameters.bookmarkElementUIParameters?.let { bookmarkElementUIParams ->
            mBookmarkView.initUI(bookmarkElementUIParams)
            mBookmarkView.visibility = if (bookmarkElementUIParams.isVisibleAtInit()) View.VISIBLE else View.GONE
        }

        // Distance
        uiParameters.distanceElementUIParameters?.let { distanceElementUIParams ->
            mDistanceView.initUI(distanceElementUIParams)
            mDistanceView.visibility = if (distanceElementUIParams.isVisibleAtInit()) View.VISIBLE else View.GONE
        }

        // Duration :
        uiParameters.durationElementUIParameters?.let { durationElementUIParams ->
            mDurationView.initUI(durationElementUIParams)
            mDurationView.visibility = if (durationElementUIParams.isVisibleAtInit()) View.VISIBLE else View.GONE
        }

        // Bullet :
        uiParameters.dateBulletElementUIParameters?.let { dateBulletElementUIParameters ->
            mBulletElementView.layoutParams.height = uiParameters.bulletSize
            mBulletElementView.layoutParams.width = uiParameters.bulletSize
            mBulletElementView.initUI(dateBulletElementUIParameters)
            mBulletElementView.visibility = if (dateBulletElementUIParameters.isVisibleAtInit()) View.VISIBLE else View.GONE
        }

        // Player
        uiParameters.playerElementUIParameters?.let { playerElementUIParameters ->
            playerElementUIParameters.setRTL(uiParameters.isRTL())
            mPlayerElementView.initUI(playerElementUIParameters)
            mPlayerElementView.visibility = if (playerElementUIParameters.isVisibleAtInit()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Stores the click listener, switches the recycler to pager swiping, and creates and attaches
     * a horizontal adapter.
     */
    private fun initThumbnailRecycler(onSlideshowClickListener: OnSlideshowClickListener?, uiParameters: MediaElementUIParameters) {
        mOnSlideshowClickListener = onSlideshowClickListener

        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)

        mMediaElementRecyclerAdapter = MediaElementRecyclerAdapter(context, GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL).build())

        mRecyclerView.setGBAdapter(mMediaElementRecyclerAdapter!!)
        // Without pager parameters, the dots are never bound to the recycler and no scroll
        // listener is added, so no slide feedback happens.
        uiParameters.pagerElementUIParameters?.let { pagerUIParams ->
            mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, pagerUIParams.pagerOnColor)
            mRecyclerPagerIndicatorDots.setBackgroundColor(pagerUIParams.pagerBackgroundColor,
                    pagerUIParams.pagerBackgroundOpacity)
            // Set pager feedback effects
            setPagerEffectListener(object : PagerEffectListener {
                override fun onPageChanged(view: View, newPage: Int) {}

                override fun onPageHalfScrolled(view: View) {
                    // Plays the slide-pager feedback on the recycler when the scroll listener
                    // reports a half-page crossing.
                    ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
                }
            })
        }
        // Routes adapter clicks to onItemClick so they reach mOnSlideshowClickListener.
        mMediaElementRecyclerAdapter!!.setOnClickRecyclerAdapterViewListener(this)
    }

    fun addIndicators(listIndicators: List<GBRecyclerViewIndicator<*, *, *>>?) {
        // Passing true clears the current cells first, so each call replaces the slideshow rather
        // than appending.
        mMediaElementRecyclerAdapter!!.addGBListIndicators(listIndicators, true)
    }


    /////////////////////////////////////////////////////////////////
    ///////////////// OnClickRecyclerViewListener ///////////////////
    ////////////////////////////////////////////////////////////////

    override fun onItemClick(view: View?, viewIndicator: GBRecyclerViewIndicator<*, *, *>?, listIndicatorPosition: Int) {
        // Only the list position is forwarded; the clicked view and its indicator are dropped.
        mOnSlideshowClickListener?.onClickItem(listIndicatorPosition)
    }


    /////////////////////////////////////////////////////////////////
    ///////////////// Pager Scroll Listener /////////////////////////
    ////////////////////////////////////////////////////////////////

    private val mPageSelectionScrollListener = object: RecyclerView.OnScrollListener() {
        // lastIndexSelected and lastPercentage persist between onScrolled calls, so each event is
        // compared with the previous position.
        private var lastIndexSelected = 0f
        private var lastPercentage = 0f
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val scrollOffset = recyclerView.computeHorizontalScrollOffset()
            val pageScrollWidth = recyclerView.computeHorizontalScrollExtent()
            // we are at the extreme left (page 0) while the horizontal scroll offset is 0 while it shifts from right to left (page 1...)
            val fractionIndexScroll = scrollOffset.toFloat() / pageScrollWidth // = 0.1
            val index = fractionIndexScroll.toInt() // = 0
            val percentScrolled = fractionIndexScroll - index // = 0.1

            mPagerEffectListener?.let { listener ->
                // Send event indicating threshold is crossed
                val mustSendEvent = FeedbackUtils.getSlideThresholdResult(lastPercentage, percentScrolled)
                if (mustSendEvent) {
                    listener.onPageHalfScrolled(recyclerView)
                }
                // send event if we have a new index with crossing 100%
                if (lastIndexSelected != index.toFloat() && percentScrolled == 0.0f) {
                    listener.onPageChanged(recyclerView, index)
                    lastIndexSelected = index.toFloat()
                }
            }
            // Updated even when no listener is set, so a later listener starts from the current
            // fraction.
            lastPercentage = percentScrolled
        }
    }

    /**
     * Passing null stops callbacks because the scroll listener checks mPagerEffectListener, but
     * the scroll listener stays registered.
     */
    fun setPagerEffectListener(listener: PagerEffectListener?) {
        this.mPagerEffectListener = listener

        if (listener != null) {
            mRecyclerView.addOnScrollListener(mPageSelectionScrollListener)
        }
    }

    /////////////////////////////////////////////////////////////////
    ///////////////// Slideshow ////////////////////////////////////
    ////////////////////////////////////////////////////////////////

    fun setPictureInSlideshow(imageUrl: String?, defaultThumb: Bitmap?) {
        // A single picture needs no paging, so the dots are hidden.
        addIndicators(arrayListOf(MediaElementThumbnailIndicator(imageUrl, defaultThumb, mAdjustViewBounds)))
        mRecyclerPagerIndicatorDots.visibility = View.GONE
    }

    fun setPicturesInSlideshow(images: List<GBItemPhoto?>, slideshowLimit: Int, defaultThumb: Bitmap?) {
        val listIndicators = arrayListOf<GBRecyclerViewIndicator<*,*,*>>()
        val listPictSize = images.size
        // A limit of 0 means no limit. Example: 5 images with limit 3 gives 3 cells; with limit 10
        // or 0 it gives 5.
        val finalSize = if(slideshowLimit ==0 || slideshowLimit >= listPictSize) listPictSize else slideshowLimit
        for (i in 0 until finalSize) {
            val photo = images[i]
            // A null photo yields a null URL, leaving the cell to defaultThumb.
            listIndicators.add(MediaElementThumbnailIndicator(photo?.url, defaultThumb, mAdjustViewBounds))
        }
        if (listIndicators.isEmpty()) {
            // Ensures the slideshow always has at least one cell, showing defaultThumb when no
            // images are given.
            listIndicators.add(MediaElementThumbnailIndicator("", defaultThumb, mAdjustViewBounds))
        }
        addIndicators(listIndicators)
        // Resets the dot position to match the new list before the dots are shown.
        mRecyclerPagerIndicatorDots.resetIndex()
        mRecyclerPagerIndicatorDots.visibility = if (listIndicators.isEmpty()) View.GONE else View.VISIBLE
    }


    /////////////////////////////////////////////////////////////////
    ///////////////// Draw helper ///////////////////////////////////
    ////////////////////////////////////////////////////////////////

    /**
     *
     * Handle draws - Here the backgroundDrawHelper will handle Shadow / Background / Shape
     */

    override fun dispatchDraw(canvas: Canvas) {
        // The helper receives super.dispatchDraw as a callback, so it can draw background and
        // shadow around the children in its own order.
        backgroundDrawHelper.onDraw(canvas, { super.dispatchDraw(canvas) })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Let backgroundDrawHelper handle this right - so that it knows where and how to draw the shadow
        backgroundDrawHelper.onLayout(0, 0, measuredWidth, measuredHeight)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Drawn after the default foreground so the helper's output lies on top of it.
        backgroundDrawHelper.onDrawForeground(canvas)
    }

    /////////////////////////////////////
    /////////// SETTINGS SETTERS
    ///////////////////////////////////

    fun setSettingsBackground(background: GBSettingsBackground?) {
        // A null background passes null to the helper.
        backgroundDrawHelper.setBackground(background?.toGBUIBackgroundV2())
    }

    fun setSettingsShape(shape: GBSettingsShape?) {
        // A null shape is mapped to a default shape by the extension.
        backgroundDrawHelper.setShape(shape.toGBUIShapeOrDefault())
    }

    fun setSettingsShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        // The shadow takes the shape too, so its outline follows the same corners as the
        // background.
        backgroundDrawHelper.setShadow(shadow.toGBUIShadowOrDefault(), shape.toGBUIShapeOrDefault())
    }

    fun resetShadow() {
        backgroundDrawHelper.resetShadow()
    }


    ////////////////////////////////////////////////
    /////////////////  UI Parameters :  ////////////
    //////////////////////////////////////////////
    class MediaElementUIParameters : BaseElementUIParameters() {
        var durationElementUIParameters : DurationElementView.DurationElementUIParameters? = null
        var bookmarkElementUIParameters : BookmarkElementView.BookmarkElementUIParameters? = null
        var distanceElementUIParameters : DistanceElementView.DistanceElementUIParameters? = null
        var playElementUIParameters : PlayElementView.PlayElementUIParameters? = null
        var dateBulletElementUIParameters : DateBulletElementView.DateBulletElementUIParameters? = null
        var playerElementUIParameters : PlayerElementView.PlayerElementUIParameters? = null
        var pagerElementUIParameters : PagerElementUIParameters? = null

        /**
         * Computed once per parameters instance from getPx(72); initUI applies it as the bullet's
         * width and height.
         */
        val bulletSize: Int = getPx(72)
    }

    class PagerElementUIParameters {
        /**
         * All three fields default to zero until the caller sets them.
         */
        var pagerOnColor : Int = 0
        var pagerBackgroundColor : Int = 0
        var pagerBackgroundOpacity : Float = 0f
    }


    interface OnSlideshowClickListener {
        fun onClickItem(position: Int)
    }

    /**
     * Adapter for the thumbnail list: one column in a linear layout.
     */
    class MediaElementRecyclerAdapter : GBBaseRecyclerAdapter<GBRecyclerViewIndicator<*, *, *>> {

        constructor(activity: Context, adapterConfigs: GBBaseAdapterConfigs) : super(activity, adapterConfigs)

        override fun addListData(listData: MutableList<GBRecyclerViewIndicator<*, *, *>>, cleanListBefore: Boolean) {
            // Forwards generic list data to addGBListIndicators with the caller's clear flag.
            addGBListIndicators(listData, cleanListBefore)
        }

        override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
        }

        override fun getGBColumnsCount(): Int {
            return 1
        }
    }

    /**
     * The image URL is stored as the indicator's data; defaultThumb and shouldAdjustViewBounds are
     * fixed at construction.
     */
    class MediaElementThumbnailIndicator(photo: String? = "", private val defaultThumb: Bitmap?, private val shouldAdjustViewBounds: Boolean = false) : GBRecyclerViewIndicator<GBImageView, String, BaseUIParameters>(photo) {
        override fun getViewCell(context: Context, parent: ViewGroup): GBImageView {
            // Each cell is a full-size image view cropped to fill its area.
            return GBImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        /**
         * Empty because all work happens in refreshCell.
         */
        override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBImageView>?, uiParameters: BaseUIParameters?) {

        }

        override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBImageView>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
            // Runs on every bind: loads objectData into the cell, using the cache and showing
            // defaultThumb as the default bitmap.
            viewHolder?.view?.let { ivCell ->
                GBImageLoader.init().url(objectData)
                        .displayInto(ivCell)
                        .defaultBitmap(defaultThumb)
                        .useCache()
                        .loadImage()
                ivCell.adjustViewBounds = shouldAdjustViewBounds
            }
        }

        /**
         * Returns a new default BaseUIParameters on each call, whatever the sectionId.
         */
        override fun getUIParameters(sectionId: String): BaseUIParameters {
            return BaseUIParameters()
        }
    }
}
