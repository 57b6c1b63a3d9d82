/*
 * Declares one method taking a priority, message, throwable and varargs.
 */
package e5

interface g_2 {
  fun a(priority: Int, message: String?, t: Throwable?, vararg args: Any?)
}
