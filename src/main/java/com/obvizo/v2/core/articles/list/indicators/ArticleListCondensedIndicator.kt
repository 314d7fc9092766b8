package com.obvizo.v2.core.articles.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.getSectionId
import com.obvizo.v2.core.common.indicators.universal.UniversalIndicator
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.observeForView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.FavoritesManager
import com.obvizo.v2.core.data.models.config.GBCellConfigItem
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell
import com.obvizo.v2.core.meta.condensed.CondensedMetaCell.CondensedMetaCellUIParameters

/**
 * Binds a GBArticle into a condensed row: thumbnail, top infos, title, author and bottom infos line, toolbar.
 * Any other payload gets only the base refresh.
 */
open class ArticleListCondensedIndicator(cellConfigItem: GBCellConfigItem) :
    UniversalIndicator<GBCellConfigItem, CondensedMetaCellUIParameters, CondensedMetaCell>(cellConfigItem) {

    override fun getViewCell(context: Context, parent: ViewGroup?): CondensedMetaCell = CondensedMetaCell(context)

    /** The item the row shows: an article here */
    protected open fun boundItem(): GBItem? = objectData._gbData as? GBArticle

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CondensedMetaCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: CondensedMetaCellUIParameters, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)
        val cell = viewHolder?.view ?: return
        val article = boundItem() ?: return

        // The thumbnail shows only when enabled and the article has one
        if (uiParameters.mShowThumb) {
            val url = article.largeThumbnailByDensity
            cell.getVisibleThumb().visibility = if (Utils.isStringValid(url)) View.VISIBLE else View.GONE
            if (Utils.isStringValid(url)) DataManager.instance().loadItemImage(url, cell.getVisibleThumb(), uiParameters.mDefaultBitmap)
        }

        // Top infos: the flag on, a valid template and a valid text once its tags are replaced
        val infosTop = uiParameters.mInfosTopTemplate.takeIf { uiParameters.mShowInfosTop && Utils.isStringValid(it) }
            ?.let { article.replaceTagsInString(it) }
        cell.mInfosTop.text = infosTop
        cell.mInfosTop.visibility = if (Utils.isStringValid(infosTop)) View.VISIBLE else View.GONE

        if (article.isAvailableForSubscription) {
            cell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, article.title)
        } else {
            cell.mTitleView.configurePremiumItem(article.title)
        }

        // The author line shows when the author or the bottom infos have text
        val author = if (uiParameters.mShowAuthor) article.author.orEmpty() else ""
        val infosBottom2 = uiParameters.mInfosBottom2Template.takeIf { uiParameters.mShowInfosBottom2 && Utils.isStringValid(it) }
            ?.let { article.replaceTagsInString(it) }.orEmpty()
        cell.mAuthorNameAndInfosBottom2.visibility = if (Utils.isStringValid(author + infosBottom2)) {
            cell.mAuthorNameAndInfosBottom2.text =
                UiUtils.formatAuthorAndInfosBottom2Font(author, infosBottom2, uiParameters.mAuthorFont, uiParameters.mTextFont)
            View.VISIBLE
        } else View.GONE

        if (uiParameters.mShowToolbar) {
            cell.mToolbarContainerView.refreshToolbar(uiParameters.getSectionId(), article)
            // The toolbar follows the favourites; the cell's context must be a LifecycleOwner
            FavoritesManager.getFavoriteUpdateLiveData().observeForView(cell.mToolbarContainerView, cell.context as LifecycleOwner) {
                cell.mToolbarContainerView.refreshToolbar(uiParameters.getSectionId(), article)
            }
        }
    }
}
