// Stand-in for Flutter's MethodChannel, over the stand-in BinaryMessenger.
package io.flutter.plugin.common

/**
 * Unlike Flutter's MethodChannel, invokeMethod here only records the call in the messenger's
 * toDart list, and Result lacks error and notImplemented.
 */
class MethodChannel(val messenger: BinaryMessenger, val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.toDart += Triple(name, method, arguments)
    }
}
