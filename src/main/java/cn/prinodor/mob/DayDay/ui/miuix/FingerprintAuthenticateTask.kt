package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Suspend entry point so the authenticate prompt can start from a coroutine.
 */
private class FingerprintAuthenticateTask(
    private val promptController: MiuixFingerprintPromptController,
    private val onAuthenticate: Runnable,
) {
    suspend fun run() {
        showFingerprintAuthenticate(promptController, onAuthenticate)
    }
}
