package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Adapts a Runnable to a Kotlin lambda; a wrong receiver type fails when invoked.
 */
private class MiuixScreenHostShowPrivacyPolicyRunnable1(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
