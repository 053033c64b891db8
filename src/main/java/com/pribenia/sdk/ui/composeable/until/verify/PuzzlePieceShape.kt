/*
 * Builds a jigsaw-piece outline as one Path traced clockwise from the top-left, with a rounded tab
 * on the top edge, a tab on the right edge and a notch cut into the left edge. The dimensions come
 * from the constructor's size and circleRadius, converted to pixels with the given density. The
 * size Compose passes in is not used, so the piece keeps its fixed size whatever the layout.
 */
package com.pribenia.sdk.ui.composeable.until.verify

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class PuzzlePieceShape(
    private val size: Dp = 50.dp,
    private val circleRadius: Dp = 20.dp,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val path = Path()
        val w = with(density) { this@PuzzlePieceShape.size.toPx() }
        val h = w
        val r = with(density) { circleRadius.toPx() }
        val angle = 120.toFloat()

        // With the defaults at density 1, w = 50, r = 20, offsetX = 20 and offsetY = 15. The body
        // then spans x 0..40 and y 10..50, and the tabs reach out to y 0 and x 50.
        val offsetX = (w - r / 2) / 2
        val offsetY = (h - r) / 2

        path.apply {
            // 起始点在左上方
            moveTo(0f, r / 2)

            // 顶边凸起
            lineTo(offsetX - r / 2, r / 2)
            arcTo(
                rect = Rect(
                    offsetX - r / 2,
                    0f,
                    offsetX + r / 2,
                    r / 2
                ),
                startAngleDegrees = angle,
                sweepAngleDegrees = 300f,
                forceMoveTo = false,
            )

            // 右边凸起
            lineTo(w - r / 2, r / 2)
            // The -r/2 and +r/2 cancel, so this goes to (w - r/2, offsetY).
            lineTo(w - r / 2, offsetY - r / 2 + r / 2)
            // The oval's vertical position uses offsetX, not offsetY; with the defaults it spans y
            // 20..40.
            arcTo(
                rect = Rect(
                    w - r / 2, offsetX,
                    w, offsetX + r
                ),
                startAngleDegrees = 210f,
                sweepAngleDegrees = 300f,
                forceMoveTo = false,
            )
            lineTo(w - r / 2, w)


            // 底边
            lineTo(0f, w)
            lineTo(0f, offsetX + r)

            // 左边凹槽
            arcTo(
                rect = Rect(
                    0f,
                    offsetX,
                    r / 2,
                    offsetX + r
                ),
                startAngleDegrees = 150f,
                sweepAngleDegrees = -300f,
                forceMoveTo = false,
            )
            lineTo(0f, r / 2)
        }
        return Outline.Generic(path)
    }
}
