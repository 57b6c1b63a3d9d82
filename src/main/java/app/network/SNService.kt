/*
 * Describes the backend's REST endpoints as a Retrofit interface, which ApiClient turns into a
 * working proxy bound to the current environment's base URL. Each annotation turns a call into an
 * HTTP request: slash-prefixed paths resolve from the host root, unprefixed ones resolve relative
 * to the base URL, and @Url methods take the whole address from the caller. Return types are
 * RxJava 2 types produced by the call adapter, and non-2xx answers arrive as HttpException errors.
 * Completable methods ignore the body. Call<ResponseBody> methods are run by the caller, which
 * must close the body. Device fields default to values from android.os.Build, read each time a
 * call is made.
 */
package app.network

import account.AccountList
import account.AccountQueryResult
import account.LoanOfficerLookupRequest
import account.OfficerSession
import account.PingResponse
import account.UserResponse
import android.os.Build
import app.contacts3.Contact
import app.contacts3.ContactResult
import app.contacts3.CrmSyncState
import app.contacts3.LinkIdsRequest
import app.contacts3.LinksByContactRequest
import app.contacts3.Profile
import app.contacts3.SendMessageRequest
import app.contacts3.ShareAppEmailRequest
import app.device.DeviceSnapshot
import app.device.MessageInput
import app.device.PushToken
import app.forms.FormData
import app.forms.FormRequestsResponse
import app.forms.FormResult
import app.loan.Assignment
import app.loan.CountyLimitsRequest
import app.loan.CustomLoanFiltersResponse
import app.loan.DisclosuresResponse
import app.loan.DocumentLinkResult
import app.loan.IncompleteAssignmentsResponse
import app.loan.LetterParameterResponse
import app.loan.Loan
import app.loan.LoanApp
import app.loan.LoanAppResponse
import app.loan.LoanAppReturnRequest
import app.loan.LoanAppStatusResponse
import app.loan.LoanAppsResponse
import app.loan.LoanMilestoneEventsResponse
import app.loan.LoanRequirementRequest
import app.loan.LoansResponse
import app.loan.SsoUrlResponse
import app.loan.StateCounties
import app.loan.docs.DocRecommendationsResponse
import app.share.ProfileShareInfo
import app.share.ProspectsRequest
import credit.CreditOrderStatus
import credit.CreditReport
import credit.CreditReportsResponse
import environment.EnvironmentsResponse
import glossary.GlossaryTermsResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import okhttp3.ResponseBody
import pricing.IneligibleSearchResponse
import pricing.ProductFees
import pricing.Quote
import prospects.ProspectsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import responses.ShareDataResponse
import rss.BlogRss
import share.ShareDataRequest
import rss.NewsFeedRss
import stats.StatsRequest
import twofactor.AuthMethods
import twofactor.TokenResponse
import web.UrlResponse

/**
 * Kotlin callers get the default arguments below filled in before Retrofit sees the call. Retrofit
 * only encodes what it receives, so Java callers must pass every argument.
 */
interface SNService {

    /**
     * Same path as loginSSO but sends no Authorization header of its own, so any credentials come
     * from the OkHttpClient the service was built on.
     */
    @GET("/app_api/v1/user")
    fun getUser(): Maybe<UserResponse>

    /**
     * The token goes into Authorization verbatim, so the caller must include any scheme prefix.
     * The device id and type ride as query parameters, and type defaults to "android".
     */
    @GET("/app_api/v1/user")
    fun loginSSO(
        @Header("Authorization") authToken: String,
        @Query("device_id") deviceId: String,
        @Query("device_type") deviceType: String = "android"
    ): Maybe<UserResponse>

    /**
     * The MessageInput overload posts to this same path with a loan message body, so the two calls
     * differ only in the body they send.
     */
    @POST("/app_api/v1/send_message")
    fun sendMessage(@Body message: SendMessageRequest): Completable

    /** Has the backend load the contact's profile anew; the caller then reloads the current profile. */
    @GET("/app_api/v1/contact/profile/{guid}")
    fun fetchProfile(@Path("guid") guid: String): Completable

    @GET("/app_api/v1/contact/servicer/{id}?sharing_content=false")
    fun getServicer(@Path("id") id: String): Maybe<Contact.Servicer>

