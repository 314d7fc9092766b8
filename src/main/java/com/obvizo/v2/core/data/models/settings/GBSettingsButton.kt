package com.obvizo.v2.core.data.models.settings

/** The style of a button from settings; the default style when built without settings */
class GBSettingsButton
