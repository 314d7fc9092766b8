package com.obvizo.v2.core.common.music

/** What the player does: the id of its current sound (null when none) and its status */
data class PlayerState(val playingSoundId: String?, val status: PlayerStatus)
