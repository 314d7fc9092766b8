package com.obvizo.v2.core.common.routes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.SettingsConstants

/**
 * The intents that open an item chosen in a list. No detail screen is part of the app, so the intent shows the
 * item at its URL in the system's viewer; it carries the section, the list and the item's index in it as extras.
 */
object NavigationAndDetailsFactory {
    const val EXTRA_SECTION_ID = "sectionId"
    const val EXTRA_ITEMS = "items"
    const val EXTRA_INDEX = "index"
    const val EXTRA_SERVICE = "service"
    const val EXTRA_SERVICE_ID = "serviceId"
    const val EXTRA_PARENT_ID = "parentId"

    @JvmStatic
    fun createArticleDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context) =
        createDetailIntent(sectionId, items, index, context)

    @JvmStatic
    fun createVideoDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context) =
        createDetailIntent(sectionId, items, index, context)

    @JvmStatic
    fun createPhotoDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context) =
        createDetailIntent(sectionId, items, index, context)

    @JvmStatic
    fun createMapDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context) =
        createDetailIntent(sectionId, items, index, context)

    @JvmStatic
    fun createEventDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context) =
        createDetailIntent(sectionId, items, index, context)

    /** Also carries the sound's service, the service's id and the id of the section or widget it was chosen in */
    @JvmStatic
    fun createSoundDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context,
                                service: SettingsConstants.Service?, serviceId: Int, parentId: String?): Intent =
        createDetailIntent(sectionId, items, index, context)
            .putExtra(EXTRA_SERVICE, service).putExtra(EXTRA_SERVICE_ID, serviceId).putExtra(EXTRA_PARENT_ID, parentId)

    private fun createDetailIntent(sectionId: String?, items: List<GBItem?>, index: Int, context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(items[index]?.url.orEmpty()))
            .putExtra(EXTRA_SECTION_ID, sectionId)
            .putExtra(EXTRA_ITEMS, ArrayList(items))
            .putExtra(EXTRA_INDEX, index)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
}
