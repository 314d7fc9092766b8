/*
 * Backs single-value text fields whose behaviour depends on the configured field type. Name and
 * mail fields are prefilled from the signed-in user, numbers are normalised, and mail, phone,
 * website and number contents are checked by pattern or by parsing. The value is emitted as a
 * quoted JSON member keyed by the field id.
 */
package com.obvizo.v2.core.forms.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.SettingsConstants

class GBFieldClassicData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    var fieldContent: String = ""

    init {
        initializeData()
    }

    fun initializeData() {
        // Without a signed-in user the content stays as it is; with one, any other field type is
        // explicitly blanked.
        if (GBApiUserManager.instance().isLoggedIn) {
            when (fieldObjectSettings.fieldType) {
                SettingsConstants.FormsFieldType.NAME -> {
                    fieldContent = GBAppUser.instance().displayName
                }
                SettingsConstants.FormsFieldType.MAIL -> {
                    fieldContent = GBAppUser.instance().email
                }
                else -> {
                    fieldContent = ""
                }
            }
        }
    }

    override fun getFieldData(): String? {
        var fieldData = ""
        when (fieldObjectSettings.fieldType) {
            SettingsConstants.FormsFieldType.NUMBER -> {
                // Accepts a decimal comma, so "3,5" is sent as "3.5"; the text is otherwise
                // unchanged.
                fieldData = fieldContent.replace(",",".")
            }
            else -> {
                fieldData = fieldContent
            }
        }

        return formatToJson(fieldData)
    }

    override fun isFieldFilled(): Boolean {
        return fieldContent.isNotEmpty()
    }

    override fun isRegexOK(): Boolean {
        when (fieldObjectSettings.fieldType) {
            SettingsConstants.FormsFieldType.MAIL -> {
                // Requires no leading dot, a local part, one @, a domain and a final label of 2 to
                // 10 letters.
                return Utils.isRegexValid(fieldContent, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
            }
            SettingsConstants.FormsFieldType.PHONE -> {
                // Only digits, spaces and the symbols , . - ( ) + * # are allowed, and at least
                // one character is required.
                return Utils.isRegexValid(fieldContent, "^[0-9,. \\-()+*#]+$")
            }
            SettingsConstants.FormsFieldType.WEBSITE -> {
                // Needs an http or https scheme in any letter case, or a www prefix, followed by a
                // run without spaces, commas, quotes or brackets.
                return Utils.isRegexValid(fieldContent,
                        "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*")
            }
            SettingsConstants.FormsFieldType.NUMBER -> {
                // Uses the same comma-to-dot step as getFieldData, so whatever passes here is what
                // gets sent; "3,5" parses, while "abc" throws and returns false.
                val fieldContentClean = fieldContent.replace(",",".")
                return try {
                    fieldContentClean.toFloat()
                    true
                } catch (e: Exception) {
                    false
                }
            }
            else -> {
                return true
            }
        }
    }

    override fun resetData() {
        fieldContent = ""
    }

    private fun formatToJson(data: String): String {
        return "\"${fieldObjectSettings.fieldId}\":\"${cleanQuotes(data)}\""
    }
}
