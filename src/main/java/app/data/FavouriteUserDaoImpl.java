/*
 * Implements FavouriteUserDao over a RoomDatabase, with an insert adapter and a shared delete
 * statement created once in the constructor. Writes run in their own transactions. countById runs
 * one pooled query and returns at once. getAll hands back LiveData whose Callable re-queries
 * FavouriteUsers after each change to that table. The synchronous methods assert that they are not
 * inside a suspending transaction.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.model.FavouriteUser;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouriteUserDaoImpl implements FavouriteUserDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FavouriteUser> __insertionAdapterOfFavouriteUser;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FavouriteUserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavouriteUser = new EntityInsertionAdapter<FavouriteUser>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a conflicting row is deleted and a new one is inserted with a new
        // rowid. A re-added favourite can therefore move to the front of getAll.
        return "INSERT OR REPLACE INTO `FavouriteUsers` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteUser value) {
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
        final String _query = "DELETE from FavouriteUsers where id=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from FavouriteUsers";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FavouriteUser user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A thrown insert skips setTransactionSuccessful, so endTransaction discards it.
      __insertionAdapterOfFavouriteUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<FavouriteUser>> getAll() {
    // rowid desc lists the most recently inserted row first. The query takes zero arguments, so
    // nothing is bound.
    final String _sql = "SELECT * from FavouriteUsers order by rowid desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing false runs the query without a transaction. The LiveData re-runs call() whenever
    // FavouriteUsers is invalidated while it has an observer.
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavouriteUsers"}, false, new Callable<List<FavouriteUser>>() {
      @Override
      public List<FavouriteUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // An empty table gives an empty list, not null.
          final List<FavouriteUser> _result = new ArrayList<FavouriteUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavouriteUser _item;
            _item = new FavouriteUser();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when the Callable is collected, because every refresh reuses
      // it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int countById(final String id) {
    final String _sql = "SELECT count(*) from FavouriteUsers where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id=NULL never matches, so the count is 0.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch returns 0 if the cursor has no row.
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
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // Bind after acquire, and release in finally even when the delete throws, so the next call can
    // reuse the shared statement.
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
