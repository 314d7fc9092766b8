/*
 * Carries the styling values of one section or widget cell (margins, shapes, shadows, fonts,
 * dividers, thumbnail and background) on top of BaseUIParameters. Fields start at defaults or as
 * lateinit, and the init block passes the new object to the helper given to the constructor, which
 * fills them in. A lateinit field that the helper leaves unset throws when read. hasRootPadding
 * and hasRootBorder let readers test two optional lateinit fields before reading them.
 */
package com.obvizo.v2.core.common.cell_parameters

import android.graphics.Bitmap
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.SettingsConstants

open class UniversalUIParameters(val mId: String, val uiParamsHelper: AbsUniversalUIParametersBaseHelper) : BaseUIParameters() {
    //Layout
    var mShouldInterpretShape: Boolean = true
    var mMarginTop: Int = 0
    var mMarginBottom: Int = 0
    var mMarginLeft: Int = 0
    var mMarginRight: Int = 0
    var mRootShadow: GBSettingsShadow? = null
    var mRootShape: GBSettingsShape? = null
    lateinit var mShadow: GBSettingsShadow
    var rootSpacing: Int = 0

    //Items
    var mNbColumns: Int = 1
    lateinit var rootPadding: GBSettingsPadding
    fun hasRootPadding(): Boolean {
        // True once the helper or a caller has assigned rootPadding; reading it before then
        // throws.
        return this::rootPadding.isInitialized
    }
    lateinit var rootBorder: GBSettingsBorder
    fun hasRootBorder(): Boolean {
        return this::rootBorder.isInitialized
    }

    //Content
    open var mContentShadow: GBSettingsShadow? = null
    open var mContentShape: GBSettingsShape? = null
    var contentSpacing: Int = 0
    open var contentPadding: Int = 0
    open lateinit var contentBorder: GBSettingsBorder
    open lateinit var mContentBackground: GBSettingsBackground

    //Thumbnail
    var mShowThumb: Boolean = false
    open var mThumbnailShadow: GBSettingsShadow? = null
    open var mThumbnailShape: GBSettingsShape? = null
    open lateinit var mThumbFormat: SettingsConstants.ThumbFormat

    //Texts
    lateinit var mTextsFont: GBSettingsFont
    open lateinit var mTitleFont: GBSettingsFont

    open lateinit var mSubtitleFont: GBSettingsFont
    var mShowInfos: Boolean = false
    lateinit var mInfosContentType: String
    lateinit var mTextContentType: String
    open lateinit var mTextFont: GBSettingsFont
    var mShowSummary: Boolean = false

    //Dividers
    lateinit var mDividerType: SettingsConstants.SeparatorType
    var mDividerColor: Int = 0
    var mCesureOffset: Int = 0
    var mIsRtl: Boolean = false
    var mOpenExternal: Boolean = false
    var mDisqusEnabled: Boolean = false
    var mDisqusShortName: String = ""

    //Background
    lateinit var mBackground: GBSettingsBackground
    lateinit var mBackgroundShape: GBSettingsShape
    lateinit var mThumbPosition: SettingsConstants.ThumbPosition

    var mDefaultThumbColor: Int = 0
    var mDefaultBitmap: Bitmap? = null

    open var mThumbnailPaddingEnabled: Boolean = true

    /**
     * Only positive values count, so zero or negative side margins give false.
     */
    fun hasHorizontalMargins(): Boolean {
        return mMarginLeft > 0 || mMarginRight > 0
    }

    /**
     * Built from the runtime class name, so every instance of the same class gets the same id, and
     * each subclass gets its own.
     */
    var uiParamsId = this::class.java.name.hashCode().toString()
        private set

    /**
     * Property initializers and init blocks run in text order, so this last block sees the
     * defaults above already set; moved higher, later defaults would overwrite what the helper
     * wrote.
     */
    init {
        uiParamsHelper.initUIParameters(mId, this)
    }
}
