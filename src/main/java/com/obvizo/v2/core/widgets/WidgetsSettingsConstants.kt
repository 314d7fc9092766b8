package com.obvizo.v2.core.widgets

/** Values of the widgets' settings */
object WidgetsSettingsConstants {
    /** gbsettings.widgets.<id>.header.align: "left", "center" or "right" */
    enum class HorizontalAlign { LEFT, CENTER, RIGHT }
}
