package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Shows the cancel-authentication prompt with its callback as a () -> Unit.
 */
private class FingerprintCancelReference(
    private val promptController: MiuixFingerprintPromptController,
    private val onCancelAuthentication: Runnable,
) : () -> Unit {
    override fun invoke() {
        showFingerprintCancelAuthentication(promptController, onCancelAuthentication)
    }
}
