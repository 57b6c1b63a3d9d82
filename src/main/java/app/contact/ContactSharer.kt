/*
 * Builds and launches Android share intents for a contact's profile content, and wraps the network
 * calls that fetch that content or a profile, or send a message. loadSharingContent resolves a
 * ProfileShareInfo from the in-memory cache first, then the network, saving the result back to the
 * cache, then a locally built default. The share methods read text through textFor, subjectFor or
 * bodyFor and fall back lazily to ProfileShareInfo.create when the given content is blank. They
 * then hand an intent to the system and record analytics through logUtils, and shareViaIntent
 * retries itself with fewer extras when no activity handles the intent.
 */
package app.contact

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Telephony
import androidx.core.content.FileProvider
import app.base2.BaseActivity
import app.cache.SharingContentCache
import app.contacts3.ContactId
import app.contacts3.ContactInfo
import app.contacts3.Profile
import app.contacts3.SendMessageRequest
import app.analytics.LogUtils
import app.network.ApiClient
import app.contacts3.ContactType
import app.share.ProfileShareInfo
import app.util.stripHtml
import app.util.maybeOf
import app.util.showLongToastText
import com.ralmetia.GlobalApplication
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.loans.client.app.R
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class ContactSharer(private val app: GlobalApplication,
                    private val serviceProvider: ApiClient,
                    private val profileProvider: ProfileRepository,
                    private val logUtils: LogUtils,
                    private val linkUtils: LinkRepository,
                    private val sharingContentCache: SharingContentCache
) {

    companion object

    fun loadSharingContent(profile: ContactInfo): Maybe<ProfileShareInfo> {
        // The cache key and both fetch arguments come from the postal address, and each becomes an
        // empty string when the address or its fields are null.
        val cached = maybeOf(sharingContentCache.get(profile.postalAddress?.guid.orEmpty()))
        val network = serviceProvider.snService.fetchContent(profile.postalAddress?.type?.apiName.orEmpty(), profile.postalAddress?.guid.orEmpty()).doOnSuccess {
            sharingContentCache.save(profile.postalAddress?.guid.orEmpty(), it)
        }
        // Held lazily so ProfileShareInfo.create runs at most once, and only when cache and
        // network give nothing or the chain errors.
        val default = lazy { ProfileShareInfo.create(app, profile) }
        // memory first, then network, then the built-in default
        return Maybe.concat(cached, network, Maybe.fromCallable { default.value }).firstElement().observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            default.value
        }
    }

    /**
     * Same fetch as in loadSharingContent, but without reading or writing the cache and without a
     * fallback.
     */
    fun fetchNetworkContent(profile: ContactInfo): Maybe<ProfileShareInfo> {
        return serviceProvider.snService.fetchContent(profile.postalAddress?.type?.apiName.orEmpty(), profile.postalAddress?.guid.orEmpty())
    }

    fun fetchContentByGuid(type: String, guid: String): Maybe<ProfileShareInfo> {
        return serviceProvider.snService.fetchContent(type, guid)
    }

    fun fetchContactProfile(contactID: ContactId): Maybe<Profile> {
        // The fetchProfile step only has to complete; the emitted value is the current profile
        // from profileProvider, passed on only after the links response has also been loaded.
        return serviceProvider.snService.fetchProfile(contactID.guid)
            .andThen(profileProvider.loadCurrentProfile(true).flatMap { profile -> linkUtils.getLinksResponse(true).flatMap { Maybe.just(profile) } })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun sendMessage(contactID: ContactId, message: String): Completable {
        // Checks fail through an error Completable rather than a throw, so callers see them in
        // onError; only a zero-length message is rejected, and this happens before connectivity is
        // checked.
        if (message.length == 0) {
            return Completable.error(IllegalArgumentException("Message cannot be empty"))
        } else if (!app.isNetworkAvailable()) {
            return Completable.error(NotConnectedException())
        }
        return serviceProvider.snService.sendMessage(SendMessageRequest(contactID, message))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable ->
                throwable.printStackTrace()
                // Errors are logged here and still reach the subscriber.
                logUtils.logError(throwable)
            }
    }

    /**
     * With isSMS an ACTION_SENDTO intent addressed to smsto:toPhone is started directly; otherwise
     * an ACTION_SEND intent goes through a chooser, with filePath, when given, attached as a
     * content URI.
     */
    fun shareViaIntent(context: BaseActivity, profile: ContactInfo, sharingContent: ProfileShareInfo, contactType: ContactType?, toEmail: String, toPhone: String, filePath: File?, isSMS: Boolean) {
        val lazyFallbackContent = lazy { ProfileShareInfo.create(app, profile) }
        var intent = Intent(if (isSMS) Intent.ACTION_SENDTO else Intent.ACTION_SEND)
        if (isSMS) {
            val uri = Uri.parse("smsto:$toPhone")
            intent.data = uri
        }
        var uriImage: Uri? = null
        if (filePath != null) {
            // getUriForFile throws IllegalArgumentException when the file is not under a path
            // configured for this provider authority.
            uriImage = FileProvider.getUriForFile(context.baseContext, "com.ralmetia.loans.client.sn_file_provider.s__45252", filePath)
            intent.putExtra(Intent.EXTRA_STREAM, uriImage)
            if(isSMS) {
                // Limits the intent to the default SMS app; setPackage with a null package removes
                // the limit.
                intent.setPackage(Telephony.Sms.getDefaultSmsPackage(context))
            }
            if(isSMS) {
                // let every matching app read the attached image
                val resInfoList =
                    context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                // No chooser is used in SMS mode, so read access to the image is granted to each
                // package that can resolve the intent.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    context.grantUriPermission(
                        packageName,
                        uriImage,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }else{
                // On the chooser path the read flag on the intent passes URI access to whichever
                // app is picked.
                intent.type = "image/png"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            if (!isSMS) {
                // SMS intents keep their smsto data URI and get no MIME type.
                intent.type = "text/plain"
            }
        }
        // A blank text falls back to the default content built for the same contact type.
        var body = sharingContent.textFor(contactType)
        if (body.isBlank()) {
            body = lazyFallbackContent.value.textFor(contactType)
        }
        intent.putExtra(Intent.EXTRA_TEXT, body)


        // These extra keys are added whenever a phone number is given, in email mode too.
        if(!toPhone.isBlank()) {
            intent.putExtra("sms_to", toPhone)
            intent.putExtra("address", toPhone)
            intent.putExtra("sms_body", body)
        }

        // Recipient and subject are only set in email mode with a non-blank address.
        if (!toEmail.isBlank() && !isSMS) {
            var subject = sharingContent.subjectFor(contactType)
            if (subject.isBlank()) {
                subject = lazyFallbackContent.value.subjectFor(contactType)
            }
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(toEmail))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        val chooserIntent: Intent
        if (isSMS) {
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            chooserIntent = intent
        } else {
            // Created with an empty title.
            chooserIntent = Intent.createChooser(intent, "")
        }

        var needsFallback = true
        try {
            // resolveActivity checks the inner intent, not the chooser; when nothing resolves, no
            // activity starts and needsFallback stays true.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooserIntent)
                needsFallback = false

                // Records the destination and, when one is given, the phone number or email
                // address.
                val logDetails: MutableMap<String, String> = mutableMapOf("destination" to (if (isSMS) "sms" else "email"))

                if(isSMS && !toPhone.isBlank()) {
                    logDetails["value"] = toPhone
                } else if(!isSMS && !toEmail.isBlank()){
                    logDetails["value"] = toEmail
                }

                logUtils.logMap("shared_app", logDetails)
                logUtils.logEvent("SHARE_sent_from_phone",
                    Bundle().apply { putBoolean("with_screenshot", filePath != null) }
                )
            }
        } catch (e: ActivityNotFoundException) {
            needsFallback = true
        }


        // Each retry drops one thing: first the attachment, then the email, then the phone. For
        // example, an email share with a screenshot that nothing handles runs at most four calls
        // before the toast.
        if (needsFallback) { // fall back here
            if (filePath != null) {
                shareViaIntent(context, profile, sharingContent, contactType, toEmail, toPhone, null, isSMS)
            } else if (!toEmail.isBlank()) {
                shareViaIntent(context, profile, sharingContent, contactType, "", toPhone, null, isSMS)
            } else if (!toPhone.isBlank()) {
                shareViaIntent(context, profile, sharingContent, contactType, "", "", null, isSMS)
            } else {
                context.baseContext.showLongToastText(app.getString(R.string.contact_share_by_text_error))
            }
        }
    }

    /**
     * Builds an HTML body from the content, fills in the profile placeholders, strips the markup
     * and offers a mailto chooser.
     */
    fun shareByEmail(context: Context, profile: ContactInfo, sharingContent: ProfileShareInfo, contactType: ContactType?) {
        val lazyFallbackContent = lazy { ProfileShareInfo.create(app, profile) }
        val appStoreLink = profile.mobilePhone
        var subject = sharingContent.subjectFor(contactType)
        if (subject.isBlank()) {
            subject = lazyFallbackContent.value.subjectFor(contactType)
        }

        val bodyBuilder = StringBuilder()
        val body = sharingContent.bodyFor(contactType)
        if (body.isBlank()) {
            // A fallback body is used as is, without the HTML wrapper or the footer.
            bodyBuilder.append(lazyFallbackContent.value.bodyFor(contactType))
        } else {
            // A body that already contains <body> is treated as a full document and is not wrapped
            // again.
            val hasHTML = body.contains("<body>")
            if (!hasHTML) {
                bodyBuilder.append("<html><body>")
            }
            bodyBuilder.append(body)
            bodyBuilder.append("<br/><br/>").append(sharingContent.footer()).append("")
            if (!hasHTML) {
                bodyBuilder.append("</body></html>")
            }
        }
        var bodyText = bodyBuilder.toString()

        // The dots at either end of each pattern match any single character, so one character on
        // each side of the token is replaced along with it; the install link becomes an anchor
        // around profile.mobilePhone.
        bodyText = Regex(".INSTALL_LINK.").replace(bodyText, "<a href='$appStoreLink'>$appStoreLink</a>")
        bodyText = Regex(".SERVICER_NAME.").replace(bodyText, profile.company)
        bodyText = Regex(".SERVICER_NMLS_ID.").replace(bodyText, profile.lastName.orEmpty())
        bodyText = Regex(".SERVICER_PHONE.").replace(bodyText, profile.nickname)
        bodyText = Regex(".SERVICER_EMAIL.").replace(bodyText, profile.email.orEmpty())

        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // Markup is stripped only after the substitutions, so EXTRA_TEXT carries plain text.
        intent.putExtra(Intent.EXTRA_TEXT, stripHtml(bodyText))



        try {
            // Any exception from starting the chooser ends in a toast, and the analytics below are
            // logged either way.
            context.startActivity(Intent.createChooser(intent, app.getString(R.string.contact_share_by_email_intent_chooser_title)));
        } catch (ex: Exception) {
            app.showLongToastText(app.getString(R.string.contact_share_by_email_error))
        }
        // track activity
        logUtils.logMap("shared_app", mapOf("destination" to "email"))
        logUtils.logEvent("share_app_by_email",
            Bundle().apply { putBoolean("with_screenshot", false) }
        )

    }

    /**
     * Shares the text form of the content through a plain-text chooser.
     */
    fun shareByText(context: Context, profile: ContactInfo, sharingContent: ProfileShareInfo, contactType: ContactType?) {
        val lazyFallbackContent = lazy { ProfileShareInfo.create(app, profile) }
        var body = sharingContent.textFor(contactType)
        if (body.isBlank()) {
            body = lazyFallbackContent.value.textFor(contactType)
        }

        // launch intent
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, body)

        val chooserIntent: Intent
        chooserIntent = Intent.createChooser(intent, "")
        try {
            // When nothing resolves, nothing is shown and no toast appears, but the analytics
            // below are still logged with the sms destination.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooserIntent)
            }
        } catch (ex: ActivityNotFoundException) {
            app.showLongToastText(app.getString(R.string.contact_share_by_text_error))
        }

        // track activity
        logUtils.logMap("shared_app", mapOf("destination" to "sms"))
        logUtils.logEvent("share_app_by_text",
            Bundle().apply { putBoolean("with_screenshot", false) }
        )
    }

}
