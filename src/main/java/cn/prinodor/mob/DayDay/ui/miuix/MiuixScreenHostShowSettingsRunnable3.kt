package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Untyped receiver; a non-Runnable throws only when this lambda is invoked.
 */
private class MiuixScreenHostShowSettingsRunnable3(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
