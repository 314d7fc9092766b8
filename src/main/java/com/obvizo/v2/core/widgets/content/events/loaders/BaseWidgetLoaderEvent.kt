package com.obvizo.v2.core.widgets.content.events.loaders

import android.content.Context
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetLoaderContent

/** A widget of events */
abstract class BaseWidgetLoaderEvent(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) :
    WidgetLoaderContent(context, widgetId, listener)
