/*
 * Defines a GraphQL query with no variables that fetches one nested object of settings, mostly
 * Boolean flags, and maps the JSON response into immutable Kotlin data classes. Parsing runs
 * through SimpleOperationResponseParser, which calls responseFieldMapper, which hands a
 * ResponseReader to Data.invoke. Each nested class's invoke then reads its own fields by position
 * in its companion FIELDS array and builds the level below it. Each class also has a marshaller
 * that writes the same fields back in the same order, so the FIELDS arrays, the constructors, the
 * marshallers and the query text must agree field by field. Request bodies are built by
 * OperationRequestBodyComposer from this object, its operation id and the minified query text.
 * State lives only in companion constants and in immutable data-class properties.
 */
package unnamed

import app.loan.model.AusVendor
import okio.ByteString
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource

/**
 * Implements Apollo's Query contract with Data as both the parsed type and the wrapped type. It
 * holds no per-instance state, so one instance can serve any number of requests.
 */
class SettingsQuery : Query<SettingsQuery.Data, SettingsQuery.Data, Operation.Variables> {
  // Hash identifying this operation on the server.
  override fun operationId(): String = "f68444f3048acd5c41b1372fa10430e5bd47565bcff65b5d10b95b2cc3d7f5fe"

  /**
   * Returns the minified text built once in the companion rather than OPERATION_DEFINITION itself;
   * both describe the same selection.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Entry point for response parsing: the parser calls map with a reader for the top-level data
   * object, and Data.invoke builds the rest of the tree recursively.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * Both flags and the adapters are forwarded unchanged; the overloads at the end of the class fix
   * the flags to false and true.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The query takes no arguments, so the shared empty variables object is returned and no variable
   * values enter the request body.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Root of the parsed result. Its single property is nullable because its ResponseField is
   * declared optional, so a null settings object in the response gives Data(null) rather than a
   * failure.
   */
  data class Data(val effectiveServicerProfileSettings:
      EffectiveServicerProfileSettings?) : Operation.Data {

    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // The safe call passes null instead of a marshaller when there are no settings, which
        // matches the optional field declared in FIELDS.
        writer.writeObject(FIELDS[0], effectiveServicerProfileSettings?.marshaller())
      }
    }

    /**
     * Prints the server field name, not the property name, and delegates to the nested toString,
     * so the whole tree comes out as one line.
     */
    override fun toString(): String =
        "Data(effective_servicer_profile_settings=" + effectiveServicerProfileSettings + ")"

    companion object {
      /**
       * The fourth argument, true, marks the field optional. The nested FIELDS arrays below pass
       * false, and their readers apply !! to every value they read.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("effective_servicer_profile_settings", "effective_servicer_profile_settings",
          null, true, null)
      )

      /**
       * The lambda's reader parameter shadows the outer one and reads the nested object's fields;
       * EffectiveServicerProfileSettings.invoke turns them into a value. A null object skips the
       * lambda and leaves the property null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(reader.readObject<EffectiveServicerProfileSettings>(FIELDS[0]) { reader ->
          EffectiveServicerProfileSettings(reader)
        })
      }
    }
  }

  /**
   * Holds six setting groups plus the GraphQL type name. Every group is non-null, so a response
   * that lacks any group cannot be represented by this class.
   */
  data class EffectiveServicerProfileSettings(val typename: String, val featureSetting:
      FeatureSetting, val obSetting: ObSetting, val ausSetting: AusSetting, val hermesSetting:
      HermesSetting, val voaSetting: VoaSetting, val chatSetting: ChatSetting) {
    /**
     * Writes fields in the same index order that the companion reads them, each group through its
     * own marshaller. Reordering FIELDS without also moving the matching constructor argument and
     * write would pair values with the wrong field names.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeObject(FIELDS[1], featureSetting.marshaller())
        writer.writeObject(FIELDS[2], obSetting.marshaller())
        writer.writeObject(FIELDS[3], ausSetting.marshaller())
        writer.writeObject(FIELDS[4], hermesSetting.marshaller())
        writer.writeObject(FIELDS[5], voaSetting.marshaller())
        writer.writeObject(FIELDS[6], chatSetting.marshaller())
      }
    }

    override fun toString(): String =
        "Effective_servicer_profile_settings(__typename=" + typename + ", feature_setting=" +
        featureSetting + ", ob_setting=" + obSetting + ", aus_setting=" + ausSetting +
        ", hermes_setting=" + hermesSetting + ", voa_setting=" + voaSetting + ", chat_setting=" +
        chatSetting + ")"

    companion object {
      /**
       * Index n pairs with the nth constructor argument and the nth write in marshal. The names
       * must also match the selection in OPERATION_DEFINITION, because the reader looks values up
       * by these names.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("feature_setting", "feature_setting", null, false, null),
          ResponseField.forObject("ob_setting", "ob_setting", null, false, null),
          ResponseField.forObject("aus_setting", "aus_setting", null, false, null),
          ResponseField.forObject("hermes_setting", "hermes_setting", null, false, null),
          ResponseField.forObject("voa_setting", "voa_setting", null, false, null),
          ResponseField.forObject("chat_setting", "chat_setting", null, false, null)
      )

      /**
       * Every value is forced with !!. A null __typename or a null group therefore makes
       * construction throw a NullPointerException instead of producing partly filled settings.
       */
      operator fun invoke(reader: ResponseReader): EffectiveServicerProfileSettings =
          EffectiveServicerProfileSettings(reader.readString(FIELDS[0])!!,
          reader.readObject<FeatureSetting>(FIELDS[1]) { reader ->
        FeatureSetting(reader)
      }!!,
          reader.readObject<ObSetting>(FIELDS[2]) { reader ->
        ObSetting(reader)
      }!!,
          reader.readObject<AusSetting>(FIELDS[3]) { reader ->
        AusSetting(reader)
      }!!,
          reader.readObject<HermesSetting>(FIELDS[4]) { reader ->
        HermesSetting(reader)
      }!!,
          reader.readObject<VoaSetting>(FIELDS[5]) { reader ->
        VoaSetting(reader)
      }!!,
          reader.readObject<ChatSetting>(FIELDS[6]) { reader ->
        ChatSetting(reader)
      }!!
          )
    }
  }

  /**
   * A flat set of twenty Boolean flags plus the type name. Kotlin names and server names do not
   * always match, and only the index in FIELDS links them. For example, index 12,
   * borrower_document_portal_enabled, fills borrowerValvoRioEnabled. Index 1,
   * allow_sending_prequal_and_preapp_through_ralmetia, fills
   * allowSendingPrequalAndPreappThroughPlatform.
   */
  data class FeatureSetting(val typename: String, val allowSendingPrequalAndPreappThroughPlatform:
      Boolean, val logAnalyticsToSegment: Boolean, val showSnuiContactPageMobile: Boolean,
      val unifiedShareFlowEnabled: Boolean, val viewDynamicLettersFromMobileLoan: Boolean,
      val editLoanRelatedContactsOnMobile: Boolean, val useLoanContextForBorrower: Boolean,
      val allowInAppFeedbackLinks: Boolean, val displayNewNotificationInAppFeedbackLinks: Boolean,
      val borrowerDashboardV2Enabled: Boolean, val borrowerMultipleDocUploadEnabled: Boolean,
      val borrowerValvoRioEnabled: Boolean, val notificationControlEnabled: Boolean,
      val enableNewPartnerLoanExperience: Boolean, val snWatermarkEnabled: Boolean,
      val orderCreditEnabledForLoan: Boolean, val orderCreditEnabledForLoanApp: Boolean,
      val borrower1003V2Enabled: Boolean, val logAnalyticsToHeap: Boolean,
      val showLoaOnBorrowerDashboard: Boolean) {
    /**
     * Makes twenty-one writes, indices 0 through 20, one per FIELDS entry. A new property needs a
     * FIELDS entry, a write here, a read in invoke at the same index, and a line in the query
     * text.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeBoolean(FIELDS[1], allowSendingPrequalAndPreappThroughPlatform)
        writer.writeBoolean(FIELDS[2], logAnalyticsToSegment)
        writer.writeBoolean(FIELDS[3], showSnuiContactPageMobile)
        writer.writeBoolean(FIELDS[4], unifiedShareFlowEnabled)
        writer.writeBoolean(FIELDS[5], viewDynamicLettersFromMobileLoan)
        writer.writeBoolean(FIELDS[6], editLoanRelatedContactsOnMobile)
        writer.writeBoolean(FIELDS[7], useLoanContextForBorrower)
        writer.writeBoolean(FIELDS[8], allowInAppFeedbackLinks)
        writer.writeBoolean(FIELDS[9], displayNewNotificationInAppFeedbackLinks)
        writer.writeBoolean(FIELDS[10], borrowerDashboardV2Enabled)
        writer.writeBoolean(FIELDS[11], borrowerMultipleDocUploadEnabled)
        writer.writeBoolean(FIELDS[12], borrowerValvoRioEnabled)
        writer.writeBoolean(FIELDS[13], notificationControlEnabled)
        writer.writeBoolean(FIELDS[14], enableNewPartnerLoanExperience)
        writer.writeBoolean(FIELDS[15], snWatermarkEnabled)
        writer.writeBoolean(FIELDS[16], orderCreditEnabledForLoan)
        writer.writeBoolean(FIELDS[17], orderCreditEnabledForLoanApp)
        writer.writeBoolean(FIELDS[18], borrower1003V2Enabled)
        writer.writeBoolean(FIELDS[19], logAnalyticsToHeap)
        writer.writeBoolean(FIELDS[20], showLoaOnBorrowerDashboard)
      }
    }

    /**
     * Labels use the server field names. So borrowerValvoRioEnabled prints as
     * borrower_document_portal_enabled, and the platform flag prints under its _through_ralmetia
     * name.
     */
    override fun toString(): String =
        "Feature_setting(__typename=" + typename +
        ", allow_sending_prequal_and_preapp_through_ralmetia=" +
        allowSendingPrequalAndPreappThroughPlatform +
        ", log_analytics_to_segment=" + logAnalyticsToSegment +
        ", show_snui_contact_page_mobile=" + showSnuiContactPageMobile +
        ", unified_share_flow_enabled=" + unifiedShareFlowEnabled +
        ", view_dynamic_letters_from_mobile_loan=" + viewDynamicLettersFromMobileLoan +
        ", edit_loan_related_contacts_on_mobile=" + editLoanRelatedContactsOnMobile +
        ", use_loan_context_for_borrower=" + useLoanContextForBorrower +
        ", allow_in_app_feedback_links=" + allowInAppFeedbackLinks +
        ", display_new_notification_in_app_feedback_links=" + displayNewNotificationInAppFeedbackLinks +
        ", borrower_dashboard_v2_enabled=" + borrowerDashboardV2Enabled +
        ", borrower_multiple_doc_upload_enabled=" + borrowerMultipleDocUploadEnabled +
        ", borrower_document_portal_enabled=" + borrowerValvoRioEnabled +
        ", notification_control_enabled=" + notificationControlEnabled +
        ", enable_new_partner_loan_experience=" + enableNewPartnerLoanExperience +
        ", sn_watermark_enabled=" + snWatermarkEnabled +
        ", order_credit_enabled_for_loan=" + orderCreditEnabledForLoan +
        ", order_credit_enabled_for_loan_app=" + orderCreditEnabledForLoanApp +
        ", borrower_1003_v2_enabled=" + borrower1003V2Enabled +
        ", log_analytics_to_heap=" + logAnalyticsToHeap +
        ", show_loa_on_borrower_dashboard=" + showLoaOnBorrowerDashboard + ")"

    companion object {
      /**
       * All twenty Boolean entries are non-optional, and their order follows the feature_setting
       * selection in OPERATION_DEFINITION.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("allow_sending_prequal_and_preapp_through_ralmetia",
          "allow_sending_prequal_and_preapp_through_ralmetia", null, false, null),
          ResponseField.forBoolean("log_analytics_to_segment", "log_analytics_to_segment", null, false,
          null),
          ResponseField.forBoolean("show_snui_contact_page_mobile", "show_snui_contact_page_mobile",
          null, false, null),
          ResponseField.forBoolean("unified_share_flow_enabled", "unified_share_flow_enabled", null,
          false, null),
          ResponseField.forBoolean("view_dynamic_letters_from_mobile_loan",
          "view_dynamic_letters_from_mobile_loan", null, false, null),
          ResponseField.forBoolean("edit_loan_related_contacts_on_mobile",
          "edit_loan_related_contacts_on_mobile", null, false, null),
          ResponseField.forBoolean("use_loan_context_for_borrower", "use_loan_context_for_borrower",
          null, false, null),
          ResponseField.forBoolean("allow_in_app_feedback_links", "allow_in_app_feedback_links", null,
          false, null),
          ResponseField.forBoolean("display_new_notification_in_app_feedback_links",
          "display_new_notification_in_app_feedback_links", null, false, null),
          ResponseField.forBoolean("borrower_dashboard_v2_enabled", "borrower_dashboard_v2_enabled", null,
          false, null),
          ResponseField.forBoolean("borrower_multiple_doc_upload_enabled",
          "borrower_multiple_doc_upload_enabled", null, false, null),
          ResponseField.forBoolean("borrower_document_portal_enabled", "borrower_document_portal_enabled",
          null, false, null),
          ResponseField.forBoolean("notification_control_enabled", "notification_control_enabled", null,
          false, null),
          ResponseField.forBoolean("enable_new_partner_loan_experience", "enable_new_partner_loan_experience",
              null, false, null),
          ResponseField.forBoolean("sn_watermark_enabled", "sn_watermark_enabled", null, false, null),
          ResponseField.forBoolean("order_credit_enabled_for_loan", "order_credit_enabled_for_loan", null,
          false, null),
          ResponseField.forBoolean("order_credit_enabled_for_loan_app",
          "order_credit_enabled_for_loan_app", null, false, null),
          ResponseField.forBoolean("borrower_1003_v2_enabled", "borrower_1003_v2_enabled", null, false,
              null),
          ResponseField.forBoolean("log_analytics_to_heap", "log_analytics_to_heap", null, false, null),
          ResponseField.forBoolean("show_loa_on_borrower_dashboard", "show_loa_on_borrower_dashboard",
          null, false, null)
      )

      /**
       * Arguments are positional, so FIELDS[k] fills the constructor parameter at position k. If
       * any flag comes back null, !! throws a NullPointerException and no FeatureSetting is built.
       */
      operator fun invoke(reader: ResponseReader): FeatureSetting = FeatureSetting(
          reader.readString(FIELDS[0])!!, reader.readBoolean(FIELDS[1])!!,
          reader.readBoolean(FIELDS[2])!!, reader.readBoolean(FIELDS[3])!!,
          reader.readBoolean(FIELDS[4])!!, reader.readBoolean(FIELDS[5])!!,
          reader.readBoolean(FIELDS[6])!!, reader.readBoolean(FIELDS[7])!!,
          reader.readBoolean(FIELDS[8])!!, reader.readBoolean(FIELDS[9])!!,
          reader.readBoolean(FIELDS[10])!!, reader.readBoolean(FIELDS[11])!!,
          reader.readBoolean(FIELDS[12])!!, reader.readBoolean(FIELDS[13])!!,
          reader.readBoolean(FIELDS[14])!!, reader.readBoolean(FIELDS[15])!!,
          reader.readBoolean(FIELDS[16])!!, reader.readBoolean(FIELDS[17])!!,
          reader.readBoolean(FIELDS[18])!!, reader.readBoolean(FIELDS[19])!!,
          reader.readBoolean(FIELDS[20])!!
      )
    }
  }

  /**
   * Type name plus two required flags, read and written at indices 0 to 2 in the same order.
   */
  data class ObSetting(val typename: String, val rateLockingEnabled: Boolean,
      val pushUpdatesToLosEnabled: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeBoolean(FIELDS[1], rateLockingEnabled)
        writer.writeBoolean(FIELDS[2], pushUpdatesToLosEnabled)
      }
    }

    override fun toString(): String =
        "Ob_setting(__typename=" + typename + ", rate_locking_enabled=" + rateLockingEnabled +
        ", push_updates_to_los_enabled=" + pushUpdatesToLosEnabled + ")"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("rate_locking_enabled", "rate_locking_enabled", null, false, null),
          ResponseField.forBoolean("push_updates_to_los_enabled", "push_updates_to_los_enabled", null,
          false, null)
      )

      /**
       * Same positional, all-required pattern as FeatureSetting: a null at any of the three
       * indices throws a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): ObSetting = ObSetting(
          reader.readString(FIELDS[0])!!, reader.readBoolean(FIELDS[1])!!,
          reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  /**
   * Type name plus two required flags; like every group below Data, it has no optional fields.
   */
  data class AusSetting(val typename: String, val duEnabled: Boolean, val viewDuFindingsEnabled: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeBoolean(FIELDS[1], duEnabled)
        writer.writeBoolean(FIELDS[2], viewDuFindingsEnabled)
      }
    }

    override fun toString(): String =
        "Aus_setting(__typename=" + typename + ", du_enabled=" + duEnabled +
        ", view_du_findings_enabled=" + viewDuFindingsEnabled + ")"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("du_enabled", "du_enabled", null, false, null),
          ResponseField.forBoolean("view_du_findings_enabled", "view_du_findings_enabled", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): AusSetting = AusSetting(
          reader.readString(FIELDS[0])!!, reader.readBoolean(FIELDS[1])!!,
          reader.readBoolean(FIELDS[2])!!
      )
    }
  }

  /**
   * Besides the type name and one flag, holds a value typed as AusVendor that travels in the
   * response as a plain string.
   */
  data class HermesSetting(val typename: String, val hermesEnabled: Boolean,
      val hermesSelectedCrmPartner: AusVendor) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeBoolean(FIELDS[1], hermesEnabled)
        // The enum goes back out as its rawValue string, because this field is handled as a string
        // on both the read path and the write path.
        writer.writeString(FIELDS[2], hermesSelectedCrmPartner.rawValue)
      }
    }

    override fun toString(): String =
        "Hermes_setting(__typename=" + typename + ", hermes_enabled=" + hermesEnabled +
        ", hermes_selected_crm_partner=" + hermesSelectedCrmPartner + ")"

    companion object {
      /**
       * forEnum marks index 2 as an enum field, but invoke reads it with readString and converts
       * the value itself.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("hermes_enabled", "hermes_enabled", null, false, null),
          ResponseField.forEnum("hermes_selected_crm_partner", "hermes_selected_crm_partner", null,
          false, null)
      )

      /**
       * The raw string is forced non-null with !! before AusVendor.safeValueOf converts it. How a
       * string that AusVendor does not list is handled is left entirely to safeValueOf.
       */
      operator fun invoke(reader: ResponseReader): HermesSetting = HermesSetting(
          reader.readString(FIELDS[0])!!, reader.readBoolean(FIELDS[1])!!,
          AusVendor.safeValueOf(reader.readString(FIELDS[2])!!)
      )
    }
  }

  /**
   * Type name plus three required flags at indices 1 to 3, each read and written in that order.
   */
  data class VoaSetting(val typename: String, val refineRefreshedReportsEnabled: Boolean,
      val voieEnabled: Boolean, val refreshEnabled: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeBoolean(FIELDS[1], refineRefreshedReportsEnabled)
        writer.writeBoolean(FIELDS[2], voieEnabled)
        writer.writeBoolean(FIELDS[3], refreshEnabled)
      }
    }

    override fun toString(): String =
        "Voa_setting(__typename=" + typename + ", refine_refreshed_reports_enabled=" +
        refineRefreshedReportsEnabled + ", voie_enabled=" + voieEnabled + ", refresh_enabled=" +
        refreshEnabled + ")"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("refine_refreshed_reports_enabled", "refine_refreshed_reports_enabled",
          null, false, null),
          ResponseField.forBoolean("voie_enabled", "voie_enabled", null, false, null),
          ResponseField.forBoolean("refresh_enabled", "refresh_enabled", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): VoaSetting = VoaSetting(
          reader.readString(FIELDS[0])!!, reader.readBoolean(FIELDS[1])!!,
          reader.readBoolean(FIELDS[2])!!, reader.readBoolean(FIELDS[3])!!
      )
    }
  }

  /**
   * The smallest group: the type name and a single required flag at index 1.
   */
  data class ChatSetting(val typename: String, val allowSendingAttachments: Boolean) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeBoolean(FIELDS[1], allowSendingAttachments)
      }
    }

    override fun toString(): String =
        "Chat_setting(__typename=" + typename + ", allow_sending_attachments=" +
        allowSendingAttachments + ")"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("allow_sending_attachments", "allow_sending_attachments", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ChatSetting = ChatSetting(
          reader.readString(FIELDS[0])!!, reader.readBoolean(FIELDS[1])!!
      )
    }
  }

  companion object {
    /**
     * The full query text. Its nesting mirrors the class nesting, and every field name in it
     * appears in some FIELDS array, since readers find values by those names. It is also the input
     * that QUERY_DOCUMENT minifies.
     */
    const val OPERATION_DEFINITION: String = "query settings {\n  " +
        "effective_servicer_profile_settings {\n    __typename\n    feature_setting {\n      " +
        "__typename\n      allow_sending_prequal_and_preapp_through_ralmetia\n      " +
        "log_analytics_to_segment\n      show_snui_contact_page_mobile\n      " +
        "unified_share_flow_enabled\n      view_dynamic_letters_from_mobile_loan\n      " +
        "edit_loan_related_contacts_on_mobile\n      use_loan_context_for_borrower\n      " +
        "allow_in_app_feedback_links\n      display_new_notification_in_app_feedback_links\n      " +
        "borrower_dashboard_v2_enabled\n      borrower_multiple_doc_upload_enabled\n      " +
        "borrower_document_portal_enabled\n      notification_control_enabled\n      " +
        "enable_new_partner_loan_experience\n      sn_watermark_enabled\n      " +
        "order_credit_enabled_for_loan\n      order_credit_enabled_for_loan_app\n      " +
        "borrower_1003_v2_enabled\n      log_analytics_to_heap\n      " +
        "show_loa_on_borrower_dashboard\n    }\n    ob_setting {\n      __typename\n      " +
        "rate_locking_enabled\n      push_updates_to_los_enabled\n    }\n    aus_setting {\n      " +
        "__typename\n      du_enabled\n      view_du_findings_enabled\n    }\n    " +
        "hermes_setting {\n      __typename\n      hermes_enabled\n      " +
        "hermes_selected_crm_partner\n    }\n    voa_setting {\n      __typename\n      " +
        "refine_refreshed_reports_enabled\n      voie_enabled\n      refresh_enabled\n    }\n    " +
        "chat_setting {\n      __typename\n      allow_sending_attachments\n    }\n  }\n}"
    /**
     * Returns "settings", the same name declared at the start of OPERATION_DEFINITION.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "settings"
    }

    // Compact form of the query text that is sent with requests.
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(OPERATION_DEFINITION)
  }

  /**
   * Core parser that the other three overloads all reach. The parser reads the JSON and calls
   * responseFieldMapper to build Data; read errors surface as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a new okio Buffer so that the BufferedSource overload above can read them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses the default scalar adapters. This query has no custom scalars, only strings, Booleans and
   * one enum read as a string.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Chains to the ByteString overload, then through the Buffer wrapper, and finally to the core
   * parser.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Fixes autoPersistQueries to false and withQueryDocument to true, so this body carries the
   * minified query text along with the caller's adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, but uses ScalarTypeAdapters.DEFAULT for callers that have no
   * adapters of their own.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )
}
