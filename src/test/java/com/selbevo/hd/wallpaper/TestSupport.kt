package com.selbevo.hd.wallpaper

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper a little at a time, while OkHttp's and Picasso's threads do their part,
 * until the condition holds.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        if (condition()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    }
    throw AssertionError("Timed out waiting")
}
