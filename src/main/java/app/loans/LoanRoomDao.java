/*
 * Persists LoanEntity rows in the Room table loans and reads them back, converting each row's
 * loan_data column to and from an AbstractLoan through LoanJsonMapper. Writes (bulk save, single
 * update, and the deletes by guid, by abstract_loan_type or of every row) each run inside one
 * database transaction on the caller's thread, with pooled SharedSQLiteStatement fields acquired
 * per call and released afterwards. Reads come in three shapes: LiveData lists that re-run their
 * query whenever the invalidation tracker reports a change to loans, one synchronous list, and a
 * Maybe of a single row. Every list query drops divider rows and sorts by type_order ascending,
 * then updated_at descending.
 */
package app.loans;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.loan.AbstractLoan;
import app.loan.LoanEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each read looks its columns up by name with getColumnIndexOrThrow, so the SQL and column names
 * here must match the loans table or the read throws.
 */
public final class LoanRoomDao implements ContactsDao {
  /**
   * Database whose transactions, compiled statements and invalidation tracker every method uses.
   */
  private final RoomDatabase db;

  /**
   * Used by saveContacts and updateContact, so a row that conflicts on a unique or primary key is
   * replaced rather than rejected.
   */
  private final EntityInsertionAdapter<LoanEntity> insertOrReplaceAdapter;

  /**
   * Pooled delete for deleteContactsByGuid; acquire and release around each use let calls share
   * one compiled copy.
   */
  private final SharedSQLiteStatement deleteByGuidStatement;

  /**
   * Pooled delete for removeContactById, keyed on abstract_loan_type.
   */
  private final SharedSQLiteStatement deleteByAbstractTypeStatement;

  /**
   * Pooled delete for clearContacts that empties the table.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public LoanRoomDao(RoomDatabase db) {
    this.db = db;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<LoanEntity>(db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 8 used in bind below, so adding or
        // moving a column needs both changed together.
        return "INSERT OR REPLACE INTO `loans` (`page`,`loan_data`,`guid`,`abstract_loan_type`,`type_order`,`is_divider`,`search_terms`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoanEntity value) {
        // page, abstract_loan_type and type_order are bound as longs with no null check, while
        // loan_data, guid, search_terms and updated_at bind SQL NULL when the value is null.
        stmt.bindLong(1, value.getPage());
        final String _tmp;
        // loan_data stores the AbstractLoan as the string LoanJsonMapper produces; a null result
        // is written as NULL and comes back through deserialize(null) on read.
        _tmp = LoanJsonMapper.serialize(value.getAbstractLoan());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        stmt.bindLong(4, value.getAbstractLoanType());
        stmt.bindLong(5, value.getTypeOrder());
        final int _tmp_1;
        // is_divider is stored as 1 or 0; readers turn any non-zero value back into true.
        _tmp_1 = value.isDivider() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getSearchTerms() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSearchTerms());
        }
        // updated_at receives getLastActivity, and the readers put it back into the same
        // constructor slot.
        if (value.getLastActivity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastActivity());
        }
      }
    };
    // Insert-or-ignore adapter; built but never stored.
    new EntityInsertionAdapter<LoanEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `loans` (`page`,`loan_data`,`guid`,`abstract_loan_type`,`type_order`,`is_divider`,`search_terms`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoanEntity value) {
        stmt.bindLong(1, value.getPage());
        final String _tmp;
        _tmp = LoanJsonMapper.serialize(value.getAbstractLoan());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        stmt.bindLong(4, value.getAbstractLoanType());
        stmt.bindLong(5, value.getTypeOrder());
        final int _tmp_1;
        _tmp_1 = value.isDivider() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getSearchTerms() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSearchTerms());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastActivity());
        }
      }
    };
    this.deleteByGuidStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM loans WHERE guid = ?";
        return _query;
      }
    };
    this.deleteByAbstractTypeStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM loans WHERE abstract_loan_type = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM loans";
        return _query;
      }
    };
  }

  /**
   * Returns an immutable empty list of classes.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Inserts the whole batch in one transaction: if any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls every row back, so the batch lands whole or not at all.
   */
  @Override
  public void saveContacts(final List<LoanEntity> loanEntities) {
    // Throws if the current thread is inside a suspending Room transaction, where blocking calls
    // like this one are not allowed.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertOrReplaceAdapter.insert(loanEntities);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void clearContacts() {
    this.db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so the pooled copy is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Deletes every row whose abstract_loan_type is in the list, building the IN clause at run time;
   * for ids [3, 7] the SQL becomes DELETE FROM loans WHERE abstract_loan_type IN (?,?) with 3
   * bound at index 1 and 7 at index 2.
   */
  @Override
  public void removeContactsByIds(final List<Integer> contactsIds) {
    this.db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM loans WHERE abstract_loan_type IN (");
    final int _inputSize = contactsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled on each call because the placeholder count changes with the
    // list size.
    final SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : contactsIds) {
      // A null element binds NULL, which matches no row in an IN list.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Removes every row of one abstract_loan_type, whatever its guid.
   */
  @Override
  public void removeContactById(final int contactsLoanId) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByAbstractTypeStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, contactsLoanId);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteByAbstractTypeStatement.release(_stmt);
    }
  }

