/*
 * Picks the backend environment the app talks to and exposes text commands for reading and
 * changing it and related settings. The chosen environment starts as production, and init replaces
 * it with the name saved in preferences. Every change pushes the new environment to ApiClient and
 * saves its first name back to preferences. The list of known environments lives in the companion
 * and can be extended with server-supplied entries. runCommand maps command strings to these
 * actions and reports results through ExecutionResult.
 */
package app.core

import environment.Environment
import app.network.ApiClient
import com.ralmetia.GlobalApplication
import com.ralmetia.core.data.DocRefreshFlag
import com.ralmetia.core.data.PrefKey
import prefs.Preferences
import environment.EnvironmentsResponse
import java.security.MessageDigest
import java.util.Locale

class EnvironmentManager(private val application: GlobalApplication,
                         private val prefs: Preferences,
                         private val serviceProvider: ApiClient)
{
    companion object {
        private val prodEnv = Environment("https://api.lendingportal.example", "api", "prod")
        private val stagingEnv = Environment("https://lendingportal-staging.example", "staging")
        private val localEnv = Environment("http://localhost:3000", "local")

        val DEFAULT_ENV = prodEnv
        private val environments = arrayOf(
            prodEnv, localEnv,
            Environment("https://api1.lendingportal.example", "api1"),
            Environment("https://api2.lendingportal.example", "api2"),
            Environment("https://api3.lendingportal.example", "api3"),
            Environment("https://app.lendingportal.example", "www"),
            Environment("https://app.lendingportal.example", "app"),
            Environment("https://www1.lendingportal.example", "www1"),
            Environment("https://www2.lendingportal.example", "www2"),
            Environment("https://www3.lendingportal.example", "www3"),
            Environment("https://staging1.lendingportal.example", "staging1"),
            Environment("https://staging2.lendingportal.example", "staging2"),
            Environment("http://10.0.2.2:3000", "emu"),
            stagingEnv
        )
        /**
         * Held in the companion, so all instances share it. Until updateEnvironments runs, the
         * saved-name lookup in init sees only the built-in list.
         */
        private var activeEnvironments = environments
    }
    /**
     * Stays production unless init finds a saved name that matches an entry.
     */
    private var currentEnv = DEFAULT_ENV
    init {
        val prevEnv = prefs.getString(PrefKey.ENV)
        // A null or blank saved value leaves production in place.
        if (!prevEnv.isNullOrBlank()) {
            applyEnvOverride(prevEnv)
        }
    }

    fun updateEnvironments(envs: EnvironmentsResponse) {
        // Rebuilt from the built-in list on each call, so a second call replaces the server
        // entries from the first rather than adding to them. Built-in entries stay first and win
        // the lookup.
        activeEnvironments = environments + envs.environments.map { Environment(it.url, it.name) }
    }

    /**
     * Each command accepts several spellings. Environment changes set requiresRestart, and an
     * unknown command returns successful = false with no message.
     */
    fun runCommand(cmd: String, param: String): ExecutionResult {
        when(cmd) {
            "sn.env.get", "env.get" -> return ExecutionResult(true, "Env is ${this.getEnvUrl()}")
            "sn.env.set", "env.set" -> {
                // If no environment matches, nothing changes, but the result still reports success
                // with the unchanged URL.
                applyEnvOverride(param)
                return ExecutionResult(true, "Env set to ${this.getEnvUrl()}", true)
            }
            "sn.ac.clear", "sn.activation.clear", "ac.clear" -> {
                // Both the activation code and the registration activation code are cleared by
                // writing null.
                prefs.putString(PrefKey.ACTIVATION_CODE, null)
                prefs.putString(PrefKey.REGISTRATION_ACTIVATION_CODE, null)
                return ExecutionResult(true, "Activation has been cleared")
            }
            "sn.groupid.get", "groupid.get" -> {
                return ExecutionResult(true, "Group id is ${application.appInfo.groupId}")
            }
            "ac.get", "sn.ac.get", "sn.activation.get" -> {
                return ExecutionResult(true, "Activation code is ${prefs.getString(PrefKey.ACTIVATION_CODE)}")
            }
            "ac.set", "sn.ac.set", "sn.activation.set" -> {
                prefs.putString(PrefKey.ACTIVATION_CODE, param)
                return ExecutionResult(true, "Activation code is ${prefs.getString(PrefKey.ACTIVATION_CODE)}")
            }
            "env.set.feature" -> {
                setStagingBranch(param)
                return ExecutionResult(true, "Env set to staging branch ${this.getEnvUrl()}", true)
            }
            "env.set.local" -> {
                setLocalEnv(param)
                return ExecutionResult(true, "Env set to local ${this.getEnvUrl()}", true)
            }
            "sn.dev.tools" -> {
                // Only the exact value "enabled" turns dev tools on; any other param turns them
                // off.
                prefs.putBoolean(DocRefreshFlag.DEV_TOOLS_ENABLED, param == "enabled")
                return ExecutionResult(true, "Dev Tools $param")
            }
            "sn.version.get", "version.get" -> {
                return ExecutionResult(true, "App version is ${application.appInfo.versionName} (${application.appInfo.versionCode})")
            }
            else -> {
                return ExecutionResult(false)
            }
        }
    }

    fun getEnvUrl(): String = currentEnv.url
    fun isDefaultEnv(): Boolean = currentEnv == DEFAULT_ENV

    private fun applyEnvOverride(envName: String) {
        // Takes the first match in array order. Because prodEnv is listed first, a name that
        // prodEnv matches picks production ahead of any later entry.
        val env = activeEnvironments.firstOrNull { it.name.contains(envName) }
        env?.let {
            currentEnv = it
            serviceProvider.updateEnvironment(it)
            // Stores the first of the environment's names, which init later feeds back into this
            // lookup.
            prefs.putString(PrefKey.ENV, it.name.first())
        }
    }

    // Branch host is "tmp-<slug>-<first 6 hex chars of the SHA-1 of the branch name>"
    private fun setStagingBranch(branchName: String) {
        // Example: "Feature/ABC_1" lowercases to "feature/abc_1", and each character outside a–z
        // and 0–9 becomes a hyphen, giving "feature-abc-1". A slug longer than 26 characters is
        // cut to 26.
        val str = Regex("[^a-z0-9]", RegexOption.IGNORE_CASE).replace(branchName.lowercase(Locale.getDefault()), "-")
        // The hash uses the original branch name, not the lowercased slug, so names that differ
        // only in case get different hashes.
        val bytes = branchName.toByteArray()
        val md = MessageDigest.getInstance("SHA-1").digest(bytes)
        var hashStr = ""
        for(aMd in md) {
            hashStr += java.lang.String.format("%02x", aMd)
        }
        // Six hex characters are the first three digest bytes, each printed as two lowercase hex
        // digits.
        hashStr = hashStr.substring(0, 6)
        var branchId = if (str.length > 26) str.substring(0, 26) else str
        branchId = "tmp-$branchId-$hashStr"
        val env = Environment("https://$branchId.lendingportal-staging.example", "staging")
        currentEnv = env
        serviceProvider.updateEnvironment(env)
        // currentEnv holds this host until a restart. The saved value is the
        // built-in staging name, so after a restart the lookup finds the built-in staging entry,
        // not this host.
        prefs.putString(PrefKey.ENV, env.name.first())
    }

    private fun setLocalEnv(localName: String) {
        val env = Environment("http://$localName", "staging")
        currentEnv = env
        serviceProvider.updateEnvironment(env)
        prefs.putString(PrefKey.ENV, env.name.first())
    }


    /**
     * Result of runCommand. successful is false only for unknown commands, message is the text to
     * show, and requiresRestart marks the commands that changed the environment.
     */
    data class ExecutionResult(
        val successful: Boolean,
        val message: String? = null,
        val requiresRestart: Boolean = false
    )
}
