/*
 * Room access to the LoanEntity table. Reads return LiveData that re-emits when the table changes,
 * a plain list run on the calling thread, or an RxJava Maybe. Writes insert with replacement,
 * update, or delete by id, id list or loan guid. Most list queries sort by role and then paired.
 */
package app.loans

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.loan.LoanEntity
import io.reactivex.Maybe

@Dao
interface ContactsDao {

    @Query("SELECT * FROM" + " " + LoanEntity.TABLE_NAME + " " + "WHERE loanId = :loanId ORDER BY role ASC")
    fun getContactsByLoanId(loanId: Int): LiveData<List<LoanEntity>>

    @Query("SELECT * FROM ${LoanEntity.TABLE_NAME} WHERE loanId = :loanId AND partnerGuid = :partnerGuid")
    fun getContactsByPartnerId(partnerGuid: String, loanId: Int): LiveData<List<LoanEntity>>

    /**
     * Rows whose role is 'auto' are left out, and so is a row with a null role, because != against
     * NULL is never true in SQL.
     */
    @Query("SELECT * FROM" + " " + LoanEntity.TABLE_NAME + " " + "WHERE id IN (:ids) AND role != 'auto' ORDER BY role ASC, paired ASC")
    fun getContactsLiveByIds(ids: List<Int>): LiveData<List<LoanEntity>>

    @Query("SELECT * FROM" + " " + LoanEntity.TABLE_NAME + " " + "WHERE id IN (:ids) ORDER BY role ASC, paired ASC")
    fun getContactsByIds(ids: List<Int>): List<LoanEntity>

    @Query("SELECT * FROM${" "}${LoanEntity.TABLE_NAME} WHERE id IN (:ids) AND loanId = :guid ORDER BY role ASC, paired ASC")
    fun getContactsByGuidAndIds(guid: String, ids: List<Int>): LiveData<List<LoanEntity>>

    @Query("DELETE FROM" + " " + LoanEntity.TABLE_NAME)
    fun clearContacts()

    /**
     * REPLACE deletes any stored row that clashes on a key and inserts the new one, so saving a
     * known contact again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveContacts(contact: List<LoanEntity>)

    @Query("DELETE FROM" + " " + LoanEntity.TABLE_NAME + " " + "WHERE id=:id")
    fun removeContactById(id: Int)

    @Query("DELETE FROM${" "}${LoanEntity.TABLE_NAME}${" "}WHERE id IN (:ids)")
    fun removeContactsByIds(ids: List<Int>)

    @Query("DELETE FROM" + " " + LoanEntity.TABLE_NAME + " " + "WHERE loanId=:guid")
    fun deleteContactsByGuid(guid: String)

    /**
     * SQLite reads "LIMIT :size, 5" as offset then count, so size 10 skips ten rows. The Maybe
     * emits one entity, or completes empty when no row is left.
     */
    @Query("SELECT * FROM" + " " + LoanEntity.TABLE_NAME + " " + "WHERE loanId =:loanId LIMIT :size, 5")
    fun observeContacts(loanId: String, size: Int):Maybe<LoanEntity>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateContact(contact: LoanEntity)
}