  /**
   * Returns a LiveData that runs the query when observed and again whenever the invalidation
   * tracker sees the loans table change, so writes through this DAO reach observers without
   * polling.
   */
  @Override
  public LiveData<List<LoanEntity>> getContactsByLoanId(final int loanId) {
    final String _sql = "SELECT * FROM loans WHERE is_divider = 0 AND abstract_loan_type = ? ORDER BY type_order ASC, updated_at DESC";
    // One argument slot; the bound query is kept for the LiveData's lifetime because every re-run
    // reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, loanId);
    // false runs the query outside a transaction, and loans is the only watched table, so changes
    // to other tables do not trigger a refresh.
    return this.db.getInvalidationTracker().createLiveData(new String[]{"loans"}, false, new Callable<List<LoanEntity>>() {
      @Override
      public List<LoanEntity> call() throws Exception {
        // Runs each time the LiveData refreshes, away from the caller's thread; the cursor is
        // closed in finally after every run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfLoanData = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_data");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAbstractLoanType = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract_loan_type");
          final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "type_order");
          final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "is_divider");
          final int _cursorIndexOfSearchTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "search_terms");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // Presized to the row count; an empty result gives an empty list, never null.
          final List<LoanEntity> _result = new ArrayList<LoanEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LoanEntity _item;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final AbstractLoan _tmpLoanData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLoanData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLoanData);
            }
            // deserialize receives null when loan_data is NULL, so the entity's loan is whatever
            // the mapper returns for null.
            _tmpLoanData = LoanJsonMapper.deserialize(_tmp);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final int _tmpAbstractLoanType;
            _tmpAbstractLoanType = _cursor.getInt(_cursorIndexOfAbstractLoanType);
            final int _tmpTypeOrder;
            _tmpTypeOrder = _cursor.getInt(_cursorIndexOfTypeOrder);
            final boolean _tmpIsDivider;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDivider);
            _tmpIsDivider = _tmp_1 != 0;
            final String _tmpSearchTerms;
            if (_cursor.isNull(_cursorIndexOfSearchTerms)) {
              _tmpSearchTerms = null;
            } else {
              _tmpSearchTerms = _cursor.getString(_cursorIndexOfSearchTerms);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            // Arguments follow the INSERT column order: page, loan_data, guid, abstract_loan_type,
            // type_order, is_divider, search_terms, updated_at.
            _item = new LoanEntity(_tmpPage,_tmpLoanData,_tmpGuid,_tmpAbstractLoanType,_tmpTypeOrder,_tmpIsDivider,_tmpSearchTerms,_tmpLastActivity);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when the callable is garbage-collected, since the LiveData
      // may re-run it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Filters one abstract_loan_type and matches search_terms with LIKE against partnerId exactly as
   * given; no wildcards are added, so a substring match needs a pattern such as %abc% from the
   * caller.
   */
  @Override
  public LiveData<List<LoanEntity>> getContactsByPartnerId(final String partnerId, final int loanId) {
    // Bind order follows the ? order: abstract_loan_type at index 1, the LIKE pattern at index 2.
    final String _sql = "SELECT * FROM loans WHERE is_divider = 0 AND abstract_loan_type = ? AND search_terms LIKE ? ORDER BY type_order ASC, updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, loanId);
    _argIndex = 2;
    // A null pattern binds NULL; LIKE NULL yields NULL in SQL, so the query then returns no rows.
    if (partnerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partnerId);
    }
    return this.db.getInvalidationTracker().createLiveData(new String[]{"loans"}, false, new Callable<List<LoanEntity>>() {
      @Override
      public List<LoanEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfLoanData = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_data");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAbstractLoanType = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract_loan_type");
          final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "type_order");
          final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "is_divider");
          final int _cursorIndexOfSearchTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "search_terms");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<LoanEntity> _result = new ArrayList<LoanEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LoanEntity _item;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final AbstractLoan _tmpLoanData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLoanData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLoanData);
            }
            _tmpLoanData = LoanJsonMapper.deserialize(_tmp);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final int _tmpAbstractLoanType;
            _tmpAbstractLoanType = _cursor.getInt(_cursorIndexOfAbstractLoanType);
            final int _tmpTypeOrder;
            _tmpTypeOrder = _cursor.getInt(_cursorIndexOfTypeOrder);
            final boolean _tmpIsDivider;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDivider);
            _tmpIsDivider = _tmp_1 != 0;
            final String _tmpSearchTerms;
            if (_cursor.isNull(_cursorIndexOfSearchTerms)) {
              _tmpSearchTerms = null;
            } else {
              _tmpSearchTerms = _cursor.getString(_cursorIndexOfSearchTerms);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            _item = new LoanEntity(_tmpPage,_tmpLoanData,_tmpGuid,_tmpAbstractLoanType,_tmpTypeOrder,_tmpIsDivider,_tmpSearchTerms,_tmpLastActivity);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous counterpart of getContactsLiveByIds: queries once on the caller's thread and
   * returns a plain list instead of LiveData.
   */
  @Override
  public List<LoanEntity> getContactsByIds(final List<Integer> contactsIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM loans WHERE abstract_loan_type IN (");
    final int _inputSize = contactsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_divider = 0 ORDER BY type_order ASC, updated_at DESC");
    final String _sql = _stringBuilder.toString();
    // One argument per id; for three ids the SQL holds IN (?,?,?) and indices 1 to 3 are bound.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : contactsIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The query runs right away and blocks, so this must not be called inside a suspending
    // transaction.
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfLoanData = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_data");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfAbstractLoanType = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract_loan_type");
      final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "type_order");
      final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "is_divider");
      final int _cursorIndexOfSearchTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "search_terms");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final List<LoanEntity> _result = new ArrayList<LoanEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoanEntity _item_1;
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        final AbstractLoan _tmpLoanData;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLoanData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLoanData);
        }
        _tmpLoanData = LoanJsonMapper.deserialize(_tmp);
        final String _tmpGuid;
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _tmpGuid = null;
        } else {
          _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        }
        final int _tmpAbstractLoanType;
        _tmpAbstractLoanType = _cursor.getInt(_cursorIndexOfAbstractLoanType);
        final int _tmpTypeOrder;
        _tmpTypeOrder = _cursor.getInt(_cursorIndexOfTypeOrder);
        final boolean _tmpIsDivider;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDivider);
        _tmpIsDivider = _tmp_1 != 0;
        final String _tmpSearchTerms;
        if (_cursor.isNull(_cursorIndexOfSearchTerms)) {
          _tmpSearchTerms = null;
        } else {
          _tmpSearchTerms = _cursor.getString(_cursorIndexOfSearchTerms);
        }
        final String _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
        }
        _item_1 = new LoanEntity(_tmpPage,_tmpLoanData,_tmpGuid,_tmpAbstractLoanType,_tmpTypeOrder,_tmpIsDivider,_tmpSearchTerms,_tmpLastActivity);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used only once here, so it goes back to the pool in finally rather than
      // in a finalize hook.
      _statement.release();
    }
  }

  /**
   * Removes the rows whose guid column equals the argument, across all abstract_loan_type values.
   */
  @Override
  public void deleteContactsByGuid(final String contactsGuid) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByGuidStatement.acquire();
    int _argIndex = 1;
    // A null guid binds NULL, and since NULL = NULL is not true in SQL, that call deletes nothing.
    if (contactsGuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactsGuid);
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.deleteByGuidStatement.release(_stmt);
    }
  }

  /**
   * The guid argument is used as the LIKE pattern on search_terms, combined with the
   * abstract_loan_type IN list; the guid column itself is not consulted.
   */
  @Override
  public LiveData<List<LoanEntity>> getContactsByGuidAndIds(final String guid, final List<Integer> contactsIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM loans WHERE abstract_loan_type IN (");
    final int _inputSize = contactsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_divider = 0 AND (search_terms LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(") ORDER BY type_order ASC, updated_at DESC");
    final String _sql = _stringBuilder.toString();
    // One slot per id plus one for the pattern; for ids [2, 5] the SQL reads IN (?,?) AND
    // is_divider = 0 AND (search_terms LIKE ?) and the pattern goes to index 3.
    final int _argCount = 0 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : contactsIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Places the pattern in the slot right after the last id, which for three ids is 4.
    _argIndex = 1 + _inputSize;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    return this.db.getInvalidationTracker().createLiveData(new String[]{"loans"}, false, new Callable<List<LoanEntity>>() {
      @Override
      public List<LoanEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfLoanData = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_data");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAbstractLoanType = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract_loan_type");
          final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "type_order");
          final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "is_divider");
          final int _cursorIndexOfSearchTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "search_terms");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<LoanEntity> _result = new ArrayList<LoanEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LoanEntity _item_1;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final AbstractLoan _tmpLoanData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLoanData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLoanData);
            }
            _tmpLoanData = LoanJsonMapper.deserialize(_tmp);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final int _tmpAbstractLoanType;
            _tmpAbstractLoanType = _cursor.getInt(_cursorIndexOfAbstractLoanType);
            final int _tmpTypeOrder;
            _tmpTypeOrder = _cursor.getInt(_cursorIndexOfTypeOrder);
            final boolean _tmpIsDivider;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDivider);
            _tmpIsDivider = _tmp_1 != 0;
            final String _tmpSearchTerms;
            if (_cursor.isNull(_cursorIndexOfSearchTerms)) {
              _tmpSearchTerms = null;
            } else {
              _tmpSearchTerms = _cursor.getString(_cursorIndexOfSearchTerms);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            _item_1 = new LoanEntity(_tmpPage,_tmpLoanData,_tmpGuid,_tmpAbstractLoanType,_tmpTypeOrder,_tmpIsDivider,_tmpSearchTerms,_tmpLastActivity);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query as getContactsByIds, but wrapped in LiveData that re-runs on every change to loans
   * and keeps the bound statement until finalize.
   */
  @Override
  public LiveData<List<LoanEntity>> getContactsLiveByIds(final List<Integer> contactsIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM loans WHERE abstract_loan_type IN (");
    final int _inputSize = contactsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND is_divider = 0 ORDER BY type_order ASC, updated_at DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : contactsIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return this.db.getInvalidationTracker().createLiveData(new String[]{"loans"}, false, new Callable<List<LoanEntity>>() {
      @Override
      public List<LoanEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfLoanData = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_data");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAbstractLoanType = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract_loan_type");
          final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "type_order");
          final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "is_divider");
          final int _cursorIndexOfSearchTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "search_terms");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<LoanEntity> _result = new ArrayList<LoanEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LoanEntity _item_1;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final AbstractLoan _tmpLoanData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLoanData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLoanData);
            }
            _tmpLoanData = LoanJsonMapper.deserialize(_tmp);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final int _tmpAbstractLoanType;
            _tmpAbstractLoanType = _cursor.getInt(_cursorIndexOfAbstractLoanType);
            final int _tmpTypeOrder;
            _tmpTypeOrder = _cursor.getInt(_cursorIndexOfTypeOrder);
            final boolean _tmpIsDivider;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDivider);
            _tmpIsDivider = _tmp_1 != 0;
            final String _tmpSearchTerms;
            if (_cursor.isNull(_cursorIndexOfSearchTerms)) {
              _tmpSearchTerms = null;
            } else {
              _tmpSearchTerms = _cursor.getString(_cursorIndexOfSearchTerms);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            _item_1 = new LoanEntity(_tmpPage,_tmpLoanData,_tmpGuid,_tmpAbstractLoanType,_tmpTypeOrder,_tmpIsDivider,_tmpSearchTerms,_tmpLastActivity);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Writes one entity with INSERT OR REPLACE, inserting it if absent and replacing a conflicting
   * row otherwise; saveContacts takes the same path for a batch.
   */
  @Override
  public void updateContact(final LoanEntity loanEntity) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertOrReplaceAdapter.insert(loanEntity);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Returns a cold Maybe: nothing is queried until subscription, each subscription runs the same
   * bound statement once, and unlike the LiveData methods it does not react to later table
   * changes.
   */
  @Override
  public Maybe<LoanEntity> observeContacts(final String guid, final int abstractType) {
    // This query neither filters dividers nor sorts, so when several rows match, LIMIT 1 keeps
    // whichever row SQLite returns first.
    final String _sql = "SELECT * FROM loans WHERE abstract_loan_type = ? AND guid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, abstractType);
    _argIndex = 2;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    return Maybe.fromCallable(new Callable<LoanEntity>() {
      @Override
      public LoanEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfLoanData = CursorUtil.getColumnIndexOrThrow(_cursor, "loan_data");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAbstractLoanType = CursorUtil.getColumnIndexOrThrow(_cursor, "abstract_loan_type");
          final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "type_order");
          final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "is_divider");
          final int _cursorIndexOfSearchTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "search_terms");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final LoanEntity _result;
          // moveToFirst is false on an empty cursor, which leaves the result null.
          if(_cursor.moveToFirst()) {
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final AbstractLoan _tmpLoanData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLoanData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLoanData);
            }
            _tmpLoanData = LoanJsonMapper.deserialize(_tmp);
            final String _tmpGuid;
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _tmpGuid = null;
            } else {
              _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            }
            final int _tmpAbstractLoanType;
            _tmpAbstractLoanType = _cursor.getInt(_cursorIndexOfAbstractLoanType);
            final int _tmpTypeOrder;
            _tmpTypeOrder = _cursor.getInt(_cursorIndexOfTypeOrder);
            final boolean _tmpIsDivider;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDivider);
            _tmpIsDivider = _tmp_1 != 0;
            final String _tmpSearchTerms;
            if (_cursor.isNull(_cursorIndexOfSearchTerms)) {
              _tmpSearchTerms = null;
            } else {
              _tmpSearchTerms = _cursor.getString(_cursorIndexOfSearchTerms);
            }
            final String _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);
            }
            _result = new LoanEntity(_tmpPage,_tmpLoanData,_tmpGuid,_tmpAbstractLoanType,_tmpTypeOrder,_tmpIsDivider,_tmpSearchTerms,_tmpLastActivity);
          } else {
            // Returning null makes Maybe.fromCallable complete without a value, so subscribers get
            // onComplete instead of onSuccess.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only once the callable, and with it the Maybe holding it, is
      // garbage-collected, since any new subscription reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
