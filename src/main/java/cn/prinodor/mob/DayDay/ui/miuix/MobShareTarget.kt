package cn.prinodor.mob.DayDay.ui.miuix

import cn.sharesdk.framework.Platform

/**
 * Pairs a display label with a ShareSDK Platform; equality compares both fields.
 */
private data class MobShareTarget(
    val label: String,
    val platform: Platform,
)
