/*
 * Implements BlockedUserDao against a RoomDatabase. The constructor builds an insert adapter and a
 * shared delete statement once, and they are reused on every call. Each write runs inside its own
 * transaction. countById borrows a pooled query and releases it in finally. Every method first
 * asserts that it is not running inside a suspending transaction.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.BlockedUser;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockedUserDaoImpl implements BlockedUserDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BlockedUser> __insertionAdapterOfBlockedUser;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public BlockedUserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockedUser = new EntityInsertionAdapter<BlockedUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BlockedUsers` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedUser value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from BlockedUsers where id=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from BlockedUsers";
        return _query;
      }
    };
  }

  @Override
  public int countById(final String id) {
    final String _sql = "SELECT count(*) from BlockedUsers where id=?";
    // Borrows a pooled query sized for one argument; it must be handed back through release, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes id=NULL never true in SQL, so countById(null) returns 0.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the 0 fallback covers only an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final BlockedUser user) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockedUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls. Releasing it in finally frees it for the next
    // caller even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

}
