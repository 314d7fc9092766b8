/*
 * A FrameLayout base for list cells that inflates a fixed layout holding one content container and
 * styles two background layers from a parameters object. The global layer covers the whole cell,
 * and the content layer follows cellContent. initUI must run before the first layout or draw. It
 * stores the parameters, looks up subclass views once, applies paddings, builds fresh helpers and
 * then sets background, shape, border and shadow in that order. onLayout, dispatchDraw and
 * onDrawForeground then feed the content helper its bounds and canvas, while margin, spacing and
 * separator values are only stored for the decoration interfaces to read.
 */
package com.obvizo.v2.core.common.views.cells.universal

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalMarginCompatible
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSeparatorCompatible
import com.obvizo.v2.core.common.views.cells.universal.decorations.UniversalSpacingCompatible
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalMarginInfo
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSeparatorInfo
import com.obvizo.v2.core.common.views.cells.universal.models.UniversalSpacingDecorator
import com.obvizo.v2.core.common.views.shadow.v2.AbsBackgroundDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * Subclasses supply view lookup, thumbnail shape and shadow handling, and the two views that bound
 * parent clipping.
 */
abstract class UniversalCell<T: UniversalUIParameters> : FrameLayout, BackgroundDecorator,
    UniversalMarginCompatible, UniversalSpacingCompatible, UniversalSeparatorCompatible {

    /**
     * These three are only stored here, through their setters or applyMargins, for whatever reads
     * the decoration interfaces.
     */
    override var spacingDecorator: UniversalSpacingDecorator? = null
    override var marginInfo: UniversalMarginInfo? = null
    override var separatorInfo: UniversalSeparatorInfo? = null

    /**
     * Runs just before the children are drawn in both branches of dispatchDraw; in the clipped
     * branch it runs inside the helper's superDraw callback.
     */
    var drawBeforeSuperDispatchDraw: (() -> Unit)? = null

    /**
     * Replaced on every initUI call, so it stays null until the first call.
     */
    override var globalBackgroundHelper: GBUIBackgroundDrawHelper? = null
    override var globalBackgroundListInfo: BackgroundListAbstract<out AbsBackgroundDrawingInfo>? = null

    /**
     * onLayout, onDrawForeground and dispatchDraw all use this without a check, so initUI must
     * have run before the view is laid out or drawn.
     */
    protected lateinit var contentBackgroundHelper: GBUIBackgroundDrawHelper

    var disableContentBackgroundDecorations: Boolean = false

    /**
     * Subclasses can override this instead of setting the field; true suppresses the content
     * shadow, background and foreground.
     */
    open fun disableContentBackgroundDecorations(): Boolean {
        return disableContentBackgroundDecorations
    }

    open fun shouldApplyGlobalBackground(): Boolean {
        return true
    }

    open fun shouldApplyContentBackground(): Boolean {
        return true
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        // Attaching to this makes the inflated views children of the cell, and the layout must
        // contain cell_content for the lookup below.
        LayoutInflater.from(context).inflate(R.layout.universal_cell, this, true)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        cellContent = findViewById(R.id.cell_content)
        // ViewGroups skip their own drawing by default; this keeps onDrawForeground and the custom
        // dispatchDraw work on the draw path.
        setWillNotDraw(false)
    }

    fun setCellSpacing(spacingDecorator: UniversalSpacingDecorator?) {
        this.spacingDecorator = spacingDecorator
    }

    var cellContent: GBConstraintLayout

    override fun getSeparatorAnchor(): View? {
        return this
    }
    
    lateinit var uiParameters: T
        protected set

    /**
     * Keeps findViews to one call per instance even when initUI is called again with new
     * parameters.
     */
    private var alreadyFoundViews = false

    open fun initUI(uiParameters: T) {

        this.uiParameters = uiParameters
        if (!alreadyFoundViews) {
            findViews()
            alreadyFoundViews = true
        }

        cellContent.setIsRtl(uiParameters.mIsRtl)

        // Without root padding the padding already on the view is left unchanged.
        if (uiParameters.hasRootPadding()) {
            this.setPadding(uiParameters.rootPadding)
        }

        applyCellContentPadding()

        // New helpers discard all background, shape, border and shadow state from any earlier
        // initUI call.
        globalBackgroundHelper = GBUIBackgroundDrawHelper().apply {
            backgroundScaleType = ImageView.ScaleType.CENTER_CROP
        }

        contentBackgroundHelper = GBUIBackgroundDrawHelper().apply {
            backgroundScaleType = ImageView.ScaleType.CENTER_CROP
        }

        if (shouldApplyGlobalBackground()) {
            applyGlobalBackground()
        }
        if (shouldApplyContentBackground()) {
            applyContentBackground()
        }

        // Shape comes before shadow because applyShadow passes the shapes again with each shadow.
        applyShape()
        applyBorder()
        applyShadow()
    }

    open fun applyCellContentPadding() {
        cellContent.setPadding(uiParameters.contentPadding, uiParameters.contentPadding)
    }

    open fun applyGlobalBackground() {
        globalBackgroundHelper?.let {
            it.setBackground(uiParameters.mBackground.toGBUIBackgroundV2())
        }
    }

    open fun applyContentBackground() {
        contentBackgroundHelper.setBackground(uiParameters.mContentBackground.toGBUIBackgroundV2())
    }

    open fun applyShape() {
        globalBackgroundHelper?.let {
            it.setShape(uiParameters.mRootShape.toGBUIShapeOrDefault())
        }
        manageContentShape(uiParameters.mContentShape)
        // Turns on clipped drawing only for a content shape with a type other than SHARP. A null
        // shape or a null type gives false, and SHARP gives false.
        shouldClipOnChild = uiParameters.mContentShape?.type != null && uiParameters.mContentShape?.type != GBUIShape.ShapeType.SHARP

        manageThumbnailShape(uiParameters.mThumbnailShape)
    }

    open fun applyBorder() {
        // The root border is optional, but the content border is always applied, even with default
        // values.
        if (uiParameters.hasRootBorder()) {
            globalBackgroundHelper?.let {
                it.borderColor = uiParameters.rootBorder.color
                it.borderSize = uiParameters.rootBorder.size.getPx()
            }
        }

        manageContentBorder(uiParameters.contentBorder, uiParameters.contentBorder.generateBorderInfo())
    }

    open fun applyShadow() {

        globalBackgroundHelper?.let {
            it.setShadow(uiParameters.mRootShadow.toGBUIShadowOrDefault(), uiParameters.mRootShape.toGBUIShapeOrDefault())
        }

        manageContentShadow(uiParameters.mContentShadow, uiParameters.mContentShape)

        manageThumbnailShadow(uiParameters.mThumbnailShadow, uiParameters.mThumbnailShape)
    }

    abstract fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?)
    abstract fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo = GBBackgroundShapeInfo())

    /**
     * GBMargin takes left, top, right, bottom, while the flags come in left, right, top, bottom
     * order, so the arguments are reordered here.
     */
    fun applyMargins(applyLeft: Boolean, applyRight: Boolean, applyTop: Boolean, applyBottom: Boolean) {
        this.marginInfo = UniversalMarginInfo(
            id = uiParameters.mId, margins = GBMargin(
                uiParameters.mMarginLeft, uiParameters.mMarginTop, uiParameters.mMarginRight, uiParameters.mMarginBottom
            ), applyLeft, applyRight, applyTop, applyBottom
        )
    }

    /**
     * Each side uses rootPadding or 0. For example, applyLeft only gives (paddingLeft, 0, 0, 0).
     * This replaces any padding set in initUI.
     */
    fun applyPaddings(applyLeft: Boolean, applyRight: Boolean, applyTop: Boolean, applyBottom: Boolean) {
        setPadding(
            if (applyLeft) uiParameters.rootPadding.paddingLeft else 0,
            if (applyTop) uiParameters.rootPadding.paddingTop else 0,
            if (applyRight) uiParameters.rootPadding.paddingRight else 0,
            if (applyBottom) uiParameters.rootPadding.paddingBottom else 0,
        )
    }

    var shouldClipOnChild = false

    /**
     * The border info is set before color and size, all three on the content helper only.
     */
    fun manageContentBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo) {
        contentBackgroundHelper.borderInfo = borderInfo.toGBUIBorderInfo()
        contentBackgroundHelper.borderColor = border.color
        contentBackgroundHelper.borderSize = border.size.getPx()
    }

    /**
     * The default shapeInfo is a fresh GBBackgroundShapeInfo on each call.
     */
    fun manageContentShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo = GBBackgroundShapeInfo()) {
        contentBackgroundHelper.shapeInfo = shapeInfo.toGBUIShapeInfo()
        contentBackgroundHelper.setShape(shape.toGBUIShapeOrDefault())
    }

    fun manageContentShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
        contentBackgroundHelper.setShadow(shadow.toGBUIShadowOrDefault(), shape.toGBUIShapeOrDefault())
    }

    open fun setCellSeparator(separatorInfo: UniversalSeparatorInfo?) {
        this.separatorInfo = separatorInfo
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The content helper is sized to cellContent's bounds in this view's coordinates, not to
        // the whole cell.
        contentBackgroundHelper.onLayout(cellContent.left, cellContent.top, cellContent.right, cellContent.bottom)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Foreground decoration is drawn after the children, through super.onDrawForeground, and
        // is skipped together with the shadow and background when decorations are disabled.
        if (!disableContentBackgroundDecorations()) {
            contentBackgroundHelper.onDrawForeground(canvas)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {

        // With clipping, the helper receives the child drawing as superDraw so it can run it
        // inside its own drawing. Without clipping, the helper draws first and the children are
        // painted on top unclipped.
        if (shouldClipOnChild) {
            contentBackgroundHelper.onDraw(
                canvas = canvas,
                superDraw = {
                    drawBeforeSuperDispatchDraw?.invoke()
                    super.dispatchDraw(canvas)
                },
                drawShadow = !disableContentBackgroundDecorations(),
                drawBackground = !disableContentBackgroundDecorations()
            )
        } else {
            contentBackgroundHelper.onDraw(
                canvas = canvas,
                drawShadow = !disableContentBackgroundDecorations(),
                drawBackground = !disableContentBackgroundDecorations()
            )

            drawBeforeSuperDispatchDraw?.invoke()
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Called once from the first initUI, after uiParameters is set and before any styling.
     */
    abstract fun findViews()

    abstract fun getDeepestViewForClipping(): View?

    abstract fun getHighestViewForClipping(): View?

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On attach, calls setParentsClipsUntil with false from the deepest clipping view, or
        // cellContent, up to the highest, or this cell.
        GBUiUtils.setParentsClipsUntil(getDeepestViewForClipping() ?: cellContent, false, getHighestViewForClipping() ?: this)
    }
}
