package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.DisposableEffectResult

private class FingerprintPromptDisposable(
    private val promptController: MiuixFingerprintPromptController,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, detaching the prompt controller.
     */
    override fun dispose() {
        promptController.detach()
    }
}
