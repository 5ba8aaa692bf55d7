package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Runnable adapter; passing anything other than a Runnable fails at invoke time.
 */
private class MiuixScreenHostShowWebRunnable(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
