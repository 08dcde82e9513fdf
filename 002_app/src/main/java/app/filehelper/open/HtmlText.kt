/*
 * Removes the <head>…</head> block from HTML text; text missing either tag, or with them in the
 * wrong order, comes back unchanged.
 */
package app.filehelper.open

/** 去除html中的头部信息 */
fun String.stripHead(): String {
    var text = this
    val startIndex = indexOf("<head>")
    var endIndex = indexOf("</head>")
    if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
        endIndex += "</head>".length
        val head = text.substring(startIndex, endIndex)
        text = replace(head, "")
    }
    return text
}
