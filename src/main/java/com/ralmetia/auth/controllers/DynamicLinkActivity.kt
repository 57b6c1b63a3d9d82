/*
 * Turns an incoming link into a DeepLinkRequest, records it as pending on the injected
 * DynamicLinkResolver, then opens RalmeTiaMain and closes itself. The request type comes from the
 * link's path, and its fields come from query parameters. The pending link on the resolver is how
 * the link reaches later screens.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import collections.CollectionUtils
import app.core.DynamicLinkResolver
import app.di.AppComponent
import model.DeepLinkRequest
import util.PathUtils
import javax.inject.Inject

/**
 * Records an incoming link as pending on the resolver, then opens RalmeTiaMain to act on it.
 */
class DynamicLinkActivity : BaseActivity() {
    @Inject
    lateinit var dynamicLinkResolver: DynamicLinkResolver

    /**
     * Hands this activity to the app component so dynamicLinkResolver is filled in.
     */
    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // If the intent has no data, nothing is recorded and no other activity is started.
            val data = intent.data
            if (data != null) {
                // Only the last path segment is compared, so any path ending in disclosures takes
                // this branch. getQueryParameter returns null for a missing key, so any of the
                // three GUIDs may be null in the request.
                if (data.lastPathSegment == "disclosures") {
                    val loanGuid = data.getQueryParameter("loan_guid")
                    val packageGuid = data.getQueryParameter("package_guid")
                    val assignmentGuid = data.getQueryParameter("assignment_guid")
                    dynamicLinkResolver.setPendingLink(
                        DeepLinkRequest.Disclosures(
                            loanGuid,
                            packageGuid,
                            assignmentGuid
                        )
                    )
                } else if (data.lastPathSegment == "form_requests") {
                    val formRequestGuid = data.getQueryParameter("custom_form_request_guid")
                    val loanGuid = data.getQueryParameter("loan_guid")
                    dynamicLinkResolver.setPendingLink(
                        DeepLinkRequest.FormRequest(formRequestGuid, loanGuid)
                    )
                } else if (PathUtils.first(data.pathSegments) == "c") {
                    // Reached only when the last segment is neither disclosures nor form_requests.
                    // The subject is taken from the last segment of the same path.
                    val subject = CollectionUtils.last(data.pathSegments)
                    dynamicLinkResolver.setPendingLink(DeepLinkRequest.ShortLink(subject))
                    dynamicLinkResolver.createIntent(this)
                    finish()
                }
                // Runs after every branch, including when none matched, so any link with data ends
                // in RalmeTiaMain.
                val baseAppActivity = Intent(this, RalmeTiaMain::class.java)
                startActivity(baseAppActivity)
                finish()
            }
        } catch (ex: Exception) {
            // Can't do much but log it.
            ex.printStackTrace()
            // Any exception while reading or recording the link is logged, and the activity is
            // closed rather than left open with nothing shown.
            logUtils.logError(ex)
            finish()
        }

    }
}
