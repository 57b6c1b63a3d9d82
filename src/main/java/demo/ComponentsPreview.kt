/*
 * Builds a scrollable preview screen that shows the app's typography, color swatches and button
 * variants, each inside a header that can be clicked to open or close it. showcaseSections stacks
 * three collapsibleSection calls, and each call wraps one sample composable as its content. Each
 * section keeps its own saved expanded flag: clicking the header flips it, and AnimatedVisibility
 * then shows or hides the content below. The sample composables only read theme values imported
 * under short aliases; the one exception is buttonSamples, which keeps a saved loading flag.
 */
package demo

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.ralmetia.snui.widget.AppButton

import he.R

import ui.theme.ThemeTypography as AppTheme
import ui.theme.ThemeTypography.typography as AppTypography
import ui.theme.ThemeColors.white as Background
import ui.theme.ThemeColors.currentColor as Brand1
import ui.theme.ThemeColors.horizontalBrush as Brand2
import ui.theme.ThemeColors.currentSurface as Brand3
import ui.theme.ThemeColors.verticalBrush as Brand4
import ui.theme.ThemeColors.error1 as Error1
import ui.theme.ThemeColors.error2 as Error2
import ui.theme.ThemeColors.error3 as Error3
import ui.theme.ThemeColors.error4 as Error4
import ui.theme.ThemeColors.gray1 as Gray1
import ui.theme.ThemeColors.gray2 as Gray2
import ui.theme.ThemeColors.gray3 as Gray3
import ui.theme.ThemeColors.gray4 as Gray4
import ui.theme.ThemeColors.primary1 as Primary1
import ui.theme.ThemeColors.primary2 as Primary2
import ui.theme.ThemeColors.primary3 as Primary3
import ui.theme.ThemeColors.primary4 as Primary4
import ui.theme.ThemeColors.success1 as Success1
import ui.theme.ThemeColors.success2 as Success2
import ui.theme.ThemeColors.success3 as Success3
import ui.theme.ThemeColors.success4 as Success4
import ui.theme.ThemeColors.warning1 as Warning1
import ui.theme.ThemeColors.warning2 as Warning2
import ui.theme.ThemeColors.warning3 as Warning3
import ui.theme.ThemeColors.warning4 as Warning4

/**
 * Section header that shows or hides [content] when clicked.
 */
@Composable
fun collapsibleSection(
    title: String,
    modifier: Modifier = Modifier,
    isIncomplete: Boolean = false,
    content: @Composable () -> Unit,
) {
    // rememberSaveable keeps the flag across recomposition and recreation, and every section
    // starts collapsed; each call site holds its own flag, so opening one section leaves the
    // others as they are.
    var expanded by rememberSaveable { mutableStateOf(false) }

    // The whole header row is clickable, so a tap anywhere on it toggles the section. The content
    // is emitted as a sibling after this layout, so taps on the content do not toggle it, and the
    // caller's Column stacks header and content.
    ConstraintLayout(modifier = modifier.clickable { expanded = !expanded }) {
        // incompleteRef is only constrained when isIncomplete is true; otherwise it goes unused.
        val (titleRef, incompleteRef, iconRef, dividerRef) = createRefs()

        Text(
            text = title,
            modifier = Modifier
                .padding(top = 8.dp)
                .constrainAs(titleRef) {
                    // The title is the anchor that the label, icon and divider all position
                    // against, so moving it moves the whole header.
                    start.linkTo(parent.start)
                },
            style = AppTypography.h1,
        )

        if (isIncomplete) {
            Text(
                text = "(Incomplete)",
                modifier = Modifier
                    .constrainAs(incompleteRef) {
                        // Linking both top and bottom to the title centres the label vertically on
                        // the title, and linking its start to the title's end places it right
                        // after the title text.
                        start.linkTo(titleRef.end)
                        top.linkTo(titleRef.top)
                        bottom.linkTo(titleRef.bottom)
                    }
                    .padding(start = 8.dp, top = 8.dp),
                style = AppTypography.subtitle1,
            )
        }

        // The chevron points up while open and down while closed.
        val icon = if (expanded) {
            ImageVector.vectorResource(R.drawable.ic_chevron_up)
        } else {
            ImageVector.vectorResource(R.drawable.ic_chevron_down)
        }
        Image(
            imageVector = icon,
            contentDescription = if (expanded) "Collapse $title" else "Expand $title",
            modifier = Modifier
                .padding(8.dp)
                .constrainAs(iconRef) {
                    top.linkTo(titleRef.top)
                    bottom.linkTo(titleRef.bottom)
                    // The 8.dp end margin adds to the 8.dp padding, so the icon sits 16.dp in from
                    // the right edge.
                    end.linkTo(parent.end, 8.dp)
                },
        )

        Divider(
            modifier = Modifier
                .height(1.dp)
                .constrainAs(dividerRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The divider hangs from the title's bottom, not the icon's, so a taller icon
                    // could overlap it.
                    top.linkTo(titleRef.bottom)
                },
            color = Primary3,
        )
    }

    // When expanded flips, the content animates in or out; it is composed only while visible or
    // while its exit animation is running.
    AnimatedVisibility(visible = expanded) {
        content()
    }
}

