/*
 * Implements ChatMsgDao over a RoomDatabase. Writes go through one insertion adapter or the shared
 * mT update statement, each inside a transaction. getChatMsgs returns LiveData that re-runs its
 * query whenever the ChatMsgs table changes. The insert adapter binds all six columns in table
 * order, and the read maps each row back into a ChatMessageEntity. The synchronous methods assert
 * that they are not inside a suspending transaction before touching the database.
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

import app.data.model.ChatMessageEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatMsgDaoImpl implements ChatMsgDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ChatMessageEntity> __insertionAdapterOfChatMessageEntity;

  public final SharedSQLiteStatement __preparedStmtOfUpdateLink;

  public ChatMsgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an idx of 0 as NULL and any other idx as given. When idx is an
        // integer primary key, this lets SQLite choose the value.
        return "INSERT OR REPLACE INTO `ChatMsgs` (`idx`,`rID`,`sID`,`mT`,`tt`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        stmt.bindLong(1, value.idx);
        if (value.rID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.rID);
        }
        if (value.sID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sID);
        }
        if (value.mT == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mT);
        }
        if (value.tt == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tt);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and it is read back as true for any nonzero value.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update ChatMsgs SET isRead=? where sID=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLink = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update ChatMsgs SET mT=?  where mT=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chatmsgs where idx=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from ChatMsgs";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChatMessageEntity msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageEntity.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  @Override
  public LiveData<List<ChatMessageEntity>> getChatMsgs(String UID) {
    // tt is written with bindString, so the sort is textual unless the column converts it. For
    // example "9" sorts after "10".
    final String _sql = "Select * from  ChatMsgs where sID=? OR rID=? ORDER BY tt";
    // The SQL has two placeholders, so UID is bound twice: once for sID and once for rID.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null UID makes both comparisons NULL, so the list comes back empty.
    if (UID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, UID);
    }
    _argIndex = 2;
    if (UID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, UID);
    }
    // The false flag runs the query outside a transaction. The Callable runs again each time
    // ChatMsgs is invalidated while the LiveData is observed, and it reuses the same bound
    // statement.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ChatMsgs"}, false, new Callable<List<ChatMessageEntity>>() {
      @Override
      public List<ChatMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "rID");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "mT");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          // The list is presized to the row count so it need not grow while rows are added.
          final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatMessageEntity _item;
            _item = new ChatMessageEntity();
            _item.idx = _cursor.getInt(_cursorIndexOfIdx);
            _item.rID = _cursor.getString(_cursorIndexOfReceiverId);
            _item.sID = _cursor.getString(_cursorIndexOfSenderId);
            _item.mT = _cursor.getString(_cursorIndexOfMessageText);
            _item.tt = _cursor.getString(_cursorIndexOfTimestamp);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _item.isRead = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the Callable is collected and returns the pooled query; until then the statement
      // stays bound to this UID.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void updateLink(String prevLink, String newLink) {
    __db.assertNotSuspendingTransaction();
    // Acquire the statement before binding. Release happens in finally, so the shared statement is
    // free for the next updateLink even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLink.acquire();
    int _argIndex = 1;
    // Parameters bind in SQL order, not signature order: newLink fills SET mT=? and prevLink fills
    // where mT=?.
    if (newLink == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newLink);
    }
    _argIndex = 2;
    // A null prevLink matches no row, because mT=NULL is never true.
    if (prevLink == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, prevLink);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLink.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<ChatMessageEntity> msgs) {
    __db.assertNotSuspendingTransaction();
    // All messages share one transaction. If the third of five inserts throws, endTransaction
    // rolls back the first two as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageEntity.insert(msgs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
