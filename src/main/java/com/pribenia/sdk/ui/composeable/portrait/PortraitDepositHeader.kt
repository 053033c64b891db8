package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.pribenia.sdk.R

/**
 * Un proveedor de contenido de encabezado específico para depósitos portrait
 *
 * @param height La altura del encabezado, por defecto es de 50dp.
 * @param showBack Determina si se muestra el botón de retroceso, por defecto es falso.
 * @param pinTopView Vista personalizada para mostrar en la parte superior del encabezado, por defecto vacía.
 * @param onBack Función a ejecutar cuando se hace clic en el botón de retroceso o en el logo, por defecto vacía.
 *
 */
class PortraitDepositHeader(
    private val height: Dp = 50.dp,
    private val showBack: Boolean = false,
    private val pinTopView: @Composable () -> Unit = {},
    private val onBack: () -> Unit = {},
) : HeaderContentProvider {

    @Composable
    override fun NavigateBar(show: Boolean) = Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(Color.Transparent),
        ) {
            // The back button is drawn before the logo, so where the two overlap the logo stays on
            // top.
            if (showBack) {
                BackImage(modifier = Modifier.align(Alignment.CenterStart), onBack = onBack)
            }
            // The logo calls onBack on every tap, even when showBack is false. Its 180x50dp size
            // does not follow height.
            AsyncImage(
                model = R.drawable.ic_logo,
                modifier = Modifier
                    .size(180.dp, 50.dp)
                    .align(Alignment.Center)
                    .clickable { onBack() },
                contentDescription = null
            )
        }
        // The horizontal padding comes after widthIn, so it sits inside the 500dp cap. On wide
        // screens the pinned view gets at most 460dp, centered.
        Column(
            modifier = Modifier
                .widthIn(max = 500.dp)
                .padding(horizontal = 20.dp)
                .padding(top = 12.dp)
                .align(Alignment.CenterHorizontally)
        ) {
            pinTopView()
        }
    }

    // This header draws no big title.
    @Composable
    override fun BigTitle() {
    }
}
