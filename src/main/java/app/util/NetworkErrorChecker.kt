/*
 * Classifies a throwable as a connectivity failure by its own type only: not-connected,
 * unknown-host, connect, socket-timeout or socket exceptions, with causes never examined.
 */
package app.util

import com.ralmetia.core.exceptions.NotConnectedException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun isConnectionError(e: Throwable): Boolean {
    return e is NotConnectedException
            || e is UnknownHostException
            || e is ConnectException
            || e is SocketTimeoutException
            || e is SocketException
}
