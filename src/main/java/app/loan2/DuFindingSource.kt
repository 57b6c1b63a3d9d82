/*
 * Holds a DU findings report read from a GraphQL response and writes it back, with one nested data
 * class per section. Each type's companion invoke reads its RESPONSE_FIELDS by index, and each
 * marshaller writes the same keys in the same order, passing nested values to their own
 * marshaller. Summary, Flag, Income and Asset carry only __typename of their own; their content is
 * a LoanItem fragment held in a Fragments wrapper. The casefile id, recommendation and submitter
 * are required, and a response lacking any of them fails to read.
 */
package app.loan2

import app.loan.model.FieldDataType
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date

/**
 * The source document of a DU (Desktop Underwriter) findings report: casefile, recommendation,
 * submission data, borrowers, the mortgage summary lines, the loan terms, the property and the
 * report's messages (flags, incomes, assets, detail messages, credit scores and special feature
 * codes). Objects are read through the *FromReader singletons and lists written through the
 * *ListWriter ones.
 */
data class DuFindingSource(
  val __typename: String,
  val casefileId: String,
  val recommendation: String,
  val lenderLoanNumber: String?,
  val submissionNumber: String?,
  val submissionDate: Date?,
  val resultsDate: Date?,
  val submittedBy: String,
  val borrowers: List<DuBorrowerSource>?,
  val mortgage: Item?,
  val loan: SourceItem?,
  val property: Record?,
  val messages: Report?
) {
  /**
   * Writes the thirteen keys in RESPONSE_FIELDS order. borrowers goes through
   * DuBorrowerSourceListWriter.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeString(RESPONSE_FIELDS[1], casefileId)
    writer.writeString(RESPONSE_FIELDS[2], recommendation)
    writer.writeString(RESPONSE_FIELDS[3], lenderLoanNumber)
    writer.writeString(RESPONSE_FIELDS[4], submissionNumber)
    // submissionDate and resultsDate are ISO8601DATETIME custom scalars, so they need writeCustom
    // and the CustomTypeField cast. The cast throws ClassCastException if either entry is rebuilt
    // as a plain field.
    writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, submissionDate)
    writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, resultsDate)
    writer.writeString(RESPONSE_FIELDS[7], submittedBy)
    writer.writeList(RESPONSE_FIELDS[8], borrowers, DuBorrowerSourceListWriter)
    // Each section passes null here when it is absent, since ?. yields no marshaller.
    writer.writeObject(RESPONSE_FIELDS[9], mortgage?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[10], loan?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[11], property?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[12], messages?.marshaller())
  }

  companion object {
    /**
     * Both invoke and marshaller address entries by position, so adding a key in the middle shifts
     * every later index in both. The entries with false as the fourth argument (__typename,
     * casefileId, recommendation, submittedBy) are exactly the ones read with !!.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("casefileId", "casefileId", null, false, null),
      ResponseField.forString("recommendation", "recommendation", null, false, null),
      ResponseField.forString("lenderLoanNumber", "lenderLoanNumber", null, true, null),
      ResponseField.forString("submissionNumber", "submissionNumber", null, true, null),
      ResponseField.forCustomType("submissionDate", "submissionDate", null, true,
          FieldDataType.ISO8601DATETIME, null),
      ResponseField.forCustomType("resultsDate", "resultsDate", null, true,
          FieldDataType.ISO8601DATETIME, null),
      ResponseField.forString("submittedBy", "submittedBy", null, false, null),
      ResponseField.forList("borrowers", "borrowers", null, true, null),
      ResponseField.forObject("mortgage", "mortgage", null, true, null),
      ResponseField.forObject("loan", "loan", null, true, null),
      ResponseField.forObject("property", "property", null, true, null),
      ResponseField.forObject("messages", "messages", null, true, null)
    )

    /**
     * A null borrowers list stays null, but a list holding a null element throws at it!!. Each
     * section is built by the reader object passed here, and that object's result must match the
     * property's type: loan is a SourceItem and property a Record.
     */
    operator fun invoke(reader: ResponseReader): DuFindingSource = DuFindingSource(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      casefileId = reader.readString(RESPONSE_FIELDS[1])!!,
      recommendation = reader.readString(RESPONSE_FIELDS[2])!!,
      lenderLoanNumber = reader.readString(RESPONSE_FIELDS[3]),
      submissionNumber = reader.readString(RESPONSE_FIELDS[4]),
      submissionDate = reader.readCustomType<Date>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField),
      resultsDate = reader.readCustomType<Date>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
      submittedBy = reader.readString(RESPONSE_FIELDS[7])!!,
      borrowers = reader.readList(RESPONSE_FIELDS[8], NestedValueListFromReader)?.map { it!! },
      mortgage = reader.readObject(RESPONSE_FIELDS[9], ItemFromReader),
      loan = reader.readObject(RESPONSE_FIELDS[10], SingleItemFromReader),
      property = reader.readObject(RESPONSE_FIELDS[11], RecordFromReader),
      messages = reader.readObject(RESPONSE_FIELDS[12], ReportFromReader)
    )
  }

  /** One borrower of the casefile, by name. */
  data class DuBorrowerSource(
    val __typename: String,
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null)
      )

      /**
       * Only __typename is required; a borrower without a name is kept with name = null.
       */
      operator fun invoke(reader: ResponseReader): DuBorrowerSource = DuBorrowerSource(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        name = reader.readString(RESPONSE_FIELDS[1])
      )
    }
  }

  /** The mortgage section: its summary lines. */
  data class Item(
    val __typename: String,
    val summaries: List<Summary>?
  ) {
    /**
     * summaries is written through SummaryListWriter. Each item is a Summary whose content lives
     * in its LoanItem fragment.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], summaries, SummaryListWriter)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("summaries", "summaries", null, true, null)
      )

      /**
       * Each summary is built by SummaryListItemFromReader. A null item throws at it!!, and a null
       * list gives summaries = null.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        summaries = reader.readList(RESPONSE_FIELDS[1], SummaryListItemFromReader)?.map { it!! }
      )
    }
  }

  /** The loan's terms as DU read them. */
  data class SourceItem(
    val __typename: String,
    val typeCode: String?,
    val purpose: String?,
    val amount: Double?,
    val noteRate: Double?,
    val termMonths: Int?
  ) {
    /**
     * amount and noteRate are written as doubles and termMonths as an int, matching forDouble and
     * forInt in RESPONSE_FIELDS. Changing a property's type means changing its writer call, reader
     * call and entry together.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], typeCode)
      writer.writeString(RESPONSE_FIELDS[2], purpose)
      writer.writeDouble(RESPONSE_FIELDS[3], amount)
      writer.writeDouble(RESPONSE_FIELDS[4], noteRate)
      writer.writeInt(RESPONSE_FIELDS[5], termMonths)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("typeCode", "typeCode", null, true, null),
        ResponseField.forString("purpose", "purpose", null, true, null),
        ResponseField.forDouble("amount", "amount", null, true, null),
        ResponseField.forDouble("noteRate", "noteRate", null, true, null),
        ResponseField.forInt("termMonths", "termMonths", null, true, null)
      )

      /**
       * All terms are optional. A loan read with no noteRate keeps noteRate = null, not 0.0.
       */
      operator fun invoke(reader: ResponseReader): SourceItem = SourceItem(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        typeCode = reader.readString(RESPONSE_FIELDS[1]),
        purpose = reader.readString(RESPONSE_FIELDS[2]),
        amount = reader.readDouble(RESPONSE_FIELDS[3]),
        noteRate = reader.readDouble(RESPONSE_FIELDS[4]),
        termMonths = reader.readInt(RESPONSE_FIELDS[5])
      )
    }
  }

  /** The subject property. */
  data class Record(
    val __typename: String,
    val address: String?,
    val propertyType: String?,
    val units: Int?,
    val appraisedValue: Double?
  ) {
    /**
     * units goes out through writeInt and appraisedValue through writeDouble, matching entries 3
     * and 4.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], address)
      writer.writeString(RESPONSE_FIELDS[2], propertyType)
      writer.writeInt(RESPONSE_FIELDS[3], units)
      writer.writeDouble(RESPONSE_FIELDS[4], appraisedValue)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("address", "address", null, true, null),
        ResponseField.forString("propertyType", "propertyType", null, true, null),
        ResponseField.forInt("units", "units", null, true, null),
        ResponseField.forDouble("appraisedValue", "appraisedValue", null, true, null)
      )

      /**
       * Every field but __typename may be null. A property with no units keeps units = null.
       */
      operator fun invoke(reader: ResponseReader): Record = Record(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        address = reader.readString(RESPONSE_FIELDS[1]),
        propertyType = reader.readString(RESPONSE_FIELDS[2]),
        units = reader.readInt(RESPONSE_FIELDS[3]),
        appraisedValue = reader.readDouble(RESPONSE_FIELDS[4])
      )
    }
  }

  /** The report's messages, by kind. */
  data class Report(
    val __typename: String,
    val flags: List<Flag>?,
    val incomes: List<Income>?,
    val assets: List<Asset>?,
    val details: List<Detail>?,
    val score: Score?,
    val options: List<Option>?
  ) {
    /**
     * flags, incomes, assets and details go through named list writers. options uses an inline
     * lambda instead.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], flags, FlagListWriter)
      writer.writeList(RESPONSE_FIELDS[2], incomes, IncomeListWriter)
      writer.writeList(RESPONSE_FIELDS[3], assets, AssetListWriter)
      writer.writeList(RESPONSE_FIELDS[4], details, DetailListWriter)
      // score is a single object rather than a list, so it goes through writeObject with its own
      // marshaller.
      writer.writeObject(RESPONSE_FIELDS[5], score?.marshaller())
      // Writes each Option as one object item in list order. When options is null the lambda
      // writes no items.
      writer.writeList(RESPONSE_FIELDS[6], options) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("flags", "flags", null, true, null),
        ResponseField.forList("incomes", "incomes", null, true, null),
        ResponseField.forList("assets", "assets", null, true, null),
        ResponseField.forList("details", "details", null, true, null),
        ResponseField.forObject("score", "score", null, true, null),
        ResponseField.forList("options", "options", null, true, null)
      )

      /**
       * Each list is null when its key is null but throws on a null element through it!!. details
       * come from NestedItemListFromReader, and each options item is read as an object through
       * OptionFromReader.
       */
      operator fun invoke(reader: ResponseReader): Report = Report(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        flags = reader.readList(RESPONSE_FIELDS[1], FlagListItemFromReader)?.map { it!! },
        incomes = reader.readList(RESPONSE_FIELDS[2], IncomeListItemFromReader)?.map { it!! },
        assets = reader.readList(RESPONSE_FIELDS[3], AssetListItemFromReader)?.map { it!! },
        details = reader.readList(RESPONSE_FIELDS[4], NestedItemListFromReader)?.map { it!! },
        score = reader.readObject(RESPONSE_FIELDS[5], ScoreFromReader),
        options = reader.readList(RESPONSE_FIELDS[6]) { it.readObject(OptionFromReader) }?.map { it!! }
      )
    }
  }

  /** One message of the report: its category, its text and how many times it applies. */
  data class Detail(
    val __typename: String,
    val category: String?,
    val text: String?,
    val count: Int?
  ) {
    /**
     * count goes out through writeInt to match the forInt entry at index 3.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], category)
      writer.writeString(RESPONSE_FIELDS[2], text)
      writer.writeInt(RESPONSE_FIELDS[3], count)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("category", "category", null, true, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forInt("count", "count", null, true, null)
      )

      /**
       * Only __typename is forced. A message without a count keeps count = null.
       */
      operator fun invoke(reader: ResponseReader): Detail = Detail(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        category = reader.readString(RESPONSE_FIELDS[1]),
        text = reader.readString(RESPONSE_FIELDS[2]),
        count = reader.readInt(RESPONSE_FIELDS[3])
      )
    }
  }

  /** The credit scores DU used, under the credit report's name. */
  data class Score(
    val __typename: String,
    val name: String?,
    val scores: List<String>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
      // Each score is written as a plain string item. A null scores list writes no items.
      writer.writeList(RESPONSE_FIELDS[2], scores) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forList("scores", "scores", null, true, null)
      )

      /**
       * A null element in scores throws at it!!, so ["x", null] fails the whole read, while a
       * missing scores key gives scores = null.
       */
      operator fun invoke(reader: ResponseReader): Score = Score(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        name = reader.readString(RESPONSE_FIELDS[1]),
        scores = reader.readList(RESPONSE_FIELDS[2]) { it.readString() }?.map { it!! }
      )
    }
  }

  /** A special feature code of the casefile and its description. */
  data class Option(
    val __typename: String,
    val code: String,
    val description: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], code)
      writer.writeString(RESPONSE_FIELDS[2], description)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("code", "code", null, false, null),
        ResponseField.forString("description", "description", null, true, null)
      )

      /**
       * code is required and forced with !!, so an option without a code fails the read.
       * description may be null.
       */
      operator fun invoke(reader: ResponseReader): Option = Option(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        code = reader.readString(RESPONSE_FIELDS[1])!!,
        description = reader.readString(RESPONSE_FIELDS[2])
      )
    }
  }

  /**
   * One summary line of the mortgage section. Its fields are those of the LoanItem fragment in
   * fragments, read from the same response object as __typename.
   */
  data class Summary(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then has the fragment marshal into the same writer.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments(reader) reads from this same reader, so the fragment sees the summary's own
       * object.
       */
      operator fun invoke(reader: ResponseReader): Summary = Summary(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanItem: LoanItem
    ) {
      /**
       * Only the LoanItem is written here; __typename is written by Summary's marshaller.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanItem.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment entry passes null conditions, so no type check is applied before
         * SummaryLoanItemFromReader runs. The !! makes a null result fail the read.
         */
        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], SummaryLoanItemFromReader)!!)
      }
    }
  }

  /**
   * A flag message, shaped like Summary: __typename plus a LoanItem fragment.
   */
  data class Flag(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Writes __typename first, then the LoanItem's fields, through the same writer.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename, then builds Fragments from the same reader.
       */
      operator fun invoke(reader: ResponseReader): Flag = Flag(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanItem: LoanItem
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanItem.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Flag builds its LoanItem through FlagLoanItemFromReader. The result is forced with !!,
         * so a null fragment fails the read.
         */
        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], FlagLoanItemFromReader)!!)
      }
    }
  }

  /**
   * An income message, shaped like Flag. Its LoanItem comes from IncomeLoanItemFromReader.
   */
  data class Income(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Same two steps as Flag: __typename, then the fragment's fields into the same writer.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Income = Income(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanItem: LoanItem
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanItem.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null fragment throws here, and the exception propagates out through the incomes list
         * read in Report.
         */
        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], IncomeLoanItemFromReader)!!)
      }
    }
  }

  /**
   * An asset message, shaped like Income. Its LoanItem comes from AssetLoanItemFromReader.
   */
  data class Asset(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename, then reads the fragment from the same response object.
       */
      operator fun invoke(reader: ResponseReader): Asset = Asset(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val loanItem: LoanItem
    ) {
      /**
       * Writes only the LoanItem; Asset's marshaller writes __typename before calling this.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanItem.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null fragment fails here too, which fails the whole report read, not just the one
         * asset.
         */
        operator fun invoke(reader: ResponseReader): Fragments =
            Fragments(reader.readFragment(RESPONSE_FIELDS[0], AssetLoanItemFromReader)!!)
      }
    }
  }
}
