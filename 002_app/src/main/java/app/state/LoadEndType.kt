/*
 * Tells which kind of list load has ended: a refresh or a load-more.
 */
package app.state

enum class LoadEndType {
    REFRESH_END,
    LOAD_MORE_END
}
