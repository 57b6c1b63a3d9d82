// Stand-in for the action-bar part of androidx.navigation:navigation-ui, which no registry here
// serves. Only the member the app calls: the action bar's title follows the destination's label,
// and the up arrow shows on every destination but the graph's start.
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

fun AppCompatActivity.setupActionBarWithNavController(navController: NavController) {
    navController.addOnDestinationChangedListener { controller, destination, _ ->
        val bar = supportActionBar ?: return@addOnDestinationChangedListener
        destination.label?.let { bar.title = it }
        bar.setDisplayHomeAsUpEnabled(destination.id != controller.graph.startDestinationId)
    }
}
