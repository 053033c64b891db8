/*
 * Shows a slider-style puzzle check: a background picture with a gradient-filled hole at a random
 * spot, and a draggable piece cut from the same picture that the user must drop onto the hole.
 * PuzzleVerifyView measures its own width and lays out the prompt text and the puzzle differently
 * for portrait and landscape. PuzzlePiece keeps the positions, the cropped piece and a refresh
 * counter; bumping the counter through key() discards every remembered value and redraws a new
 * puzzle. A drag that ends reports success or failure through the two callbacks, and refreshing
 * also starts a ten-step countdown passed to RefreshButton.
 */
package com.pribenia.sdk.ui.composeable.until.verify

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.result.RefreshButton
import com.pribenia.sdk.ui.composeable.until.isPortrait
import kotlin.math.abs
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Entry point; the callbacks are handed unchanged to PuzzlePiece, which calls one of them each
 * time a drag ends.
 */
@Composable
fun PuzzleVerifyView(
    onVerificationSuccess: () -> Unit = {},
    onVerificationFail: () -> Unit = {}
) {
    // Holds 0.dp until the first layout pass reports the column's width, so the portrait
    // PuzzlePiece draws nothing on the first frame and appears after recomposition.
    val measuredWidth = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { layoutCoordinates ->
                measuredWidth.value = with(density) { layoutCoordinates.size.width.toDp() }
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isPortrait()) {
            LabelMediumText(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 20.dp),
                stringResource(R.string.register_member_verify_puzzle_text)
            )
        } else {
            BodyMediumText(
                Modifier.padding(vertical = 12.dp),
                stringResource(R.string.register_member_verify_puzzle_text),
            )
        }

        if (isPortrait()) {
            // In portrait the puzzle takes the measured column width, using its dp value cut to an
            // Int as the puzzle width in dp.
            PuzzlePiece(
                onVerificationSuccess = onVerificationSuccess,
                onVerificationFail = onVerificationFail,
                width = measuredWidth.value.value.toInt()
            )
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(22.dp))
                // In landscape no width is passed, so PuzzlePiece uses its landscape default of
                // 452.
                PuzzlePiece(
                    onVerificationSuccess = onVerificationSuccess,
                    onVerificationFail = onVerificationFail,
                )
            }
        }
    }
}

/**
 * Width is in dp and sets every other size: for 320 the height is 180, the block 36 and the corner
 * radius 14 dp; for 452 they are 255, 50 and 19.
 */
