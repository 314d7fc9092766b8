/*
 * Adds the two properties that the BackgroundDecorator interface requires to the plugin web view,
 * so form code can attach a background draw helper and its background info list.
 */
package com.obvizo.v2.core.forms.views

import android.content.Context
import com.obvizo.gbuikit.drawing.helpers.GBUIBackgroundDrawHelper
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.common.views.shadow.v2.AbsBackgroundDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.BackgroundDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.BackgroundListAbstract

/**
 * [PluginWebView] used in forms that supports background decoration.
 */

class GBFormWebView(context: Context) : PluginWebView(context), BackgroundDecorator {

    /**
     * Both properties stay null until callers set them.
     */
    override var globalBackgroundHelper: GBUIBackgroundDrawHelper? = null
    override var globalBackgroundListInfo: BackgroundListAbstract<out AbsBackgroundDrawingInfo>? = null
}
