/*
 * The state of a purchase, held in GBPurchase.purchaseState.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

enum class PurchaseState { PURCHASED, PENDING, UNKNOWN }
