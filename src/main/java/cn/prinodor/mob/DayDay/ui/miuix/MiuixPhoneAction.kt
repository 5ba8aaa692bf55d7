/*
 * Single-method callback for a phone number, implementable with a Kotlin lambda.
 */
package cn.prinodor.mob.DayDay.ui.miuix

fun interface MiuixPhoneAction {
    fun invoke(phone: String)
}
