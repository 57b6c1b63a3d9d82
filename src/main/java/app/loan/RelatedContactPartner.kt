/*
 * Models a partner contact tied to a loan as nullable strings plus a linked flag, and lets it
 * travel between Android components as a Parcelable. Instances come from mapper objects for three
 * query result types (SellersAgent, Partner, BuyersAgent), returned by companion getters, or from
 * a JSONObject read through JsonFieldReader. toMap gives the snake_case form that the request
 * converter sends. Equality and hashing look only at id. createFromParcel must read fields in
 * exactly the order writeToParcel writes them, and after construction only subtitle can change,
 * through setSubtitle.
 */
package app.loan

import android.os.Parcel
import android.os.Parcelable
import app.network.RetrofitConverters
import app.util.JsonFieldReader
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import unnamed.PartnersForLoanQuery

/**
 * id, guid and fullName are read-only vals, while the other parameters are plain arguments copied
 * into properties with private setters. isLinked defaults to true, so any caller that omits it
 * gets a linked partner.
 */
class RelatedContactPartner(
    val id: String? = null,
    val guid: String? = null,
    val fullName: String? = null,
    subtitle: String? = null,
    profileImgUrl: String? = null,
    phone: String? = null,
    unformattedPhone: String? = null,
    unformattedOfficePhone: String? = null,
    email: String? = null,
    isLinked: Boolean = true
) : Parcelable {

    var subtitle: String? = subtitle
        private set

    var profileImgUrl: String? = profileImgUrl
        private set

    var phone: String? = phone
        private set

    /**
     * This has no public getter. Only toMap, toString and writeToParcel read it.
     */
    private var unformattedPhone: String? = unformattedPhone

    var unformattedOfficePhone: String? = unformattedOfficePhone
        private set

    var email: String? = email
        private set

    var isLinked: Boolean = isLinked
        private set

    /**
     * This is the text before the first space, so "Ana Maria Lopez" gives "Ana". A null fullName
     * gives "", and so does one that starts with a space.
     */
    val firstName: String
        get() = fullName?.split(" ")?.get(0).orEmpty()

    /**
     * This strips firstName plus one space from the front, so "Ana Maria Lopez" gives "Maria
     * Lopez". A one-word name such as "Ana" has no "Ana " prefix, so lastName is also "Ana", the
     * same as firstName.
     */
    val lastName: String
        get() = fullName?.removePrefix("$firstName ").orEmpty()

    /**
     * This mutates this instance in place and returns it so calls can be chained after a mapper.
     * Because equals and hashCode ignore subtitle, the change does not move the partner within a
     * hash set.
     */
    fun setSubtitle(st: String): RelatedContactPartner {
        this.subtitle = st

        return this
    }

    /**
     * The map leaves out subtitle and isLinked. Its keys match the names FromJsonMapper reads, so
     * a round trip through JSON drops subtitle and brings isLinked back at its default of true.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "id" to id,
            "guid" to guid,
            "full_name" to fullName,
            "phone" to phone,
            "unformatted_phone" to unformattedPhone,
            "unformatted_office_phone" to unformattedOfficePhone,
            "email" to email,
            "profile_img_url" to profileImgUrl
        )
    }

    /**
     * Two partners are equal when their ids match, and that includes two null ids. So partners
     * built from null query objects all compare equal to one another. For any other type,
     * super.equals falls back to identity.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is RelatedContactPartner) {
            other.id == id
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // This stays consistent with equals by hashing only id, and a null id hashes to 0.
        return id?.hashCode() ?: 0
    }

    /**
     * Unlike toMap, this lists every field, subtitle and isLinked included.
     */
    override fun toString(): String {
        return "RelatedContactPartner(id=$id, guid=$guid, fullName=$fullName, subtitle=$subtitle, " +
                "profileImgUrl=$profileImgUrl, phone=$phone, unformattedPhone=$unformattedPhone, " +
                "unformattedOfficePhone=$unformattedOfficePhone, email=$email, isLinked=$isLinked)"
    }

    /**
     * Android looks for the Parcelable creator through the static CREATOR field, which is why the
     * companion object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<RelatedContactPartner> {
        override fun createFromParcel(parcel: Parcel): RelatedContactPartner {
            // Values are read by position into the constructor order from id through email,
            // followed by one int. Any nonzero int becomes isLinked true, so adding or reordering
            // a field here or in writeToParcel without the other shifts every later value.
            return RelatedContactPartner(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RelatedContactPartner?> {
            return arrayOfNulls(size)
        }

        /**
         * Public entry points for turning each partner of the partner operations into a partner.
         * Each accepts null and then returns a partner whose fields are all null.
         */
        fun getSellersAgentMapper(): (PartnersForLoanQuery.SellersAgent?) -> RelatedContactPartner = FromPartnerListDataMapper

        /**
         * Each getter returns one of the private mapper objects below. Within each input type the
         * mappers build identical fields, so for the same input, getSellersAgentMapper,
         * getUpdatedSellersAgentMapper and getUnlinkedSellersAgentMapper give equal partners, and
         * the same holds for the Partner and BuyersAgent getters.
         */
        fun getUpdatedSellersAgentMapper(): (PartnersForLoanQuery.SellersAgent?) -> RelatedContactPartner = FromPartnerSearchDataMapper

        fun getUnlinkedSellersAgentMapper(): (PartnersForLoanQuery.SellersAgent?) -> RelatedContactPartner = FromPartnerLookupDataMapper

        fun getLoanApplicationPartnerMapper(): (PartnersForLoanQuery.Partner?) -> RelatedContactPartner = FromContactListContactMapper

        fun getUpdatedPartnerMapper(): (PartnersForLoanQuery.Partner?) -> RelatedContactPartner = FromPartnerSearchContactMapper

        fun getPartnerMapper(): (PartnersForLoanQuery.Partner?) -> RelatedContactPartner = FromPartnerListContactMapper

        fun getUnlinkedPartnerMapper(): (PartnersForLoanQuery.Partner?) -> RelatedContactPartner = FromPartnerLookupContactMapper

        fun getUpdatedBuyersAgentMapper(): (PartnersForLoanQuery.BuyersAgent?) -> RelatedContactPartner = FromPartnerSearchEntryMapper

        fun getBuyersAgentMapper(): (PartnersForLoanQuery.BuyersAgent?) -> RelatedContactPartner = FromPartnerListEntryMapper

        fun getUnlinkedBuyersAgentMapper(): (PartnersForLoanQuery.BuyersAgent?) -> RelatedContactPartner = FromPartnerLookupEntryMapper

        /**
         * This JSON mapper is what the response converter applies to turn a response body into a
         * partner.
         */
        private val jsonMapper: (JSONObject) -> RelatedContactPartner = FromJsonMapper

        // Converters for reading this type from and writing it to Retrofit bodies
        private val responseConverter: Converter<ResponseBody, RelatedContactPartner> =
            RetrofitConverters.responseConverter(jsonMapper)

        /**
         * This serialises a partner for a request body through ToMapConverter, so the body carries
         * exactly the keys toMap produces.
         */
        private val requestConverter: Converter<*, RequestBody> = RetrofitConverters.requestConverter(ToMapConverter)
    }

    /**
     * This returns 0 because the parcel holds only strings and an int, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must mirror createFromParcel. isLinked is written as 1 or 0 because it is
     * stored as an int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.also { out ->
            out.writeString(id)
            out.writeString(guid)
            out.writeString(fullName)
            out.writeString(subtitle)
            out.writeString(profileImgUrl)
            out.writeString(phone)
            out.writeString(unformattedPhone)
            out.writeString(unformattedOfficePhone)
            out.writeString(email)
            out.writeInt(if (isLinked) 1 else 0)
        }
    }

    /**
     * This wraps toMap in a Function1, the shape RetrofitConverters.requestConverter takes.
     */
    private object ToMapConverter : Function1<RelatedContactPartner, Map<String, Any?>> {
        override fun invoke(partner: RelatedContactPartner): Map<String, Any?> {
            return partner.toMap()
        }
    }

    // The agent mappers mark an agent as linked only when the loan has one
    private object FromPartnerListDataMapper : Function1<PartnersForLoanQuery.SellersAgent?, RelatedContactPartner> {
        override fun invoke(data: PartnersForLoanQuery.SellersAgent?): RelatedContactPartner {
            // fullName comes from the agent's name and the cell phone stands for the unformatted
            // phone (the phone when there is none). A null agent gives isLinked false.
            return RelatedContactPartner(
                data?.id,
                data?.guid,
                data?.name,
                null,
                data?.photo_url,
                data?.phone,
                data?.cell_phone ?: data?.phone,
                data?.office_phone,
                data?.email,
                data != null
            )
        }
    }

    /**
     * This builds the same fields as FromPartnerListDataMapper, including isLinked set to data !=
     * null.
     */
    private object FromPartnerSearchDataMapper : Function1<PartnersForLoanQuery.SellersAgent?, RelatedContactPartner> {
        override fun invoke(data: PartnersForLoanQuery.SellersAgent?): RelatedContactPartner {
            return RelatedContactPartner(
                data?.id,
                data?.guid,
                data?.name,
                null,
                data?.photo_url,
                data?.phone,
                data?.cell_phone ?: data?.phone,
                data?.office_phone,
                data?.email,
                data != null
            )
        }
    }

    /**
     * This has the same mapping as the other sellers' agent mappers. A null agent gives only null
     * strings and isLinked false.
     */
    private object FromPartnerLookupDataMapper : Function1<PartnersForLoanQuery.SellersAgent?, RelatedContactPartner> {
        override fun invoke(data: PartnersForLoanQuery.SellersAgent?): RelatedContactPartner {
            return RelatedContactPartner(
                data?.id,
                data?.guid,
                data?.name,
                null,
                data?.photo_url,
                data?.phone,
                data?.cell_phone ?: data?.phone,
                data?.office_phone,
                data?.email,
                data != null
            )
        }
    }

    private object FromContactListContactMapper : Function1<PartnersForLoanQuery.Partner?, RelatedContactPartner> {
        /**
         * Partner entries are linked by being listed, so isLinked stays at its default of true, even when
         * contact is null. subtitle is always null here; callers set it later with setSubtitle.
         */
        override fun invoke(contact: PartnersForLoanQuery.Partner?): RelatedContactPartner {
            return RelatedContactPartner(
                contact?.id,
                contact?.guid,
                contact?.name,
                null,
                contact?.photo_url,
                contact?.phone,
                contact?.cell_phone ?: contact?.phone,
                contact?.office_phone,
                contact?.email
            )
        }
    }

    /**
     * This is identical to FromContactListContactMapper, so isLinked is true even for a null
     * contact.
     */
    private object FromPartnerSearchContactMapper : Function1<PartnersForLoanQuery.Partner?, RelatedContactPartner> {
        override fun invoke(contact: PartnersForLoanQuery.Partner?): RelatedContactPartner {
            return RelatedContactPartner(
                contact?.id,
                contact?.guid,
                contact?.name,
                null,
                contact?.photo_url,
                contact?.phone,
                contact?.cell_phone ?: contact?.phone,
                contact?.office_phone,
                contact?.email
            )
        }
    }

    /**
     * This has the same mapping as FromContactListContactMapper: no subtitle, cell_phone preferred
     * over phone for unformattedPhone, and isLinked left at true.
     */
    private object FromPartnerListContactMapper : Function1<PartnersForLoanQuery.Partner?, RelatedContactPartner> {
        override fun invoke(contact: PartnersForLoanQuery.Partner?): RelatedContactPartner {
            return RelatedContactPartner(
                contact?.id,
                contact?.guid,
                contact?.name,
                null,
                contact?.photo_url,
                contact?.phone,
                contact?.cell_phone ?: contact?.phone,
                contact?.office_phone,
                contact?.email
            )
        }
    }

    /**
     * This is identical to the other Partner mappers. A partner built from a null contact still
     * reports isLinked true.
     */
    private object FromPartnerLookupContactMapper : Function1<PartnersForLoanQuery.Partner?, RelatedContactPartner> {
        override fun invoke(contact: PartnersForLoanQuery.Partner?): RelatedContactPartner {
            return RelatedContactPartner(
                contact?.id,
                contact?.guid,
                contact?.name,
                null,
                contact?.photo_url,
                contact?.phone,
                contact?.cell_phone ?: contact?.phone,
                contact?.office_phone,
                contact?.email
            )
        }
    }

    private object FromPartnerSearchEntryMapper : Function1<PartnersForLoanQuery.BuyersAgent?, RelatedContactPartner> {
        override fun invoke(entry: PartnersForLoanQuery.BuyersAgent?): RelatedContactPartner {
            // Same layout as the sellers' agent mappers: linked only when the loan has the agent.
            return RelatedContactPartner(
                entry?.id,
                entry?.guid,
                entry?.name,
                null,
                entry?.photo_url,
                entry?.phone,
                entry?.cell_phone ?: entry?.phone,
                entry?.office_phone,
                entry?.email,
                entry != null
            )
        }
    }

    /**
     * This builds the same fields as FromPartnerSearchEntryMapper. For example, an entry with
     * phone set and cell_phone null gets unformattedPhone equal to phone.
     */
    private object FromPartnerListEntryMapper : Function1<PartnersForLoanQuery.BuyersAgent?, RelatedContactPartner> {
        override fun invoke(entry: PartnersForLoanQuery.BuyersAgent?): RelatedContactPartner {
            return RelatedContactPartner(
                entry?.id,
                entry?.guid,
                entry?.name,
                null,
                entry?.photo_url,
                entry?.phone,
                entry?.cell_phone ?: entry?.phone,
                entry?.office_phone,
                entry?.email,
                entry != null
            )
        }
    }

    /**
     * This has the same mapping as the other buyers' agent mappers. A null entry gives null
     * strings and isLinked false.
     */
    private object FromPartnerLookupEntryMapper : Function1<PartnersForLoanQuery.BuyersAgent?, RelatedContactPartner> {
        override fun invoke(entry: PartnersForLoanQuery.BuyersAgent?): RelatedContactPartner {
            return RelatedContactPartner(
                entry?.id,
                entry?.guid,
                entry?.name,
                null,
                entry?.photo_url,
                entry?.phone,
                entry?.cell_phone ?: entry?.phone,
                entry?.office_phone,
                entry?.email,
                entry != null
            )
        }
    }

    private object FromJsonMapper : Function1<JSONObject, RelatedContactPartner> {
        override fun invoke(it: JSONObject): RelatedContactPartner {
            // guid is read with readOptionalString, while every other key uses readString.
            // subtitle is never read and stays null, and isLinked is not passed, so every partner
            // parsed from JSON is linked.
            return RelatedContactPartner(
                JsonFieldReader.readString(it, "id"),
                JsonFieldReader.readOptionalString(it, "guid"),
                JsonFieldReader.readString(it, "full_name"),
                phone = JsonFieldReader.readString(it, "phone"),
                unformattedPhone = JsonFieldReader.readString(it, "unformatted_phone"),
                unformattedOfficePhone = JsonFieldReader.readString(it, "unformatted_office_phone"),
                email = JsonFieldReader.readString(it, "email"),
                profileImgUrl = JsonFieldReader.readString(it, "profile_img_url")
            )
        }
    }
}
