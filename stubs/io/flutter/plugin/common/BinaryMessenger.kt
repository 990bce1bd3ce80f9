// Stand-in for Flutter's BinaryMessenger, with a Dart end for whoever plays the app's Dart code.
// Calls pass as objects: no codec.
package io.flutter.plugin.common

class BinaryMessenger {

    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Each call that native code invoked toward Dart: channel, method, arguments. */
    val toDart = ArrayList<Triple<String, String, Any?>>()

    /** Sends a call from Dart to the handler of [channel]; returns what it answered, empty if nothing. */
    fun send(channel: String, method: String, arguments: Any?): List<Any?> {
        val answers = ArrayList<Any?>()
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                answers += result
            }
        })
        return answers
    }
}
