package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Shows the authenticate prompt with its callback as a () -> Unit.
 */
private class FingerprintAuthenticateReference(
    private val promptController: MiuixFingerprintPromptController,
    private val onAuthenticate: Runnable,
) : () -> Unit {
    override fun invoke() {
        showFingerprintAuthenticate(promptController, onAuthenticate)
    }
}
