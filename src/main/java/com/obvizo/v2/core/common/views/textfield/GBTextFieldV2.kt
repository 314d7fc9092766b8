/*
 * A text field built on GBUITextFieldV2 that chooses a title-in or title-out layout from a
 * settings field, turns it into a style through GBUITextFieldStyleBuilder, and keeps its bottom
 * padding in step with that layout and the helper text. setGBSettingsField must run first:
 * setSingleLine, setMinLines and build only act on the builder it creates, and build then applies
 * the result as viewStyle. Spacing is recomputed when spacingEnabled changes and after each helper
 * text edit. While forceInputValidation runs, setError skips the field-warning feedback it
 * otherwise plays when the error state turns on.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

class GBTextFieldV2 : GBUITextFieldV2 {
    /**
     * Stays null until setGBSettingsField runs, and while it is null updateFieldSpacing does
     * nothing, so toggling spacingEnabled before setup changes no padding.
     */
    private var currentLayoutType: GBUITextFieldStyleBuilder.FieldLayoutType? = null
    private var fieldStyleBuilder: GBUITextFieldStyleBuilder? = null
    /**
     * The setter reapplies spacing at once, so changing it after setup takes effect without
     * another setGBSettingsField call.
     */
    var spacingEnabled = false
        set(value) {
            field = value
            updateFieldSpacing()
        }
    /**
     * Bottom padding in pixels, chosen by updateFieldSpacing and only applied while spacingEnabled
     * is true.
     */
    private var fieldSpacing = 0
    private var helperTextWatcher: TextWatcher? = null
    var overlayView: View? = null
    var inputType: InputType = InputType.TEXT
        private set
    /**
     * Set to false only for the span of forceInputValidation, read by setError.
     */
    private var shouldTriggerAutomaticImmersiveFeedback = true

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * The overlay gets zero width with start and end tied to viewEditText, so it spans the edit
     * text's width, and its top and bottom are tied to the edit text's edges.
     */
    fun initOverlayView() {
        overlayView = View(context).apply {
            id = View.generateViewId()
            addView(this, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))
            with(ConstraintSet()){
                clone(this)
                connect(id, ConstraintSet.START, viewEditText.id, ConstraintSet.START)
                connect(id, ConstraintSet.END, viewEditText.id, ConstraintSet.END)
                connect(id, ConstraintSet.TOP, viewEditText.id, ConstraintSet.TOP)
                connect(id, ConstraintSet.BOTTOM, viewEditText.id, ConstraintSet.BOTTOM)
                applyTo(this@GBTextFieldV2)
            }
        }
    }

    @JvmOverloads
    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        isRtl: Boolean = false,
        forceTitleOutStyle: Boolean = false,
        forceTitleInStyle: Boolean = false
    ) {
        // The force flags are checked in order, so if both are true the title-out layout wins;
        // otherwise the layout string decides.
        currentLayoutType = when {
            forceTitleOutStyle -> GBUITextFieldStyleBuilder.FieldLayoutType.TITLEOUT
            forceTitleInStyle -> GBUITextFieldStyleBuilder.FieldLayoutType.TITLEIN
            else -> getLayout(gbSettingsField.layout)
        }

        val style: GBUIFieldStyle = GBSettingsHelper.buildGBFieldStyleV2(
            gbSettingsField,
            currentLayoutType ?: GBUITextFieldStyleBuilder.FieldLayoutType.TITLEOUT,
            isRtl
        )
        // A new builder replaces the old one on each call, so earlier setSingleLine or setMinLines
        // settings are lost and must be applied again afterwards.
        fieldStyleBuilder = currentLayoutType?.let {
            GBUITextFieldStyleBuilder(
                it,
                this,
                style
            )
        }
        updateFieldSpacing()

        // Spacing depends on whether helper text is empty, so it is recomputed on each change.
        // Each call replaces the watcher of the call before.
        helperTextWatcher?.let { helperView.removeTextChangedListener(it) }
        helperTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                updateFieldSpacing()
            }

        }.also { helperView.addTextChangedListener(it) }
    }

    /**
     * Any value other than FIELDS_TITLEIN, including an empty string, gives TITLEOUT.
     */
    fun getLayout(layout: String) = if (layout == GBSettingsField.FIELDS_TITLEIN) GBUITextFieldStyleBuilder.FieldLayoutType.TITLEIN
    else GBUITextFieldStyleBuilder.FieldLayoutType.TITLEOUT

    private fun updateFieldSpacing() {
        currentLayoutType?.let {

            // For example, a title-in field with no helper text gets getPx(10), while a title-out
            // field showing helper text gets getPx(24).
            fieldSpacing = if (it == GBUITextFieldStyleBuilder.FieldLayoutType.TITLEIN) {
                if (helperText.isEmpty()) getPx(10) else getPx(18)
            } else {
                if (helperText.isEmpty()) getPx(4) else getPx(24)
            }

            applyFieldSpacing()
        }
    }

    private fun applyFieldSpacing() {
        if (spacingEnabled) {
            // Only the bottom padding changes; the other three sides keep their current values.
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }

    }
    /**
     * customTask is only wired up for SEARCH; the other types ignore it.
     */
    fun setInputType(inputType: InputType, customTask: () -> Unit) {
        this.inputType = inputType
        when (inputType) {
            InputType.NUMBER -> viewEditText.inputType = android.text.InputType.TYPE_CLASS_NUMBER
            InputType.PASSWORD -> viewEditText.inputType =
                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            InputType.SEARCH -> {
                viewEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
                viewEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                // Returning false means the action is not reported as consumed, so the edit text's
                // default handling still runs after customTask.
                viewEditText.setOnEditorActionListener { _, i, _ ->
                    if (i == EditorInfo.IME_ACTION_SEARCH) customTask()
                    return@setOnEditorActionListener false
                }
            }
            else -> viewEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
        }
    }
    fun clearEditTextFocus() {
        // The keyboard is hidden using this view's window token after focus is dropped.
        clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    }

    fun setSingleLine(isSingleLine: Boolean) {
        fieldStyleBuilder?.isSingleLine(isSingleLine)
    }

    fun setMinLines(minLines: Int) {
        fieldStyleBuilder?.minLines(minLines)
    }

    /**
     * If setGBSettingsField has not run, the builder is null and viewStyle is set to null.
     */
    fun build() {
        viewStyle = fieldStyleBuilder?.build()
    }

    enum class InputType {
        TEXT, NUMBER, PASSWORD, SEARCH
    }

    fun clearTextField() {
        // Focus is cleared and the keyboard hidden before the text is emptied.
        clearEditTextFocus()
        text = ""
    }

    override fun forceInputValidation(): Boolean {
        shouldTriggerAutomaticImmersiveFeedback = false
        val toReturn = super.forceInputValidation()
        shouldTriggerAutomaticImmersiveFeedback = true
        return toReturn
    }

    override fun isError(): Boolean {
        return super.isError()
    }

    override fun setError(value: Boolean) {
        // Feedback plays only when the state goes from no error to error, so repeated
        // setError(true) calls do not repeat it.
        if (shouldTriggerAutomaticImmersiveFeedback && value && !super.isError()) {
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this)
        }
        super.setError(value)
    }
}
