package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Receiver is untyped; a non-Runnable fails with ClassCastException only when invoked.
 */
private class MiuixScreenHostShowPreLoginRunnable(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
