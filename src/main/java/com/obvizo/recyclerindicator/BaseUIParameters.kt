package com.obvizo.recyclerindicator

/**
 * Base of the UI parameters an indicator hands to its cells; the adapter asks for them once per view type.
 */
open class BaseUIParameters
