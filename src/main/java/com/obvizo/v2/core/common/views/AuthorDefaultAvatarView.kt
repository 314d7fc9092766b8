package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.images.GBImageLoader

/** An author's round avatar: the picture at the URL, over the author's initials that show while it loads or when there is none */
class AuthorDefaultAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mInitialsView = GBTextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.GRAY)
    }
    private val mPictureView = GBImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    /** The side in px, 30 dp by default */
    var avatarSize: Int = getPx(30)
        set(value) {
            field = value
            layoutParams?.let { it.width = value; it.height = value; layoutParams = it }
            mInitialsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value * 0.4f)
        }

    init {
        addView(mInitialsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mPictureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        clipToOutline = true
        avatarSize = avatarSize
    }

    fun setAvatarUI(avatarUrl: String?, authorName: String?) {
        mInitialsView.text = getInitials(authorName)
        mPictureView.setImageDrawable(null)
        if (Utils.isStringValid(avatarUrl)) GBImageLoader.init().url(avatarUrl).displayInto(mPictureView).useCache().loadImage()
    }

    companion object {
        /** The first letter of the first two words, in capitals: "jane van doe" gives "JV" */
        fun getInitials(name: String?): String =
            name.orEmpty().split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
    }
}
