package com.obvizo.v2.core.forms.models

abstract class GBFieldDataCommon (val fieldObjectSettings: GBFieldObjectSettings) {
    private var animateForError: Boolean = false

    fun getAnimateForError() = animateForError

    var isErrorState: Boolean = false
        private set

    /**
     * Only double quotes are escaped, e.g. a"b becomes a\"b.
     */
    protected fun cleanQuotes(data:String): String {
        if (data.isEmpty()) {
            return data
        }
        return data.replace("\"","\\\"")
    }

    fun onAnimationProcessed() {
        animateForError = false
    }

    /**
     * The error state stays set until setNormalState is called. The animation flag is cleared by
     * onAnimationProcessed, so the error animation plays once per setErrorState call.
     */
    fun setErrorState(shouldAnimateError:Boolean) {
        this.animateForError = shouldAnimateError
        this.isErrorState = true
    }

    fun setNormalState() {
        this.animateForError = false
        this.isErrorState = false
    }

    /**
     * A filled field must pass its format check. An empty field is ready only when it is not
     * required.
     */
    fun isFieldReadyToBeSent(): Boolean {
        val isFieldFilled = isFieldFilled()
        return if (isFieldFilled) {
            isRegexOK()
        } else {
            // If the field is not required, it does not matter whether it is filled or not, it is always ready to be sent.
            !fieldObjectSettings.isRequired
        }
    }

    abstract fun getFieldData(): String?

    abstract fun isFieldFilled(): Boolean

    abstract fun resetData()

    abstract fun isRegexOK() : Boolean
}
