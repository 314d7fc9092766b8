package com.obvizo.v2.modules

import android.view.View
import android.widget.ImageView.ScaleType
import com.airbnb.lottie.LottieDrawable
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.animations.AnimatedImagesManager
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie.LottieAnimationDirection
import com.obvizo.v2.core.data.models.settings.GBSettingsLottie.LottieAnimationMode
import com.obvizo.v2.core.data.models.settings.GBSettingsMedia
import com.obvizo.v2.gblottiemodule.views.GBLottieAnimatedView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

/** Animated images: a settings media as a view, a Lottie animation through the animated-image module */
@RunWith(RobolectricTestRunner::class)
class AnimatedImagesTest {

    private fun json(text: String) = ObjectMapper().readTree(text)

    /** What the listener got: the view, or "fail"; every call answers once */
    private fun viewFor(media: String): Any {
        val answers = ArrayList<Any>()
        val listener = object : AnimatedImagesManager.AnimatedImagesListener {
            override fun onAnimatedImageRetrieveSuccess(animatedView: View) { answers.add(animatedView) }
            override fun onAnimatedImageRetrieveFail() { answers.add("fail") }
        }
        AnimatedImagesManager.getAnimatedImageView(RuntimeEnvironment.getApplication(), GBSettingsMedia(json(media)),
            WeakReference(listener), ScaleType.CENTER_CROP, true)
        assertEquals(1, answers.size)
        return answers[0]
    }

    @Test
    fun aLottieMediaReachesLottieThroughTheModule() {
        val view = viewFor("""{"type": "lottie", "lottie": {"lottieFileUrl": "anim.json", "mode": "bounce", "direction": -1,
            "speed": 2, "loop": false, "count": 3}}""") as GBLottieAnimatedView
        assertEquals(-2f, view.speed)
        assertEquals(LottieDrawable.REVERSE to 3, view.repeatMode to view.repeatCount)
        assertEquals(ScaleType.CENTER_CROP, view.scaleType)
    }

    @Test
    fun staticFallbackAndFailures() {
        // UNKNOWN fails at once, even when a valid static image is set
        assertEquals("fail", viewFor("""{"image": {"url": "icons/share.png"}}"""))
        // A Lottie media without a file falls back to its static image, else fails
        assertTrue(viewFor("""{"type": "lottie", "image": {"url": "icons/share.png"}}""") is GBImageView)
        assertEquals("fail", viewFor("""{"type": "lottie"}"""))
        assertTrue(viewFor("""{"type": "image", "image": {"url": "icons/share.png"}, "lottie": {"lottieFileUrl": "a.json"}}""") is GBImageView)
    }

    @Test
    fun lottieSettingsRules() {
        assertEquals(LottieAnimationMode.NORMAL, GBSettingsLottie(json("""{"mode": "Bounce"}""")).mode)
        assertEquals(LottieAnimationDirection.NORMAL, GBSettingsLottie(json("""{"direction": 1}""")).direction)
        assertEquals(0, GBSettingsLottie(json("""{"count": -3}""")).count)
        assertEquals(0 to 1, GBSettingsLottie(json("{}")).count to GBSettingsLottie(null).count)
        assertArrayEquals(arrayOf<Int?>(-1, 0, 0), GBSettingsLottie(json("""{"colors": ["#FFFFFF", "", "transparent"]}""")).colors)
        assertEquals(0, GBSettingsLottie(json("""{"colors": ["#FFFFFF", "nope"]}""")).colors.size)
    }
}
