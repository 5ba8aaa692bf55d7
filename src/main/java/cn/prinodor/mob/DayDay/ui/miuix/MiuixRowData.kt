/*
 * Title plus optional summary for one row; summary defaults to null.
 */
package cn.prinodor.mob.DayDay.ui.miuix

data class MiuixRowData(
    val title: String,
    val summary: String? = null
)
