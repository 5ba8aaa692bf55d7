package cn.prinodor.mob.DayDay

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Starts an asynchronous call that reports through a result and an error callback, then runs the
 * main looper (where the SDKs deliver) until one of them has been called.
 */
fun <T> outcome(start: (onResult: (T) -> Unit, onError: (Exception) -> Unit) -> Unit): Result<T> {
    var outcome: Result<T>? = null
    start({ outcome = Result.success(it) }, { outcome = Result.failure(it) })
    idleUntil { outcome != null }
    return outcome!!
}

fun <T> await(start: (onResult: (T) -> Unit, onError: (Exception) -> Unit) -> Unit): T = outcome(start).getOrThrow()

fun <T> awaitError(start: (onResult: (T) -> Unit, onError: (Exception) -> Unit) -> Unit): Exception =
    outcome(start).exceptionOrNull() as Exception? ?: throw AssertionError("expected an error")

/** Runs step (by default the main looper), letting worker threads post to it, until the condition holds (at most 10 s). */
fun idleUntil(step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, condition: () -> Boolean) {
    val deadline = System.nanoTime() + 10_000_000_000L
    while (true) {
        step()
        if (condition()) return
        if (System.nanoTime() > deadline) throw AssertionError("timed out")
        Thread.sleep(5)
    }
}
