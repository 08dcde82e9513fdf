/*
 * Holds the event key used for HTTP error reports.
 */
package app.net

class HttpErrorTags {
    companion object {
        val instance = HttpErrorTags()

        const val httpErrorEvent="launcher_http_error"
    }
}
