package com.obvizo.v2.modules.externalStats.interfaces

/** A statistics service that takes the app's commerce events; the app reports none yet */
interface ICommerceStatsInterface
