package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Runnable-to-lambda adapter; a wrong receiver type surfaces as ClassCastException on invoke.
 */
private class MiuixScreenHostShowSettingsRunnable1(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
