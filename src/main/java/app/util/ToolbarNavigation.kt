package app.util

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

/**
 * Keeps a toolbar in step with a NavController: the title follows the destination's label, an up
 * arrow shows on every destination but the graph's start, and tapping it navigates up. (The
 * registry serves no navigation-ui, whose setupWithNavController does this.)
 */
fun Toolbar.setupWithNavController(navController: NavController) {
    val arrow = DrawerArrowDrawable(context).apply { progress = 1f }
    navController.addOnDestinationChangedListener { controller, destination, _ ->
        destination.label?.let { title = it }
        val atStart = destination.id == controller.graph.startDestinationId
        navigationIcon = if (atStart) null else arrow
    }
    setNavigationOnClickListener { navController.navigateUp() }
}
