/*
 * A single-method callback that receives one Boolean value.
 */
package cn.prinodor.mob.DayDay.ui.miuix

fun interface MiuixBooleanAction { fun invoke(value: Boolean) }
