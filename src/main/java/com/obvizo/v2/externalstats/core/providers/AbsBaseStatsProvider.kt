package com.obvizo.v2.externalstats.core.providers

/** An outside statistics service that the app's events also go to */
abstract class AbsBaseStatsProvider {

    /** An event by its name, with its values */
    abstract fun trackEvent(name: String, params: Map<String, String?>)
}
