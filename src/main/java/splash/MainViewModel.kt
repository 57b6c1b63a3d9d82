package splash

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AuthManager
import app.core.SessionStorage
import app.util.set
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject

/**
 * The signed-in user as the start screen reports it to analytics: the user's guid and account
 * type, read from the session after it is checked (and refreshed when forced).
 */
class MainViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var authManager: AuthManager

    init {
        GlobalApplication.component.inject(this)
    }

    private val userData = MutableLiveData<Map<String, String>>()

    fun userData(): LiveData<Map<String, String>> = userData

    /** Emits the user's data once the session is known to be signed in; nothing otherwise. */
    fun fetchUserData(force: Boolean) {
        addDisposable(
            authManager.checkLoggedIn(force).subscribe(
                { signedIn -> if (signedIn) userData.set(USER_FIELDS.associateWith { sessionStorage.read(it).orEmpty() }) },
                ::handleError
            )
        )
    }

    private companion object {
        val USER_FIELDS = listOf("guid", "account_type")
    }
}
