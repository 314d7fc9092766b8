/*
 * Styles a text field whose title lives in its own view outside the input box, keeping that view's
 * visibility, gravity, margins and error tint in step with the field style. Title visibility
 * follows the title text, both in initStyle and on each title update. The error animation shakes
 * the title and helper views together. Dimension updates give the edit text and hint the same
 * vertical padding, either centring a single line in a fixed height or using the inner padding for
 * several lines.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.Gravity.END
import android.view.Gravity.START
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize.LARGE
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize.MEDIUM
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize.SMALL
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle.FieldAlignment
import com.obvizo.gbuikit.styles.GBUIFieldStyle.FieldAlignment.LEFT
import com.obvizo.gbuikit.styles.GBUIFieldStyle.FieldAlignment.RIGHT
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.getDpToPx

internal open class GBUITextFieldV2TitleOutStyle(
  view: GBUITextFieldV2,
  fieldStyle: GBUIFieldStyle
) : GBUITextFieldStyleV2(view, fieldStyle) {

  override fun initStyle() {
    view.titleOutView.visibility = if (view.title.isNotEmpty()) VISIBLE else GONE
    view.titleOutView.text = view.title
  }

  override fun updateFieldAlignment(newFieldAlignment: FieldAlignment) {
    super.updateFieldAlignment(newFieldAlignment)

    when (newFieldAlignment) {
      LEFT -> view.titleOutView.gravity = START
      RIGHT -> view.titleOutView.gravity = END
      else -> { /* Nothing */
      }
    }
  }

  override fun applyErrorAnimation() {
    val alignment = fieldStyle.fieldAlignment
    // Right-aligned fields start the bounce with a negative offset, so the shake goes toward the
    // aligned edge first; other alignments bounce positively.
    val offset = if (alignment == RIGHT) -1f else 1f

    val leftToRight = GBUIViewAnimator
      .init(view.titleOutView)
      .bounce(
        view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * offset,
        0f
      )
      .duration(300)
      .build()

    val leftToRightHelper = GBUIViewAnimator
      .init(view.helperView)
      .bounce(
        view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * offset,
        0f
      )
      .duration(300)
      .build()

    // Playing both sets with "with" starts the title and helper shakes together, so they move in
    // step.
    AnimatorSet().apply {
      play(leftToRight.animatorSet)
        .with(leftToRightHelper.animatorSet)

      start()
    }
  }

  override fun updateViewMargins() {
    val shapeType = fieldStyle.fieldShape.shapeType
    // Only round shapes inset the title and helper by hPadding; other shapes keep them flush with
    // the field edge. The helper gets only a start margin.
    val margin = if (shapeType == GBUIShape.ShapeType.ROUND) hPadding else 0

    val titleParams = view.titleOutView.layoutParams as MarginLayoutParams?
    titleParams?.apply {
      marginStart = margin
      marginEnd = margin
    }

    val helperParams = view.helperView.layoutParams as MarginLayoutParams?
    helperParams?.apply {
      marginStart = margin
    }
  }

  override fun updateViewTitleFont(newFont: GBUIFont) {
    view.titleOutView.font = newFont
    // While the field is in error, the title is tinted with errorColor; if errorColor is null, the
    // title color is left as it is.
    if (view.isError) {
      fieldStyle.errorColor?.let {
        view.titleOutView.setTextColor(it.toInt())
      }
    }
  }

  override fun onFieldDimensionUpdate(
    newFieldDimension: GBUITextFieldDimension?,
    updatedLinesNumber: Int?
  ) {
    val viewEditText = view.viewEditText
    val editTextParams = viewEditText.layoutParams
    // A positive size height in dp is converted to pixels; otherwise the edit text falls back to
    // WRAP_CONTENT.
    val expectedFieldHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0)
      fieldStyle.fieldDimension.fieldSize.height.getDpToPx() else WRAP_CONTENT

    // For one line, the height is fixed and the text is centred by padding, for example a 48px
    // height with a 20px text height gives 14px above and below. For several lines, the expected
    // height becomes a minimum and the padding is vPadding.
    val verticalPadding = if (displayedLineCount == 1) {
      editTextParams.height = expectedFieldHeight
      with(GBUiUtils) {
        val height = getTextDimensions(view.context, view.text, view.viewEditText.getAppliedFont()).h
        (expectedFieldHeight - height) / 2
      }
    } else {
      viewEditText.minimumHeight = expectedFieldHeight
      editTextParams.height = WRAP_CONTENT
      vPadding
    }

    viewEditText.apply {
      layoutParams = editTextParams
      setPadding(0, verticalPadding, 0, verticalPadding)
    }

    // The hint gets the same padding so it lines up with the typed text.
    view.viewHint.apply {
      setPadding(0, verticalPadding, 0, verticalPadding)
    }
  }

  override fun getInnerVPaddings() = hashMapOf(
    SMALL to 12,
    MEDIUM to 16,
    LARGE to 20
  )

  override fun updateTitleText(title: String) {
    super.updateTitleText(title)
    // This mirrors the visibility rule in initStyle, so clearing the title hides the outside title
    // view.
    view.titleOutView.visibility = if (title.isNotEmpty()) VISIBLE else GONE
  }
}
