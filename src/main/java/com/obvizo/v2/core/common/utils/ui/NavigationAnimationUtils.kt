package com.obvizo.v2.core.common.utils.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.AnimRes
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.utils.overridePendingTransitionLegacy
import com.obvizo.v2.core.common.utils.saveOpenAnimExtras

object NavigationAnimationUtils {

    /** The animations an activity plays when it closes */
    class ActivityNavigationInfo(@param:AnimRes val enterAnimation: Int, @param:AnimRes val exitAnimation: Int)

    /**
     * Opens the activity with the forward lateral animation, on the given section unless the intent names one:
     * from API 34 the opened activity plays it from its extras, below it is set here.
     */
    @JvmStatic
    fun openActivityWithForwardAnimation(context: Context?, intent: Intent, sectionId: String?) {
        if (context == null) return
        if (!intent.hasExtra(GBNavbarActivity.EXTRA_SECTION_ID) && sectionId != null) intent.putExtra(GBNavbarActivity.EXTRA_SECTION_ID, sectionId)
        intent.saveOpenAnimExtras(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        (context as? Activity).overridePendingTransitionLegacy(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
    }
}
