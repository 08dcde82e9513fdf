/*
 * Holds the tag under which lifecycle events are reported.
 */
package app.core.callback

object LogConstants {
    const val TAG = "launcher_live_life"
}
