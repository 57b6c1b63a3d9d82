/*
 * Stand-in for the lending portal's backend (REST and GraphQL), which can't be had and is not
 * rebuilt (README: Stand-ins). It is not part of the app: the tests and the start runner run it.
 * It serves on this machine where the app's own "local" environment points (localhost:3000) and
 * answers from the data files of one seeded world (stubs/backend/seed):
 *  - REST: seed/rest/<METHOD>/<path>.json, one JSON a path and method (query strings ignored),
 *    or a file as it is: seed/rest/<METHOD>/<path> (an RSS feed's .xml), seed/rest/<METHOD>/<path>.pdf
 *    (a document);
 *  - GraphQL (POST /graphql): seed/graphql/<operationName>.json, one JSON an operation;
 *  - 404, or a GraphQL error, where it has no file.
 * Sign-in is its one piece of logic: POST /auth/v1/sync walks an attempt from the sign-in choices
 * to the e-mail and password step, and answers the session of the seeded user (seed/users.json)
 * whose e-mail and password match, else the same step with an error; GET /auth/v1/ping/{guid}
 * answers an attempt's state and GET /app_api/v1/user the session of the token signed with.
 * The chat connection (the address getWsUrl gives, /chat/socket) is a WebSocket whose events the
 * app sends are recorded under the socket's path, by event type ("message", "typing").
 * A caller's own answers (by path or by operation name) go over the seed, and every request is
 * recorded.
 */
package backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Backend(private val seed: File = File(System.getProperty("backend.seed") ?: "stubs/backend/seed")) {

    /** A request as it came in: method, path (without query), GraphQL operation name, body. */
    class Received(val method: String, val path: String, val query: String, val operation: String?, val body: String)

    val server = MockWebServer()

    /** Answers that go over the seed: by path (any method), or "METHOD path", or GraphQL operation name. */
    val answers: MutableMap<String, String> = ConcurrentHashMap()

    /** Status codes for those answers (200 when not given). */
    val codes: MutableMap<String, Int> = ConcurrentHashMap()

    val received: MutableList<Received> = CopyOnWriteArrayList()

    private val attempts = ConcurrentHashMap<String, String>()

    private val users: List<JSONObject> by lazy {
        val array = JSONArray(File(seed, "users.json").readText())
        List(array.length()) { array.getJSONObject(it) }
    }

    /** The requests to a path or for a GraphQL operation, oldest first. */
    fun sent(pathOrOperation: String): List<Received> =
        received.filter { it.path == pathOrOperation || it.operation == pathOrOperation }

    fun start(port: Int = 3000) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val target = request.path.orEmpty()
                val path = target.substringBefore('?')
                val body = request.body.clone().readUtf8()
                val operation = if (path == "/graphql") runCatching { JSONObject(body).optString("operationName") }
                    .getOrNull()?.takeIf { it.isNotBlank() } else null
                val method = request.method.orEmpty()
                received += Received(method, path, target.substringAfter('?', ""), operation, body)
                return answer(method, path, operation, body, request.getHeader("Authorization"))
            }
        }
        server.start(port)
    }

    fun shutdown() = server.shutdown()

    private fun answer(method: String, path: String, operation: String?, body: String, auth: String?): MockResponse {
        val key = listOfNotNull(operation, "$method $path", path).firstOrNull { answers.containsKey(it) }
        if (key != null) return json(answers.getValue(key), codes[key] ?: 200)
        when {
            method == "POST" && path == "/auth/v1/sync" -> return json(signInStep(body).toString())
            path.startsWith("/auth/v1/ping/") ->
                return json(JSONObject().put("current_state", attempts[path.substringAfterLast('/')]).toString())
            path == "/chat/socket" -> return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val type = runCatching { JSONObject(text).optString("type") }.getOrNull()
                    received += Received("WS", path, "", type, text)
                }
            })
            method == "GET" && path == "/app_api/v1/user" -> {
                val user = users.firstOrNull { auth == "Token token=" + it.getJSONObject("user").optString("token") }
                    ?: return json("""{"error":"not signed in"}""", 401)
                return json(JSONObject().put("user", user.getJSONObject("user")).toString())
            }
        }
        if (path == "/graphql") {
            val file = File(seed, "graphql/$operation.json")
            return if (operation != null && file.isFile) json(file.readText())
            else json("""{"errors":[{"message":"no answer for operation $operation"}]}""")
        }
        val raw = listOf(File(seed, "rest/$method$path"), File(seed, "rest/$method$path.pdf")).firstOrNull { it.isFile && it.extension != "json" }
        if (raw != null) return MockResponse().setHeader("Content-Type", if (raw.extension == "pdf") "application/pdf" else "application/xml")
            .setBody(okio.Buffer().write(raw.readBytes()))
        val file = File(seed, "rest/$method$path" + if (path.endsWith(".json")) "" else ".json")
        return if (file.isFile) json(file.readText()) else MockResponse().setResponseCode(404)
    }

    /**
     * One step of a sign-in attempt: the sign-in choices first; the e-mail and password fields once
     * the user chose to sign in; the user's session when both match a seeded user, else the fields
     * again with the error.
     */
    private fun signInStep(body: String): JSONObject {
        val params = runCatching { JSONObject(body) }.getOrElse { JSONObject() }
        val guid = params.optString("auth_guid").ifBlank { UUID.randomUUID().toString() }
        val email = params.optString("email").trim()
        val password = params.optString("password")
        val echo = JSONObject()
        params.keys().forEach { if (it != "password" && it != "action") echo.put(it, params.get(it)) }
        val step = JSONObject().put("auth_guid", guid).put("params", echo).put("status", "pending")
        val state = when {
            email.isNotEmpty() || password.isNotEmpty() -> {
                val user = users.firstOrNull { it.getString("email").equals(email, true) && it.getString("password") == password }
                if (user != null) {
                    step.put("status", "complete").put("session", JSONObject().put("user", user.getJSONObject("user")))
                    "complete"
                } else {
                    step.put("redirect", "sign_in").put("screen", signInScreen("The e-mail or password is not right."))
                    "sign_in"
                }
            }
            params.optString("action") == "sign_in" -> {
                step.put("redirect", "sign_in").put("screen", signInScreen(""))
                "sign_in"
            }
            else -> {
                step.put("screen", JSONObject().put("title", "Welcome")
                    .put("primary", JSONObject().put("title", "Sign in").put("key", "action").put("value", "sign_in")))
                "choices"
            }
        }
        attempts[guid] = state
        return step.put("current_state", state)
    }

    private fun signInScreen(error: String) = JSONObject()
        .put("title", "Sign in")
        .put("subtitle", error)
        .put("inputs", JSONArray()
            .put(JSONObject().put("key", "email").put("label", "E-mail").put("type", "email"))
            .put(JSONObject().put("key", "password").put("label", "Password").put("type", "password")))
        .put("primary", JSONObject().put("title", "Sign in").put("loading_text", "Signing in")
            .put("key", "action").put("value", "sign_in"))

    private fun json(body: String, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
}
