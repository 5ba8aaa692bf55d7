package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Same adapter as Runnable1; a non-Runnable receiver throws ClassCastException on invoke.
 */
private class MiuixScreenHostShowPrivacyPolicyRunnable2(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
