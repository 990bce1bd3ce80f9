package com.hf.kaopu

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start, not a test: launches the app under Robolectric and plays its Dart side with the calls in
 * the file named by -Dcalls, one a line: channel, method and optionally a JSON object of arguments.
 * It prints each answer, each call that came back to Dart and each activity that the app started.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine!!.dartExecutor.binaryMessenger
        for (line in File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }) {
            val (channel, method, json) = line.trim().split(Regex("\\s+"), 3) + ""
            val arguments = if (json.isEmpty()) null else JSONObject(json).let { o ->
                o.keys().asSequence().associateWith { o.get(it) }
            }
            println("$channel $method $arguments answers ${dart.send(channel, method, arguments)}")
            dart.toDart.forEach { (c, m, a) -> println("  back to Dart: $c $m $a") }
            dart.toDart.clear()
            generateSequence { shadowOf(activity).nextStartedActivityForResult }.forEach {
                println("  started ${it.intent.component?.className} for request ${it.requestCode} with ${it.intent.extras}")
            }
        }
    }
}
