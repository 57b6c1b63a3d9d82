/*
 * Shows a Compose screen inside the app's themed surface: a Scaffold whose top bar carries the
 * title and a back button, with an empty body. The system bar colour is set from inside the
 * composition, so it is applied again each time that content recomposes.
 */
package com.ralmetia.snui.demo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.ralmetia.snui.R
import ui.theme.ThemeColors.primary3
import ui.theme.themedSurface
import ui.theme.ThemeColors.white

class SNUIComposeDemoActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            themedSurface {

                // Runs on every recomposition of the surface content, so the system bars keep
                // primary3 with dark icons while this screen shows.
                rememberSystemUiController().setSystemBarsColor(color = primary3, darkIcons = true)
                // The navigation icon calls onBackPressed, so it leaves the screen the same way
                // the system back does. The chevron drawable is drawn rotated by 90 degrees and
                // tinted white to match the bar's content colour. Because content is empty, only
                // the top bar is drawn.
                Scaffold(
                    topBar = { TopAppBar(title = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("SNUI Compose Demo")
                        }
                    }, contentColor = white, backgroundColor = primary3, navigationIcon = {
                        IconButton(onClick = {
                            onBackPressed()
                        }) { Icon(painterResource(R.drawable.sn_icon_chevron_d), "", tint = white, modifier = Modifier.rotate(90f)) }
                    }) },
                    content = { }
                )
            }
        }
    }
}