    /**
     * The answer is the saved ContactDetails as the backend returns them, so callers should use it
     * instead of the object they sent.
     */
    @POST("/app_api/v1/contact/partner")
    fun savePartner(@Body partner: Contact.ContactDetails): Maybe<Contact.ContactDetails>

    /**
     * A POST with only the guid in the path and no body. Completion means any 2xx status.
     */
    @POST("/app_api/v1/contact/delete_partner/{guid}")
    fun deletePartnerContact(@Path("guid") guid: String): Completable

    /**
     * Same path as getContacts. POST starts a sync and hands back the raw body, which the
     * subscriber must close. GET reads the current CrmSyncState.
     */
    @POST("/api/v1/contacts/sync")
    fun syncContacts(): Maybe<ResponseBody>

    @GET("/api/v1/contacts/sync")
    fun getContacts(): Single<CrmSyncState>

    /**
     * Retrofit URL-encodes path values, so a guid containing "/" is sent as one encoded segment
     * rather than as extra path levels.
     */
    @GET("/app_api/v1/sharing_content/{contact_type}/{contact_guid}")
    fun fetchContent(
        @Path("contact_type") contactType: String,
        @Path("contact_guid") contactGuid: String
    ): Maybe<ProfileShareInfo>

    // -------------------------------------------------------------------------------------------
    // Activation codes
    // -------------------------------------------------------------------------------------------

    @GET("/install/activation_lookup.json?")
    fun lookupActivation(
        @Query("app_version") appVersion: String,
        @Query("group_id") groupId: String,
        @Query("app_id") appId: String,
        @Query("device_model") deviceModel: String = "${Build.MANUFACTURER} ${Build.MODEL}",
        @Query("device_os") deviceOs: String = "Android ${Build.VERSION.RELEASE}",
        @Query("device_type") deviceType: String = Build.PRODUCT ?: ""
    ): Maybe<AccountQueryResult>

    // -------------------------------------------------------------------------------------------
    // Glossary
    // -------------------------------------------------------------------------------------------

    @GET("/app_api/v1/retrieve_glossary_terms.json")
    fun getGlossaryTerms(): Maybe<GlossaryTermsResponse>

    // -------------------------------------------------------------------------------------------
    // API base URLs
    // -------------------------------------------------------------------------------------------

    // Note the absolute URL vs a relative one here.
    @GET("https://api.mortgage-portal.example/app_api/v1/api_base_urls.json")
    fun getApiBaseUrls(): Observable<EnvironmentsResponse>

    // -------------------------------------------------------------------------------------------
    // Expert queries
    // -------------------------------------------------------------------------------------------

    @POST("/profiles_api/v1/lo_lookup.json")
    fun lookupLoanOfficer(
        @Body expertRequest: LoanOfficerLookupRequest
    ): Maybe<AccountQueryResult>

    /**
     * The trailing "?" in the path is allowed, and Retrofit adds the query parameters after it.
     * The device model joins manufacturer and model with a space, so manufacturer X and model Y
     * give "X Y".
     */
    @GET("/group_profiles/json/{group}/loanofficers.json?")
    fun getGroupExpertList(
        @Path("group") group: String,
        @Query("group_id") groupId: String,
        @Query("app_version") appVersion: String,
        @Query("app_id") appId: String,
        @Query("device_model") deviceModel: String = "${Build.MANUFACTURER} ${Build.MODEL}",
        @Query("device_os") deviceOs: String = "Android ${Build.VERSION.RELEASE}",
        @Query("device_type") deviceType: String = Build.PRODUCT
    ): Maybe<AccountQueryResult>

    /**
     * Fetches a profile by its code without a login. Because os comes first with a default and the
     * later parameters have none, Kotlin callers must name the later arguments or pass os
     * positionally.
     */
    @GET("/profiles/json/{profile_code}/profile.json")
    fun getUnAuthenticatedProfile(
        @Path("profile_code") profileCode: String,
        @Query("os") os: String = "Android",
        @Query("app_version") appVersion: String,
        @Query("custom_app_id") customAppId: String,
        @Query("group_id") groupId: String,
        @Query("app_id") appId: String,
        @Query("code") activationCode: String,
        @Query("sharing_content") sharingContent: Boolean = false
    ): Maybe<Profile>

