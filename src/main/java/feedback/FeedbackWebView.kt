package feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import app.core.EnvironmentManager
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import javax.inject.Inject

/**
 * Web view of the in-app feedback pages of the lending portal. [loadRoute] loads a portal route
 * with the user's token. The toolbar shows the given title, or the page's own title when none
 * was given.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class FeedbackWebView(context: Context, private val toolbar: Toolbar?, private val title: String) : WebView(context) {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var environmentManager: EnvironmentManager

    /** The screen that shows the view. */
    var activity: Activity? = null

    init {
        GlobalApplication.component.inject(this)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        if (title.isNotEmpty()) toolbar?.title = title
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (title.isEmpty()) toolbar?.title = view.title
            }
        }
    }

    /** Loads the route (a path of the portal, or a full URL) with the session token. */
    fun loadRoute(route: String) {
        val url = if (route.startsWith("http")) route else environmentManager.getEnvUrl().trimEnd('/') + "/" + route.trimStart('/')
        val headers = sessionStorage.getString("token")?.let { mapOf("Authorization" to "Token token=$it") } ?: emptyMap()
        loadUrl(url, headers)
    }
}
