/*
 * Builds an article list cell that shows a title, a separator, a subtitle and two thumbnail
 * images, inflating its layout into the inherited cellContent when the cell is constructed. The
 * view fields are filled in init, so initUI and the thumbnail hooks can only rely on them after
 * construction. initUI takes fonts, spacing and text direction from the UI parameters. The shape
 * and shadow hooks give both images the same settings. Clipping is bounded by cellContent at the
 * deepest level and by the cell itself at the top.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.UniversalUIParameters
import com.obvizo.v2.core.common.cell_parameters.helpers.AbsUniversalUIParametersBaseHelper
import com.obvizo.v2.core.common.utils.toGBUIShadowOrDefault
import com.obvizo.v2.core.common.utils.toGBUIShapeOrDefault
import com.obvizo.v2.core.common.utils.ui.GutterType
import com.obvizo.v2.core.common.utils.ui.getDynamicGutter
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.cells.universal.UniversalCell
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class ArticleListCheckerboardCell(context: Context) : UniversalCell<ArticleListCheckerboardCell.ArticleListCheckerboardCellUIParameters>(context) {
	val mTitleView: ItemTitleView
	val mSubtitle: GBTextView
	val mLeftImage: GBImageView
	val mRightImage: GBImageView
	val mViewInfos: GBLinearLayout

	init {
		// The layout is attached to cellContent, not to the cell, so every findViewById below
		// searches the inflated layout through the cell's hierarchy.
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_cell, cellContent, true)
		mTitleView = findViewById<ItemTitleView>(R.id.article_checkerboard_title)
		mSubtitle = findViewById<GBTextView>(R.id.article_checkerboard_subtitle)
		mLeftImage = findViewById<GBImageView>(R.id.article_checkerboard_image_left)
		mRightImage = findViewById<GBImageView>(R.id.article_checkerboard_image_right)
		mViewInfos = findViewById<GBLinearLayout>(R.id.article_checkerboard_infos_container)
	}

	override fun initUI(uiParameters: ArticleListCheckerboardCellUIParameters) {
		super.initUI(uiParameters)
		// Child clipping is turned on only when no thumbnail shadow is configured. Any non-null
		// shadow leaves it off.
		shouldClipOnChild = uiParameters.mThumbnailShadow == null
		// Only the info container is told about right-to-left direction. The two images receive no
		// RTL setting here.
		mViewInfos.setIsRtl(uiParameters.mIsRtl)

		mTitleView.initUI(uiParameters.mId)
		mTitleView.titleView.apply {
			// The title is limited to three lines, and longer text ends with an ellipsis.
			setMaxLines(3)
			setEllipsize(TextUtils.TruncateAt.END)
			setGBSettingsFont(uiParameters.mTitleFont)
		}

		val separatorView = findViewById<View>(R.id.article_checkerboard_separator)
		// The separator takes the title font's color, so it follows whatever color the title font
		// uses.
		separatorView.setBackgroundColor(uiParameters.mTitleFont.color)
		// The separator and the subtitle both use the half gutter derived from contentSpacing as
		// their top margin, so they get the same vertical gap.
		separatorView.setTopMargin(uiParameters.contentSpacing.getDynamicGutter(GutterType.HALF))

		mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont)
		mSubtitle.setTopMargin(uiParameters.contentSpacing.getDynamicGutter(GutterType.HALF))
	}

	override fun applyCellContentPadding() {
		// Content padding goes on the info container rather than on cellContent.
		mViewInfos.setPadding(uiParameters.contentPadding,uiParameters.contentPadding)
	}

	override fun getDeepestViewForClipping(): View {
		return cellContent
	}

	override fun getHighestViewForClipping(): View {
		return this
	}

	/**
	 * Left empty because every view is looked up in init.
	 */
	override fun findViews() {}

	public override fun manageThumbnailShape(shape: GBSettingsShape?, shapeInfo: GBBackgroundShapeInfo) {
		// Both images receive the same converted shape and shape info, so the left and right
		// thumbnails always look alike.
		mLeftImage.manageShape(shape.toGBUIShapeOrDefault(),
				shapeInfo.toGBUIShapeInfo())
		mRightImage.manageShape(shape.toGBUIShapeOrDefault(),
				shapeInfo.toGBUIShapeInfo())
	}

	override fun manageThumbnailShadow(shadow: GBSettingsShadow?, shape: GBSettingsShape?) {
		// As with the shape, the shadow and shape are converted separately for each image, and
		// both images get identical values.
		mLeftImage.manageShadow(shadow.toGBUIShadowOrDefault(),
				shape.toGBUIShapeOrDefault())
		mRightImage.manageShadow(shadow.toGBUIShadowOrDefault(),
				shape.toGBUIShapeOrDefault())
	}

	class ArticleListCheckerboardCellUIParameters(id: String, uiParamsHelper: AbsUniversalUIParametersBaseHelper) : UniversalUIParameters(id, uiParamsHelper)
}
