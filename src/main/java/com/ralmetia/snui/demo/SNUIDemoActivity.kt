/*
 * Shows the view-based SNUI widgets from a single layout: an avatar, a circular button and an
 * input are each looked up and given demo values in onCreate. The layout also holds an icon grid.
 * Its entries are found by reflection over the generated R.drawable class and are handed to
 * IconAdapter, which turns each name-and-id pair into one grid cell.
 */
package com.ralmetia.snui.demo

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.snui.R
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.snui.widget.SNUIAvatar.AvatarSizes.AvatarSize.AVATAR_M
import com.ralmetia.snui.widget.SNUICircularButton
import com.ralmetia.snui.widget.SNUIInput

class SNUIDemoActivity : AppCompatActivity() {

    /**
     * Binds a list of (label, drawable id) pairs to grid cells, one cell per pair, in the order of
     * the list.
     */
    class IconAdapter(private val context: Context, val data: List<Pair<String, Int>>):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_snui_demo_icon, parent, false)
            // An anonymous holder with no cached views, so onBindViewHolder looks up its child
            // views again on every bind.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val gridTitle = holder.itemView.findViewById<TextView>(R.id.grid_title)
            gridTitle.text = data[position].first
            val gridImage = holder.itemView.findViewById<ImageView>(R.id.grid_image)
            gridImage.setImageResource(data[position].second)
            // Every icon is tinted with icon_tint on each bind, so all icons show one colour
            // whatever colours the drawables use.
            gridImage.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(gridImage.context, R.color.icon_tint))
        }

        override fun getItemCount(): Int = data.count()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_snui_demo)

        // The custom widgets are set up in code after the layout is inflated, so these values
        // replace any values the layout sets.
        findViewById<SNUIAvatar>(R.id.avatar).also {
            it.size = AVATAR_M
            it.setInitialsState("Demo" to "User")
        }

        findViewById<SNUICircularButton>(R.id.circular_button).also {
            it.label = "Label"
            it.innerText = "Text"
        }

        findViewById<SNUIInput>(R.id.input).also {
            it.hint = "SNUIInput"
        }

        findViewById<RecyclerView>(R.id.icon_grid).also {
            // Every drawable named "sn_icon_*", shown by its short name
            val data = R.drawable::class.java.fields.filter {
                it.name.startsWith("sn_icon_")
            }.map {
                // getInt(null) reads the static field, which is the drawable's resource id. For
                // example, a field named sn_icon_x becomes the pair ("x", its id).
                it.name.removePrefix("sn_icon_") to it.getInt(null)
            }.also { data ->
                it.layoutManager = GridLayoutManager(it.context, 5)
                it.adapter = IconAdapter(it.context, data)
            }
        }
    }
}