    /**
     * Same query set as the unauthenticated lookup, but there is no profile code in the path, so
     * which profile comes back rests on the request's credentials.
     */
    @GET("/app_api/v1/profile.json")
    fun getAuthenticatedProfile(
        @Query("os") os: String = "Android",
        @Query("app_version") appVersion: String,
        @Query("custom_app_id") customAppId: String,
        @Query("group_id") groupId: String,
        @Query("app_id") appId: String,
        @Query("code") activationCode: String,
        @Query("sharing_content") sharingContent: Boolean = false
    ): Maybe<Profile>

    // -------------------------------------------------------------------------------------------
    // Loan searches
    // -------------------------------------------------------------------------------------------

    @GET("/app_api/v1/loan_app_info")
    fun requestLoanApp(
        @Query("loan_app_id") guid: String,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Maybe<LoanAppResponse>

    /**
     * Takes no parameters, so the list returned depends only on the request's credentials.
     */
    @GET("/app_api/v1/loans")
    fun getLoans(): Maybe<LoansResponse>

    /**
     * Decodes into Loan.Local. getRemoteLoan uses a different path and decodes the same guid shape
     * into Loan.Remote.
     */
    @GET("/app_api/v1/loan/{guid}")
    fun getLoan(@Path("guid") guid: String): Maybe<Loan.Local>

    /**
     * Keyed by the same guid format as getLoan but served from the remote_loan path.
     */
    @GET("/app_api/v1/remote_loan/{guid}")
    fun getRemoteLoan(@Path("guid") guid: String): Maybe<Loan.Remote>

    /**
     * Sends the requirement in the body and the loan guid in the path. Only success or failure
     * reaches the caller.
     */
    @POST("/api/v1/loans/request_document/{loan_guid}")
    fun requestDocument(
        @Path("loan_guid") loanGuid: String,
        @Body request: LoanRequirementRequest
    ): Completable

    /**
     * Both values travel as URL query parameters even though this is a POST, so Retrofit
     * percent-encodes the message text.
     */
    @POST("/api/v1/loan_docs/reject_doc")
    fun rejectDoc(@Query("doc_id") doc_id: String, @Query("push_msg") push_msg: String): Completable

    /**
     * Having no leading slash, the path resolves relative to the base URL's path. With a base URL
     * that has no path, this gives the same result as the slash-prefixed endpoints.
     */
    @PUT("api/v1/loans/rename_document/{document_guid}")
    fun renameDocument(
        @Path("document_guid") docGuid: String,
        @Query("document_name") docName: String
    ): Completable

    /**
     * Unprefixed like renameDocument, so it too is resolved relative to the base URL.
     */
    @DELETE("api/v1/loans/delete_document/{document_guid}")
    fun deleteDocument(@Path("document_guid") docGuid: String): Completable

    /**
     * multiPhase comes first and has a default, so Kotlin callers pass the id by name, as in
     * getLoanAppStatus(guid = id).
     */
    @GET("/app_api/v1/loan_app_status")
    fun getLoanAppStatus(
        @Query("multi_phase_supported") multiPhase: Boolean = true,
        @Query("loan_app_id") guid: String
    ): Maybe<LoanAppStatusResponse>

    /**
     * The loan app is identified inside the string map body. How the map is encoded depends on the
     * first converter that accepts Map.
     */
    @POST("/app_api/v1/delete_loan_app")
    fun deleteLoanApp(
        @Body request: Map<String, String>,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Completable

    /**
     * The payload is sent as a raw String body, in whatever encoding the first converter that
     * accepts String produces. The Observable emits the single response and completes.
     */
    @POST("/app_api/v1/save_loan_app")
    fun saveLoanApp(
        @Query("loan_app_id") loanAppId: String,
        @Body payload: String,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Observable<LoanAppResponse>

    /**
     * multiPhase defaults to true, as on every other loan-app endpoint here.
     */
    @POST("/app_api/v1/return_loan_app")
    fun returnLoanApp(
        @Body request: LoanAppReturnRequest,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Maybe<LoanApp>

    /**
     * The Flowable wraps a single response, so it emits at most one item before completing.
     */
    @GET("/app_api/v1/loan_apps")
    fun requestLoanApps(@Query("multi_phase_supported") multiPhase: Boolean = true): Flowable<LoanAppsResponse>

    // -------------------------------------------------------------------------------------------
    // Loan milestone events
    // -------------------------------------------------------------------------------------------

    @GET("/app_api/v1/remote_loan_milestone_events/{loan_guid}")
    fun getLoanMilestoneEvents(
        @Path("loan_guid") loanGuid: String,
        @Query("type") type: String,
        @Query("page") page: Int = 1
    ): Maybe<LoanMilestoneEventsResponse>

    // -------------------------------------------------------------------------------------------
    // Assignments and incomplete assignments
    // -------------------------------------------------------------------------------------------

    @GET("/api/v1/assignments/{assignment_guid}")
    fun getAssignment(@Path("assignment_guid") assignmentGuid: String): Maybe<Assignment?>

    /**
     * Takes no parameters, so the result is scoped by the request's credentials.
     */
    @GET("/api/v1/incomplete_assignments")
    fun getIncompleteAssignments(): Maybe<IncompleteAssignmentsResponse>

    // -------------------------------------------------------------------------------------------
    // Disclosure
    // -------------------------------------------------------------------------------------------

    @GET("/api/v1/disclosures")
    fun getDisclosures(@Query("loan_guid") loanGuid: String): Maybe<DisclosuresResponse>

    // -------------------------------------------------------------------------------------------
    // SSO and two factor authentication
    // -------------------------------------------------------------------------------------------

    @GET("/api/v1/two_factor_auth/request_authentication")
    fun requestTwoFactorAuthentication(): Maybe<AuthMethods>

    /**
     * Positional callers must pass value before key, the reverse of the query order a reader might
     * expect. The two ints are sent as their decimal text.
     */
    @GET("/api/v1/verification_of_assets/get_android_app_user_sso_url")
    fun getAndroidAppUserSsoUrl(
        @Query("page_number") pageNumber: Int,
        @Query("phase_number") phaseNumber: Int,
        @Query("set_value") value: String,
        @Query("set_key") key: String,
        @Query("package_name") packageName: String
    ): Maybe<SsoUrlResponse>

    /**
     * A GET that carries the push token as endpoint_arn along with the device id. device_type
     * defaults to "android".
     */
    @GET("/app_api/v1/logout")
    fun logout(
        @Query("endpoint_arn") pushToken: String,
        @Query("device_id") deviceId: String,
        @Query("device_type") deviceType: String = "android"
    ): Completable

    /**
     * The code is sent as a query parameter on a POST. A successful answer carries a
     * TokenResponse.
     */
    @POST("/api/v1/two_factor_auth/authenticate")
    fun authenticateTwoFactor(@Query("code") code: String): Maybe<TokenResponse>

    /**
     * The auth method is a plain string query value. The path is unprefixed, so it resolves
     * relative to the base URL.
     */
    @POST("api/v1/two_factor_auth/send_verification_code")
    fun sendVerificationCode(
        @Query("auth_method") authMethod: String
    ): Completable

    /**
     * The answer is decoded into an untyped map, so callers must check the types of its values
     * themselves.
     */
    @POST("/api/v1/two_factor_auth/verify_phone")
    fun verifyPhone(@Query("phone") phone: String): Maybe<Map<String, Any>>

    // -------------------------------------------------------------------------------------------
    // Form request and deal
    // -------------------------------------------------------------------------------------------

    @POST("/api/v1/form_requests")
    fun createFormRequest(
        @Query("form_type") formType: String,
        @Query("loan_guid") loanGuid: String,
        @Query("borrower_guids[]") borrowerGuids: Array<String>
    ): Completable

    /**
     * Lists form requests filtered by both the user guid and the loan guid.
     */
    @GET("/api/v1/form_requests")
    fun getFormRequests(
        @Query("app_user_guid") appUserGuid: String,
        @Query("loan_guid") loanGuid: String
    ): Maybe<FormRequestsResponse>

    /**
     * Fetches one form request by the guid in its path.
     */
    @GET("/api/v1/form_requests/{request_guid}")
    fun getFormRequest(
        @Path("request_guid") requestGuid: String
    ): Maybe<FormResult>

    /**
     * Takes the same FormData body as saveFormRequest; only the path's final segment differs
     * between completing and saving.
     */
    @POST("/api/v1/form_requests/{request_guid}/complete")
    fun completeFormRequest(
        @Path("request_guid") requestGuid: String,
        @Body form: FormData
    ): Single<FormResult>

    /**
     * Saving returns the FormResult as stored, the same type that completing returns.
     */
    @POST("/api/v1/form_requests/{request_guid}/save")
    fun saveFormRequest(
        @Path("request_guid") requestGuid: String,
        @Body form: FormData
    ): Single<FormResult>

    /**
     * Only the servicer guid in the path is sent; there is no body.
     */
    @POST("/app_api/v1/make_servicer_default/{guid}")
    fun makeServicerDefault(@Path("guid") guid: String): Completable

    /**
     * The RSS answer decodes into NewsFeedRss through whichever converter accepts that type.
     */
    @GET("/api/v1/news_feed/rss.xml")
    fun getNewsFeed(): Maybe<NewsFeedRss>

    /**
     * The device id becomes the file name, so "abc" requests /blog/rss/abc.xml, with the code and
     * servicer guid appended as query values.
     */
    @GET("/blog/rss/{device_id}.xml")
    fun getBlogRss(
        @Path("device_id") deviceId: String,
        @Query("code") activationCode: String,
        @Query("servicer_guid") servicerGuid: String
    ): Maybe<BlogRss>

    @GET
    fun fetchFromUrl(@Url url: String?): Maybe<UrlResponse?>

    // -------------------------------------------------------------------------------------------
    // Credit
    // -------------------------------------------------------------------------------------------

    @GET("app_api/v1/credit_auth_form")
    fun getCreditAuthForm(@Query("guid") loanGuid: String
    ): Maybe<FormData>

    /**
     * The loan guid travels under the query key "guid", the same key the status call uses for a
     * report guid.
     */
    @GET("/app_api/v1/credit_reports")
    fun getCreditReports(
        @Query("guid") loanGuid: String
    ): Single<CreditReportsResponse>

    /**
     * The Observable emits the one status response and completes, so polling means subscribing
     * again.
     */
    @GET("app_api/v1/credit_report_status")
    fun getCreditReportStatus(
        @Query("guid") creditReportGuid: String
    ): Observable<CreditOrderStatus>

    /**
     * The filled authorization form is sent as a raw String body. The answer is the ordered
     * CreditReport.
     */
    @POST("app_api/v1/order_credit_from_form")
    fun orderCreditFromForm(
        @Query("guid") loanGuid: String,
        @Body creditAuthForm: String
    ): Single<CreditReport>

    // -------------------------------------------------------------------------------------------
    // Push
    // -------------------------------------------------------------------------------------------

    @POST("/app_api/v1/send_message")
    fun sendMessage(
        @Body messageRequest: MessageInput
    ): Completable

    /**
     * The token and device type travel as query parameters on a POST, with no body. device_type
     * defaults to "android".
     */
    @POST("/app_api/v1/register_push_token")
    fun registerToken(
        @Query("device_token") token: String,
        @Query("device_type") deviceType: String = "android"
    ): Single<PushToken>

    // -------------------------------------------------------------------------------------------
    // Creating coborrowers/prospects
    // -------------------------------------------------------------------------------------------

    @POST("/api/v1/prospects")
    fun createProspects(@Body prospects: ProspectsRequest): Maybe<ProspectsResponse?>

    // -------------------------------------------------------------------------------------------
    // Letters, loan access and sharing
    // -------------------------------------------------------------------------------------------

    @POST("/app_api/v1/letter_email_parameters/{letter_type}")
    @Streaming
    fun sendLetterEmail(
        @Path("letter_type") letterType: String,
        @Query("loan_guid") loanGuid: String?,
        @Query("loan_app_guid") loanAppGuid: String?,
        @Body form: FormData
    ): Maybe<LetterParameterResponse>

    @GET("/app_api/v1/letter_inputs/{letter_type}")
    fun getLetterForm(
        @Path("letter_type") letterType: String,
        @Query("loan_guid") loanGuid: String?,
        @Query("loan_app_guid") loanAppGuid: String?
    ): Single<FormData>

    /**
     * A GET despite creating a request. The flag sends "true" or "false" as text, and the answer
     * is an untyped map.
     */
    @GET("/app_api/v1/new_loan_access_request")
    fun createLoanAccessRequest(
        @Query("loan_guid") loanGuid: String,
        @Query("is_granting_access") isGrantingAccess: Boolean
    ): Maybe<Map<String, Any>>

    /**
     * The county limits come back as a StateCounties object built from the request body.
     */
    @POST("/app_api/v1/retrieve_county_limits.json")
    fun getCountyLimits(@Body request: CountyLimitsRequest): Maybe<StateCounties>

    /**
     * A POST with no body; only the loan id in the path identifies the request.
     */
    @POST("/app_api/v1/loan/{id}/request_loan_access")
    fun requestLoanAccess(@Path("id") loanId: String
    ): Completable

    /**
     * The name goes in the query string, where Retrofit percent-encodes spaces and other reserved
     * characters.
     */
    @POST("/app_api/v1/new_loan_app")
    fun newLoanApp(
            @Query("loan_app_name") name: String,
            @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Single<LoanAppResponse>

    /** Shares the given data with a contact; the answer lists the items made. */
    @POST("/app_api/v1/share_data")
    fun postShareData(@Body request: ShareDataRequest): Single<ShareDataResponse>

    /**
     * Returns the template as a raw body with no converter, so the subscriber reads and closes it.
     */
    @GET("/app_api/v1/share_app_template")
    fun getShareAppTemplate(
        @Query("servicer_guid") servicerGuid: String,
        @Query("partner_guid") partnerGuid: String,
        @Query("share_type") shareType: String
    ): Maybe<ResponseBody>

    /**
     * Only success or failure of the send reaches the caller.
     */
    @POST("/app_api/v1/send_share_app_email")
    fun sendShareEmail(
        @Body request: ShareAppEmailRequest
    ): Completable

    /**
     * Takes no parameters and decodes the list of filters into CustomLoanFiltersResponse.
     */
    @GET("/app_api/v1/custom_loan_filters.json")
    fun getCustomLoanFilters(): Maybe<CustomLoanFiltersResponse>

    /** Withdraws a pending request of a loan's history (an appraisal or letter request) by its guid. */
    @POST("/app_api/v1/cancel_request")
    fun cancelRequest(@Query("request_guid") requestGuid: String): Completable

    /**
     * The history item is named by the query key appraisal_history_guid, and there is no body.
     */
    @POST("/app_api/v1/mark_appraisal_history_item_read")
    fun markAppraisalHistoryItemRead(@Query("appraisal_history_guid") id: String): Completable

    // -------------------------------------------------------------------------------------------
    // Links
    // -------------------------------------------------------------------------------------------

    @GET("/api/v1/links")
    fun getLinks(
        @Query("contact_type") contactType: String,
        @Query("contact_guid") contactGuid: String,
        @Query("contact_only") contactOnly: Boolean,
        @Query("activation_code") activationCode: String
    ): Maybe<ContactResult>

    /**
     * Creating, reading and deleting links all answer with a ContactResult.
     */
    @POST("/api/v1/links")
    fun createLinks(
        @Body linksRequest: LinksByContactRequest
    ): Maybe<ContactResult>

    @HTTP(method = "DELETE", path = "/api/v1/links", hasBody = true)
    fun deleteLinks(
        @Body linksRequest: LinkIdsRequest
    ): Maybe<ContactResult>

    // -------------------------------------------------------------------------------------------
    // Stats Collection
    // -------------------------------------------------------------------------------------------

    @POST("/stats/collect")
    fun collectStats(@Body request: StatsRequest): Completable

    // -------------------------------------------------------------------------------------------
    // Auth_Service
    // -------------------------------------------------------------------------------------------

    /** The lender's own wording and settings, by key (app.di2.CustomResources). */
    @GET("/app_api/v1/custom_resources.json")
    fun getCustomResources(): Single<Map<String, Any?>>

    /**
     * The auth data is sent as a string map body. The Observable emits the resulting
     * OfficerSession once.
     */
    @POST("/auth/v1/sync")
    fun syncAuth(@Body authData: Map<String, String>): Observable<OfficerSession>

    /**
     * The guid in the path picks which session is pinged.
     */
    @GET("/auth/v1/ping/{guid}")
    fun pingAuth(@Path("guid") guid: String): Observable<PingResponse>

    /**
     * Takes no parameters and lists the accounts as an AccountList.
     */
    @GET("/auth/v1/accounts")
    fun fetchAccounts(): Observable<AccountList>

    // -------------------------------------------------------------------------------------------
    // Documents
    // -------------------------------------------------------------------------------------------

    @GET("/api/v1/assignments/{assignment_guid}/entity")
    fun getAssignmentRedirect(
        @Path("assignment_guid") assignmentGuid: String,
        @Header("Accept") responseType: String = "application/json"
    ): Maybe<DocumentLinkResult>

    /**
     * Takes no parameters and decodes the recommendations into DocRecommendationsResponse.
     */
    @GET("/app_api/v1/doc_recommendations")
    fun getDocRecommendations(): Maybe<DocRecommendationsResponse>

    // -------------------------------------------------------------------------------------------
    // Generic URL
    // -------------------------------------------------------------------------------------------

    @GET
    fun downloadUrl(@Url url: String): Call<ResponseBody>

    /** Tells the backend an e-signing session ended: a GET of the callback URL the signing page returned to. */
    @GET
    fun esignCallback(@Url url: String): Call<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(
        @Url url: String,
        @Header("sn-progress-identifier") progressTag: String
    ): Call<ResponseBody>

    // -------------------------------------------------------------------------------------------
    // OB Search
    // -------------------------------------------------------------------------------------------

    @POST("/integrations/v2/ob/search.json")
    fun searchProducts(@Body form: FormData): Single<Quote>

    /**
     * Keyed by a search id in the path.
     */
    @GET("/integrations/v2/ob/search/{search_id}/ineligible")
    fun getIneligibleSearch(@Path("search_id") searchId: String): Single<IneligibleSearchResponse>

    /**
     * Fees are looked up per product within a search, using both ids in the path.
     */
    @GET("/integrations/v2/ob/search/{search_id}/products/{product_id}/fees")
    fun getProductFees(
        @Path("search_id") searchId: String,
        @Path("product_id") productId: String
    ): Single<ProductFees>

    /**
     * Returns the blank pricing form for the given loan as FormData.
     */
    @GET("/integrations/v2/ob/new_pricing_form")
    fun getNewPricingForm(
        @Query("loan_guid") loanGuid: String
    ): Single<FormData>

    /**
     * Sends the filled form for one product of a search. The answer type is named by its full
     * package, pricing.RateLockResponse.
     */
    @POST("/integrations/v2/ob/search/{search_id}/products/{product_id}/lock")
    fun requestRateLock(
        @Path("search_id") searchId: String,
        @Path("product_id") productId: String,
        @Body form: FormData
    ): Single<pricing.RateLockResponse>

    // -------------------------------------------------------------------------------------------
    // Device Snapshot
    // -------------------------------------------------------------------------------------------

    @POST("/app_api/v2/device_snapshot")
    fun uploadDeviceSnapshot(@Body snapshot: DeviceSnapshot): Completable

    /** Asks for a document in a new folder of a loan ([loanId]) or a loan app ([condId]); null values are left out. */
    @POST("/api/v1/loan_docs/request_doc")
    fun addDocRequest(
        @Query("loan_id") loanId: String?,
        @Query("cond_id") condId: String?,
        @Query("title") title: String,
        @Query("desc") desc: String?,
        @Query("display_req") displayReq: String,
        @Query("is_internal") isInternal: Boolean,
        @Query("is_vis_top_applicants") isVisTopApplicants: Boolean
    ): Completable

    /**
     * Unprefixed path, so it is resolved relative to the base URL, like the other folder and
     * document edits.
     */
    @DELETE("api/v1/loans/delete_doc_folder/{folder_guid}")
    fun deleteDocFolder(@Path("folder_guid") folderGuid: String): Completable

    /**
     * The new name travels as a query value, which Retrofit percent-encodes.
     */
    @PUT("api/v1/loans/rename_doc_folder/{folder_guid}")
    fun renameDocFolder(
        @Path("folder_guid") folderGuid: String,
        @Query("folder_name") folderName: String
    ): Completable
}
