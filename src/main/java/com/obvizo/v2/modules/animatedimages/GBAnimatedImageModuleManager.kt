/*
 * Animated images work only when the Lottie bridge class named below loads by reflection and the
 * settings list GBAnimatedImageModule; the lookup is attempted once.
 */
package com.obvizo.v2.modules.animatedimages

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.animatedimages.interfaces.IAnimatedImageModuleInterface

/** Animated images (Lottie), through the Lottie module's bridge */
object GBAnimatedImageModuleManager : AbsBaseModuleManager<IAnimatedImageModuleInterface>() {

    override fun getModuleName() = "GBAnimatedImageModule"

    override fun getBridgeClassName() = "com.obvizo.v2.gblottiemodule.module.GBLottieModuleBridge"
}
