package at.privatra.sdk.token

/**
 * A card's spending limit in minor units.
 */
class BCLimit(val maxAmount: Int?, val availableAmount: Int?, val currency: String?)
