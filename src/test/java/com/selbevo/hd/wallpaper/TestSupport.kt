/*
 * Helpers shared by the tests and the start: setUpHost runs first, before any activity is built,
 * and waitFor then advances the main looper until a check passes.
 */
package com.selbevo.hd.wallpaper

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/**
 * Runs the main looper a little at a time, while OkHttp's and Picasso's threads do their part,
 * until the condition holds.
 */
fun waitFor(condition: () -> Boolean) {
    // At most 200 rounds, which is about 4 s of real sleep and 50 s of looper time, before the
    // assertion fails.
    repeat(200) {
        if (condition()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    }
    throw AssertionError("Timed out waiting")
}

/**
 * The host's part before each test: the stub server, with the app's URL settings pointed at it,
 * and Picasso's provider, which Robolectric does not create. Returns the server's address.
 */
fun setUpHost(): String {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    return StubServer.start()
}
