/*
 * Supplies the module name and bridge class name to AbsBaseModuleManager, typed to
 * IGBPlayReviewPopupManager, which ReviewActionManager reaches through isModuleActivated and
 * getBridgeImplementation.
 */
package com.obvizo.v2.modules.playReview

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.playReview.interfaces.IGBPlayReviewPopupManager

object GBPlayReviewModuleManager : AbsBaseModuleManager<IGBPlayReviewPopupManager>() {

    override fun getModuleName() = "GBPlayReviewModule"

    override fun getBridgeClassName() =
        "com.obvizo.gbplayreviewmodule.module.GBPlayReviewModuleBridge"

}
