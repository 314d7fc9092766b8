package com.obvizo.v2.core.data.content

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.content.GBItem

/**
 * The user's favourite items, kept on the device (SharedPreferences: item id → section id). Each change is
 * published on the favourite-update live data, read as `favoriteUpdateLiveData` or `getFavoriteUpdateLiveData()`.
 */
object FavoritesManager {
    private const val PREFERENCES = "GB_FAVORITES"

    private lateinit var mPreferences: SharedPreferences
    private val mFavoriteUpdate = MutableLiveData<FavoriteUpdate>()

    @get:JvmName("favoriteUpdateLiveData")
    val favoriteUpdateLiveData: LiveData<FavoriteUpdate> get() = mFavoriteUpdate

    fun getFavoriteUpdateLiveData(): LiveData<FavoriteUpdate> = mFavoriteUpdate

    @JvmStatic
    fun init(context: Context) {
        mPreferences = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES, Context.MODE_PRIVATE)
    }

    fun isFavorite(item: GBItem?): Boolean = item?.id != null && mPreferences.contains(item.id)

    fun addFavorite(item: GBItem?, sectionId: String?) {
        val id = item?.id ?: return
        mPreferences.edit().putString(id, sectionId ?: "").apply()
        mFavoriteUpdate.value = FavoriteUpdate(id, true)
    }

    fun deleteFavorite(item: GBItem?) {
        val id = item?.id ?: return
        mPreferences.edit().remove(id).apply()
        mFavoriteUpdate.value = FavoriteUpdate(id, false)
    }

    /** One change: the item's id and whether it is now a favourite */
    class FavoriteUpdate(val itemId: String, val isFavorite: Boolean)
}
