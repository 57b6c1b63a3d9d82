package unnamed

import app.loan.model.FieldDataType
import app.loan.model.PartyRole
import app.loan2.VOIEOrderFragment

data class GetVOIEOrdersQuery(
  val loanGuid: f5.j_2<String>,
  val loanAppGuid: f5.j_2<String>,
  val borrowerType: PartyRole
) : f5.o_2<GetVOIEOrdersQuery.Data, GetVOIEOrdersQuery.Data, f5.m_2.c_2> {
  override fun a(): String {
    return OPERATION_ID
  }

  override fun d(): String {
    return QUERY_DOCUMENT
  }

  override fun c(): h5.m_2<Data> {
    return object : h5.m_2<Data> {
      override fun a(responseReader: h5.o_2): Data {
        return Data.invoke(responseReader)
      }
    }
  }

  override fun e(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: f5.s_2
  ): okio.i_2 {
    return h5.h_2.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  @Transient
  private val variables: f5.m_2.c_2 = object : f5.m_2.c_2() {
    override fun b(): h5.f_2 {
      return object : h5.f_2 {
        override fun a(writer: h5.g_2) {
          // loanGuid and loanAppGuid go out only when their b flag is set; otherwise the key is
          // left out entirely.
          if (loanGuid.b) {
            writer.f("loanGuid", FieldDataType.ID, loanGuid.a)
          }
          if (loanAppGuid.b) {
            writer.f("loanAppGuid", FieldDataType.ID, loanAppGuid.a)
          }
            // borrowerType is always written because the document declares it non-null
            // (BorrowerTypeEnum!).
            writer.g("borrowerType", borrowerType.rawValue())
        }
      }
    }

    override fun c(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (loanGuid.b) {
        result["loanGuid"] = loanGuid.a
      }
      if (loanAppGuid.b) {
        result["loanAppGuid"] = loanAppGuid.a
      }
        // This map holds the enum itself, while the writer above sends its rawValue().
        result["borrowerType"] = borrowerType
      return result
    }
  }

  override fun f(): f5.m_2.c_2 = variables

  override fun name(): f5.n_2 = OPERATION_NAME

  /**
   * Data is passed through unchanged.
   */
  override fun b(data: Data?): Data? = data

  data class Data(
    val voieOrders: List<VoieOrder>
  ) : f5.m_2.b_2 {
    override fun a(): h5.n_2 {
      return object : h5.n_2 {
        override fun a(writer: h5.p_2) {
          // A null list writes no items.
          writer.h(RESPONSE_FIELDS[0], voieOrders) { value: List<VoieOrder>?, listItemWriter: h5.p_2.b_2 ->
            value?.forEach { item -> listItemWriter.c(item.marshaller()) }
          }
        }
      }
    }

    companion object {
      /**
       * The field argument is named userLoanAppGuid but takes the loanAppGuid variable, so the two
       * names differ on purpose and must stay matched to the document.
       */
      private val RESPONSE_FIELDS: Array<f5.q_2> = arrayOf(
        f5.q_2.g.g("voieOrders", "voieOrders", mapOf<String, Any>(
        "loanGuid" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "loanGuid"
        ),
        "userLoanAppGuid" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "loanAppGuid"
        ),
        "borrowerType" to mapOf<String, Any>(
        "kind" to "Variable",
        "variableName" to "borrowerType"
        )
        ), false, null)
      )

      /**
       * A null list or a null list item throws NullPointerException from the !! checks instead of
       * yielding an empty or partial result.
       */
      operator fun invoke(reader: h5.o_2): Data {
        return Data(
          voieOrders = reader.c<VoieOrder>(RESPONSE_FIELDS[0]) { listItemReader: h5.o_2.b_2 ->
            listItemReader.b<VoieOrder> { reader2: h5.o_2 ->
              VoieOrder.invoke(reader2)
            }
            }!!.map { it!! }
        )
      }
    }
  }

  data class VoieOrder(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): h5.n_2 {
      return object : h5.n_2 {
        override fun a(writer: h5.p_2) {
          writer.g(RESPONSE_FIELDS[0], __typename)
          fragments.marshaller().a(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<f5.q_2> = arrayOf(
        f5.q_2.g.i("__typename", "__typename", null, false, null),
        f5.q_2.g.i("__typename", "__typename", null, false, null)
      )

      /**
       * The fragment is read from the same object as __typename, not from a nested field.
       */
      operator fun invoke(reader: h5.o_2): VoieOrder {
        return VoieOrder(
          __typename = reader.f(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
        )
      }
    }

    data class Fragments(
      val vOIEOrderFragment: VOIEOrderFragment
    ) {
      fun marshaller(): h5.n_2 {
        return object : h5.n_2 {
          override fun a(writer: h5.p_2) {
            writer.i(vOIEOrderFragment.marshaller())
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<f5.q_2> = arrayOf(
          f5.q_2.g.e("__typename", "__typename", null)
        )

        operator fun invoke(reader: h5.o_2): Fragments {
          return Fragments(
            vOIEOrderFragment = reader.k<VOIEOrderFragment>(RESPONSE_FIELDS[0]) { reader2: h5.o_2 -> VOIEOrderFragment.invoke(reader2) }!!
          )
        }
      }
    }
  }

  companion object {
    /**
     * Returned by a() as the operation id; a change to QUERY_DOCUMENT needs a matching id.
     */
    const val OPERATION_ID: String = "a3400a69d49cefcdb856ff77f693a703786ee3fce05eac6142544b8a8a175afe"

    /**
     * The operation spreads VOIEOrderFragment, which spreads the report and employer fragments, so
     * all three definitions must stay in this document.
     */
    private val QUERY_DOCUMENT: String = h5.k_2.a("query getVOIEOrders(\$loanGuid: ID, \$loanAppGuid: ID, \$borrowerType: BorrowerTypeEnum!) {\n" +
        "  voieOrders(loanGuid: \$loanGuid, userLoanAppGuid: \$loanAppGuid, borrowerType: \$borrowerType) {\n" +
        "    __typename\n" +
        "    ...VOIEOrderFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment VOIEOrderFragment on VOIEOrderType {\n" +
        "  __typename\n" +
        "  guid\n" +
        "  loanDocGuid\n" +
        "  isRefreshing\n" +
        "  orderType\n" +
        "  report {\n" +
        "    __typename\n" +
        "    ...VOIEReportFragment\n" +
        "  }\n" +
        "  reportApproved\n" +
        "  reportReady\n" +
        "  reportReadyAt\n" +
        "  reportRefreshedAt\n" +
        "  updatedAt\n" +
        "}\n" +
        "fragment VOIEReportFragment on VOIEReportType {\n" +
        "  __typename\n" +
        "  reportId\n" +
        "  employers {\n" +
        "    __typename\n" +
        "    ...VOIEEmployerFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment VOIEEmployerFragment on VOIEEmployerType {\n" +
        "  __typename\n" +
        "  confidence\n" +
        "  employerName\n" +
        "  grossMonthlyIncome\n" +
        "}")

    private val OPERATION_NAME: f5.n_2 = object : f5.n_2 {
      override fun name(): String {
        return "getVOIEOrders"
      }
    }
  }
}
