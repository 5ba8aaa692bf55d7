/*
 * Callback receiving a phone number and a code, implementable as a lambda.
 */
package cn.prinodor.mob.DayDay.ui.miuix

fun interface MiuixPhoneCodeAction {
    fun invoke(phone: String, code: String)
}
