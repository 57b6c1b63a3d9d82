// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// which no registry here serves: a push message's data payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
