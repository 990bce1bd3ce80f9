/*
 * Throwable that carries a string code, an optional message override and arbitrary details.
 */
package unnamed

class FSAChatBottomContainerFlutterError(
  val code: String,
  override val message: String? = null,
  val details: Any? = null,
) : Throwable()
