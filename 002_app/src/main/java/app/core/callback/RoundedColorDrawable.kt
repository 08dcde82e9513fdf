/*
 * Fills a shape with one solid color and separate corner radii, building a RoundRectShape with no
 * inner cutout from the four corner values.
 */
package app.core.callback

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

internal class RoundedColorDrawable(
    color: Int, topLeft: Int,
    topRight: Int, bottomRight: Int,
    bottomLeft: Int
) : ShapeDrawable() {
    init {
        paint.color = color
        shape = buildRoundRectShape(topLeft, topRight, bottomRight, bottomLeft)
    }

    private fun buildRoundRectShape(
        topLeft: Int, topRight: Int,
        bottomRight: Int, bottomLeft: Int
    ): RoundRectShape {
        // Radii are x/y pairs running clockwise from top-left; a value of zero or less stays 0 and
        // leaves that corner square, e.g. topLeft=12 alone gives [12,12,0,0,0,0,0,0].
        val outerRadii = FloatArray(8)
        if (topLeft > 0) {
            outerRadii[0] = topLeft.toFloat()
            outerRadii[1] = outerRadii[0]
        }
        if (topRight > 0) {
            outerRadii[2] = topRight.toFloat()
            outerRadii[3] = outerRadii[2]
        }
        if (bottomRight > 0) {
            outerRadii[4] = bottomRight.toFloat()
            outerRadii[5] = outerRadii[4]
        }
        if (bottomLeft > 0) {
            outerRadii[6] = bottomLeft.toFloat()
            outerRadii[7] = outerRadii[6]
        }
        return RoundRectShape(outerRadii, null, null)
    }
}
