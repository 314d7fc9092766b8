package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

/** A widget of places */
abstract class WidgetLoaderMapBase(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoaderContent(context, widgetId, listener)