@Composable
private fun PuzzlePiece(
    imageResArray: Array<Int> = arrayOf(R.drawable.mg_robot_1, R.drawable.mg_robot_2),
    onVerificationSuccess: () -> Unit = {},
    onVerificationFail: () -> Unit = {},
    width: Int = if (isPortrait()) 320 else 452
) {
    // Guards the first frame, when the measured width is still zero and every derived size would
    // be zero.
    if (width == 0)
        return
    val height = (width / 1.77).toInt()
    val blockSize = (width / 8.88).toInt()
    val radius = (width / 22.85).toInt().dp

    val customShape = PuzzlePieceShape(size = blockSize.dp, circleRadius = radius)
    var refreshKey by remember { mutableIntStateOf(0) }
    var countDown by remember { mutableIntStateOf(0) }
    var isCountingDown by remember { mutableStateOf(false) }

    // Throws if the block cannot fit inside the picture, since the random ranges below need width
    // - blockSize and height - blockSize to be positive.
    require(blockSize < width && blockSize < height) { "Block size must be smaller than width and height." }

    // Restarts whenever isCountingDown changes; when set to true it counts 9 down to 0 at
    // one-second steps, about ten seconds, then clears the flag.
    LaunchedEffect(isCountingDown) {
        if (isCountingDown) {
            // 倒数
            for (i in 9 downTo 0) {
                countDown = i
                delay(1000)
            }
            isCountingDown = false
        }
    }

    // Every remember inside this block is tied to refreshKey, so a refresh picks a new image, new
    // target and start positions, and new colours.
    key(refreshKey) {
        val imageRes = remember { imageResArray.random() }
        val imageBitmap = ImageBitmap.imageResource(imageRes)
        // Rescales to width x height pixels, one pixel per dp unit, without filtering, so the crop
        // below can work in dp-sized units.
        val scaledBitmap = Bitmap.createScaledBitmap(imageBitmap.asAndroidBitmap(), width, height, false).asImageBitmap()

        val density = LocalDensity.current
        // max(1, ...) keeps nextInt's upper bound above its lower bound; the target is in dp.
        val targetX = remember { (Random.nextInt(0, max(1, width - blockSize))) }
        val targetY = remember { (Random.nextInt(0, max(1, height - blockSize))) }
        // The piece's start position is kept in pixels, a random dp value times the screen
        // density, and may land far from the target.
        val dragXOffset = remember { mutableFloatStateOf(Random.nextInt(0, width - blockSize) * density.density) }
        val dragYOffset = remember { mutableFloatStateOf(Random.nextInt(0, height - blockSize) * density.density) }
        val randomGradientColors = remember {
            val colors = List(3) {
                Color(
                    red = Random.nextFloat(),
                    green = Random.nextFloat(),
                    blue = Random.nextFloat(),
                    alpha = 1f
                )
            }
            // If all three random colours come out equal the gradient would look flat, so black
            // and white are used instead.
            if (colors.distinct().size <= 1) listOf(Color.Black, Color.White) else colors
        }
        val blockSizePx = with(density) { blockSize.dp.toPx() }

        val widthPx = with(density) { width.dp.toPx() }
        val heightPx = with(density) { height.dp.toPx() }

        // Maps the on-screen pixel size back onto the scaled bitmap; since the bitmap is width x
        // height and the view is widthPx x heightPx, scale is about the density and dx, dy are
        // about zero.
        val scale = max(widthPx / scaledBitmap.width, heightPx / scaledBitmap.height)
        val dx = (scaledBitmap.width * scale - widthPx) / 2f
        val dy = (scaledBitmap.height * scale - heightPx) / 2f

        // Cuts the block under the target out of the scaled bitmap; with density 2 and targetX
        // 100, rawStartX is (200 + 0) / 2 = 100.
        val croppedBlock = remember(scaledBitmap) {
            val rawStartX = ((targetX * density.density + dx) / scale).toInt()
            val rawStartY = ((targetY * density.density + dy) / scale).toInt()
            val rawSize = (blockSize * density.density / scale).toInt()

            // Start is kept non-negative and the size is kept within the bitmap edge, so
            // createBitmap is not asked for pixels outside the source.
            val safeStartX = rawStartX.coerceAtLeast(0)
            val safeStartY = rawStartY.coerceAtLeast(0)
            val safeWidth = rawSize.coerceAtMost(scaledBitmap.width - rawStartX)
            val safeHeight = rawSize.coerceAtMost(scaledBitmap.height - rawStartY)

            Bitmap.createBitmap(
                scaledBitmap.asAndroidBitmap(),
                safeStartX,
                safeStartY,
                safeWidth,
                safeHeight
            ).asImageBitmap()
        }
        // Rounded frame the same dp size as the scaled bitmap, so dp positions inside it match
        // bitmap coordinates.
        Box(
            modifier = Modifier
                .width(width.dp)
                .height(height.dp)
                .clip(RoundedCornerShape(12.dp)),
        ) {
            // The full picture at 80 percent opacity, stretched to the frame.
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
                alpha = 0.8f
            )

            // The hole: a gradient drawn in the piece shape at the target, covering the part of
            // the picture the piece was cut from.
            Box(
                modifier = Modifier
                    .offset(x = targetX.dp, y = targetY.dp)
                    .size(blockSize.dp)
                    .clip(customShape)
                    .background(
                        Brush.linearGradient(
                            colors = randomGradientColors,
                            start = Offset(0f, 0f),
                            end = Offset(blockSizePx, blockSizePx)
                        )
                    )
            )

            // The draggable piece: the cropped image clipped to the same shape with a white
            // outline.
            Box(
                modifier = Modifier
                    .offset {
                        // Offsets are stored in pixels; converting to dp and back rounds them to
                        // whole pixels.
                        with(density) {
                            IntOffset(
                                dragXOffset.floatValue.toDp().roundToPx(),
                                dragYOffset.floatValue.toDp().roundToPx()
                            )
                        }
                    }
                    .size(blockSize.dp)
                    .clip(customShape)
                    .border(1.5.dp, Color.White, customShape)
                    .pointerInput(Unit) {
                        // Each drag step adds the movement and clamps the piece inside the frame,
                        // from 0 to (size - blockSize) converted to pixels.
                        detectDragGestures(
                            onDrag = { change, dragAmount ->
                                change.consume()

                                val maxX = with(density) { (width - blockSize).dp.toPx() }
                                val maxY = with(density) { (height - blockSize).dp.toPx() }
                                dragXOffset.floatValue = (dragXOffset.floatValue + dragAmount.x).coerceIn(0f, maxX)
                                dragYOffset.floatValue = (dragYOffset.floatValue + dragAmount.y).coerceIn(0f, maxY)

                            },
                            onDragEnd = {
                                val toleranceDp = 4.5.dp.value
                                if ((abs(dragXOffset.floatValue.toDp().value - targetX) <= toleranceDp) &&
                                    (abs(dragYOffset.floatValue.toDp().value - targetY) <= toleranceDp)) {
                                    // Success needs both axes within 4.5 dp of the target: with
                                    // targetX 100, a drop at 104 dp passes and one at 105 dp
                                    // fails.
                                    onVerificationSuccess()
                                } else {
                                    onVerificationFail()
                                }
                            }
                        )
                    }
            ) {
                Image(
                    bitmap = croppedBlock,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
            }
        }
    }
    // visible is always true, so the refresh row is always shown below the puzzle.
    AnimatedVisibility(
        visible = true
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(28.dp))
            // Clicking increments refreshKey to rebuild the puzzle block above and sets
            // isCountingDown, which starts the countdown effect.
            RefreshButton(isCountingDown, countDown) {
                refreshKey++
                isCountingDown = true
            }
        }
    }
}

/**
 * Previews the default view at the standard size and at tablet landscape and portrait sizes.
 */
@Preview(showBackground = true)
@Preview("pad-landscape", widthDp = 840, heightDp = 400, showBackground = true)
@Preview("pad-portrait", widthDp = 640, heightDp = 780, showBackground = true)
@Composable
fun PuzzleVerifyViewPreview() {
    PuzzleVerifyView()
}
