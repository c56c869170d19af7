/*
 * Implements PersonalDataDao over a RoomDatabase, storing all ten PersonalData columns as strings.
 * The constructor builds an insert adapter and a shared ppu update. insert and updatePpu each run
 * in a transaction, and getNotifOn runs a pooled query directly. getPersonalData returns LiveData
 * that reloads the row whenever PersonalData changes. The synchronous methods first assert that
 * they are outside a suspending transaction.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import app.data.model.PersonalData;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonalDataDaoImpl implements PersonalDataDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PersonalData> __insertionAdapterOfPersonalData;

  public final SharedSQLiteStatement __preparedStmtOfUpdatePpu;

  public PersonalDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonalData = new EntityInsertionAdapter<PersonalData>(__db) {
      @Override
      public String createQuery() {
        // There are ten placeholders in column order. bind below must fill positions 1 to 10 in
        // this same order, so adding a column means changing both.
        return "INSERT OR REPLACE INTO `PersonalData` (`uid`,`eml`,`gen`,`nat`,`ppu`,`st`,`dN`,`sppu`,`age`,`isNotifOn`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonalData value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.eml == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.eml);
        }
        if (value.gen == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.gen);
        }
        if (value.nat == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nat);
        }
        if (value.ppu == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ppu);
        }
        if (value.st == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.st);
        }
        if (value.dN == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.dN);
        }
        if (value.sppu == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.sppu);
        }
        // age is held and written as a string, like every other column here.
        if (value.age == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.age);
        }
        if (value.isNotifOn == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.isNotifOn);
        }
      }
    };
    // Holds one compiled statement that updatePpu acquires and releases on each call.
    this.__preparedStmtOfUpdatePpu = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update PersonalData SET ppu=? where uid=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update PersonalData SET sppu=? where uid=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from PersonalData";
        return _query;
      }
    };
  }

  @Override
  public void updatePpu(String UID, String uri) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePpu.acquire();
    int _argIndex = 1;
    // The SQL puts the new ppu first and the uid second, the reverse of the parameters, so uri
    // binds to 1 and UID to 2.
    if (uri == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uri);
    }
    _argIndex = 2;
    // A null UID matches no row, so the update changes nothing.
    if (UID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, UID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement can be acquired again even after a failed
      // update.
      __preparedStmtOfUpdatePpu.release(_stmt);
    }
  }

  @Override
  public long insert(final PersonalData personalData) {
    __db.assertNotSuspendingTransaction();
    // If insertAndReturnId throws, no success mark is set and the replace is rolled back.
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid of the new row. With REPLACE, a conflicting row is
      // removed first and the new row's rowid is returned.
      long _result = __insertionAdapterOfPersonalData.insertAndReturnId(personalData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<PersonalData> getPersonalData(String UID) {
    final String _sql = "Select * from  PersonalData where uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (UID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, UID);
    }
    // The query binds UID once. The LiveData reruns this Callable after PersonalData changes while
    // it is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PersonalData"}, false, new Callable<PersonalData>() {
      @Override
      public PersonalData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "eml");
          final int _cursorIndexOfGen = CursorUtil.getColumnIndexOrThrow(_cursor, "gen");
          final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "nat");
          final int _cursorIndexOfProfilePicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ppu");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "dN");
          final int _cursorIndexOfSppu = CursorUtil.getColumnIndexOrThrow(_cursor, "sppu");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfIsNotifOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotifOn");
          final PersonalData _result;
          // Only the first row is used; if no row matches the uid, the LiveData emits null.
          if (_cursor.moveToFirst()) {
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpGen;
            _tmpGen = _cursor.getString(_cursorIndexOfGen);
            final String _tmpNationality;
            _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
            final String _tmpProfilePicUrl;
            _tmpProfilePicUrl = _cursor.getString(_cursorIndexOfProfilePicUrl);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSppu;
            _tmpSppu = _cursor.getString(_cursorIndexOfSppu);
            final String _tmpAge;
            _tmpAge = _cursor.getString(_cursorIndexOfAge);
            // The constructor takes fields in a different order from the columns: dN, eml, gen,
            // nat, ppu, st, uid, age, sppu. All of them are strings, so swapping two arguments
            // would silently mix up fields.
            _result = new PersonalData(_tmpDisplayName,_tmpEmail,_tmpGen,_tmpNationality,_tmpProfilePicUrl,_tmpStatus,_tmpUid,_tmpAge,_tmpSppu);
            // isNotifOn is not a constructor argument, so it is set on the result afterwards.
            _result.isNotifOn = _cursor.getString(_cursorIndexOfIsNotifOn);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query when the Callable is collected, because each refresh reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getNotifOn(String UID) {
    final String _sql = "SELECT isNotifOn from PersonalData where uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (UID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, UID);
    }
    // This query runs on the calling thread and returns at once, unlike getPersonalData.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The result is null both when the row exists with a NULL isNotifOn and, through the else
      // branch, when no row has this uid. Callers cannot tell these two cases apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
