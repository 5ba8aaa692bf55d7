package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Untyped receiver; a non-Runnable fails only when invoked, not at construction.
 */
private class MiuixScreenHostShowSecVerifyLoginRunnable1(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
