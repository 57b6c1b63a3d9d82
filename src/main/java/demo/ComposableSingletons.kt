/*
 * Holds fixed composable lambdas as singleton values, so each call site reuses one instance
 * instead of building a new lambda. Two of them draw a fixed text and a back-arrow icon, and the
 * rest hand off to the showcase sample functions.
 */
package demo

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

object ComposableSingletons {
    val titleLambda: @Composable () -> Unit = {
        Text(
            text = "Compose SNUI Demo",
        )
    }

    val navigationIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "Back button",
        )
    }

    /**
     * The padding argument is discarded, so showcaseSections receives no insets from whoever calls
     * this lambda.
     */
    val contentLambda: @Composable (PaddingValues) -> Unit = { _ ->
        showcaseSections()
    }

    val actionsLambda: @Composable () -> Unit = {
        typographySamples()
    }

    val bottomBarLambda: @Composable () -> Unit = {
        colorPalette()
    }

    val snackbarLambda: @Composable () -> Unit = {
        buttonSamples()
    }
}
