/*
 * Gathers the fixed sets of values that enum-typed settings may hold, one nested enum per kind of
 * setting. A stored value is matched to a constant through the constant's lower-case name, so
 * renaming or removing a constant means stored values in the old spelling no longer match.
 */
package com.obvizo.v2.data

/**
 * Values that settings take. A setting names its value in lower case ("golden_ratio"), see Settings.getEnum.
 */
object SettingsConstants {

    enum class BulletDisplayType { DATE, HOUR }

    enum class ButtonStyle { SHARP, ROUNDED_NORMAL, ROUND }

    enum class CategoryTemplate { NONE }

    enum class FormsFieldType { UNKNOWN, NAME, MAIL, PHONE, WEBSITE, NUMBER }

    enum class ModuleType { BOOKMARK, MAP }

    enum class SeparatorType { NONE, SOLID, DASHED, DOTTED }

    enum class Service { PODCAST }

    enum class TemplateType { MAP_LIST_VISUAL, MAP_LIST_ENRICHED, MAP_LIST_SPLIT, MAP_LIST_SPLIT_ENRICHED }

    enum class ThumbFormat { ORIGINAL_RATIO, WIDE, RATIO_43, RATIO_34, RATIO_916, GOLDEN_RATIO, GOLDEN_RATIO_V }

    enum class ThumbPosition { LEFT, RIGHT }

    enum class ToolbarButtonType { UNKNOWN, COMMENT, SHARE, FAVORITE, FONTSIZE }
}