@Composable
fun buttonSamples() {
    Column(
        modifier = Modifier.padding(top = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Declared inside the Column so only this sample owns it; being saveable, the spinner
        // state survives recreation.
        var loading by rememberSaveable { mutableStateOf(false) }
        // Each tap toggles loading, so one button shows both its normal and its loading look.
        AppButton(onClick = { loading = !loading }, text = "Loading", loading = loading)
        // Empty click handlers: these samples only show the appearance of each variant.
        AppButton(onClick = {}, text = "Primary")
        AppButton(onClick = {}, text = "Primary Full Screen", fullScreen = true)
        AppButton(
            onClick = {},
            text = "Primary w/ icon",
            icon = ImageVector.vectorResource(R.drawable.ic_sample),
        )
        AppButton(onClick = {}, text = "Secondary", primary = false)
        AppButton(onClick = {}, text = "Secondary Full Screen", primary = false, fullScreen = true)
        AppButton(
            onClick = {},
            text = "Secondary w/ icon",
            icon = ImageVector.vectorResource(R.drawable.ic_sample),
            primary = false,
        )
        // enabled = false shows the disabled styling, and the button cannot be clicked.
        AppButton(onClick = {}, text = "Disabled", enabled = false)
    }
}

@Composable
fun colorPalette() {
    // Each row is a label followed by four 48.dp swatches of shades 1 to 4 of one family.
    Column {
        // Only the first row gets top padding, to separate it from the header divider above.
        Row(modifier = Modifier.padding(top = 8.dp)) {
            Text(
                text = "Primary",
                modifier = Modifier
                    .defaultMinSize(minWidth = 72.dp)
                    .align(Alignment.CenterVertically),
                style = AppTypography.subtitle1,
            )
            Box(Modifier.background(Primary1).size(48.dp))
            Box(Modifier.background(Primary2).size(48.dp))
            Box(Modifier.background(Primary3).size(48.dp))
            Box(Modifier.background(Primary4).size(48.dp))
        }
        Row {
            Text(
                text = "Gray",
                modifier = Modifier
                    .defaultMinSize(minWidth = 72.dp)
                    .align(Alignment.CenterVertically),
                style = AppTypography.subtitle1,
            )
            Box(Modifier.background(Gray1).size(48.dp))
            Box(Modifier.background(Gray2).size(48.dp))
            Box(Modifier.background(Gray3).size(48.dp))
            Box(Modifier.background(Gray4).size(48.dp))
        }
        Row {
            Text(
                text = "Success",
                modifier = Modifier
                    .defaultMinSize(minWidth = 72.dp)
                    .align(Alignment.CenterVertically),
                style = AppTypography.subtitle1,
            )
            Box(Modifier.background(Success1).size(48.dp))
            Box(Modifier.background(Success2).size(48.dp))
            Box(Modifier.background(Success3).size(48.dp))
            Box(Modifier.background(Success4).size(48.dp))
        }
        Row {
            Text(
                text = "Warning",
                modifier = Modifier
                    .defaultMinSize(minWidth = 72.dp)
                    .align(Alignment.CenterVertically),
                style = AppTypography.subtitle1,
            )
            Box(Modifier.background(Warning1).size(48.dp))
            Box(Modifier.background(Warning2).size(48.dp))
            Box(Modifier.background(Warning3).size(48.dp))
            Box(Modifier.background(Warning4).size(48.dp))
        }
        Row {
            Text(
                text = "Error",
                modifier = Modifier
                    .defaultMinSize(minWidth = 72.dp)
                    .align(Alignment.CenterVertically),
                style = AppTypography.subtitle1,
            )
            Box(Modifier.background(Error1).size(48.dp))
            Box(Modifier.background(Error2).size(48.dp))
            Box(Modifier.background(Error3).size(48.dp))
            Box(Modifier.background(Error4).size(48.dp))
        }
        Row {
            Text(
                text = "Brand",
                modifier = Modifier
                    .defaultMinSize(minWidth = 72.dp)
                    .align(Alignment.CenterVertically),
                style = AppTypography.subtitle1,
            )
            // Brand1 and Brand3 are passed as colors, while the next and last swatches use the
            // brush overload of background.
            Box(Modifier.background(Brand1).size(48.dp))
            // Brand2 and Brand4 are brushes, not solid colors
            Box(Modifier.background(Brand2).size(48.dp))
            Box(Modifier.background(Brand3).size(48.dp))
            Box(Modifier.background(Brand4).size(48.dp))
        }
    }
}

@Composable
fun showcaseSections() {
    // The scroll position is remembered, so it is kept when a section opens or closes and the
    // content height changes.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .background(Background)
            .padding(start = 16.dp, end = 16.dp)
            .verticalScroll(scrollState),
    ) {
        // Each section is collapsed at first, and only one sample composable's content is composed
        // once it opens.
        collapsibleSection("Typography") { typographySamples() }
        collapsibleSection("Colors") { colorPalette() }
        // isIncomplete = true adds the "(Incomplete)" label next to this title only.
        collapsibleSection("Buttons", isIncomplete = true) { buttonSamples() }
    }
}

@Composable
fun typographySamples() {
    // The first two samples come from extendedTypography; the rest come from the standard
    // typography styles, listed from largest heading down to caption.
    Column {
        Text("Display1", style = AppTheme.extendedTypography.display1)
        Text("Display2", style = AppTheme.extendedTypography.display2)
        Text("H1", style = AppTypography.h1)
        Text("H2", style = AppTypography.h2)
        Text("H3", style = AppTypography.h3)
        Text("H4", style = AppTypography.h4)
        Text("Button", style = AppTypography.button)
        Text("Subtitle1", style = AppTypography.subtitle1)
        Text("Subtitle2", style = AppTypography.subtitle2)
        Text("Body1", style = AppTypography.body1)
        Text("Body2", style = AppTypography.body2)
        Text("Caption", style = AppTypography.caption)
    }
}
