package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.GBApplication

class GBNavigationBarBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    init {
        // Observing needs a LifecycleOwner. In any other context the height stays as laid out.
        if(context is AppCompatActivity){
            // The view's height follows the bottom system and cutout inset each time it changes.
            GBApplication.getSystemAndCutoutInsetsLiveData().observe(context){ insetsSafe ->
                val applyHeight = Runnable {
                    layoutParams.height = insetsSafe.bottom
                    requestLayout()
                }
                // Made after the activity started, the view hears of the insets before it has layout params: the
                // height is then set once it is attached.
                if (layoutParams == null) post(applyHeight) else applyHeight.run()
            }
        }
    }
}
