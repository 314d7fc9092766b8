/*
 * Holds a stack size and whether the back press should be overridden.
 */
package com.obvizo.v2.core.common.activities

data class StackState(
	private val stackSize: Int,
	val shouldOverrideBackPressed: Boolean
)
