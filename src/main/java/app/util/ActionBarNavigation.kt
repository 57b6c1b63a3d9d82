package app.util

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

/**
 * Keeps an activity's action bar in step with a NavController: the title follows the
 * destination's label and the up arrow shows on every destination but the graph's start. (The
 * registry serves no navigation-ui, whose setupActionBarWithNavController does this.)
 */
fun AppCompatActivity.setupActionBarWithNavController(navController: NavController) {
    navController.addOnDestinationChangedListener { controller, destination, _ ->
        val bar = supportActionBar ?: return@addOnDestinationChangedListener
        destination.label?.let { bar.title = it }
        bar.setDisplayHomeAsUpEnabled(destination.id != controller.graph.startDestinationId)
    }
}
