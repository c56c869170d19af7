/*
 * Implements ChatHeadDao against a RoomDatabase with explicit SQL and binding. The constructor
 * builds one insertion adapter and reusable update and delete statements; each write method binds
 * its arguments by 1-based position, runs the statement inside a transaction and releases it in
 * finally. Reads run a pooled RoomSQLiteQuery through DBUtil and copy each cursor row into a new
 * ChatHead by column name. observeAllChatHeads hands the same read to Room's invalidation tracker,
 * so its LiveData re-queries whenever AllChatsHead is written.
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

import app.data.model.ChatHead;

@SuppressWarnings("unchecked")
public final class ChatHeadDaoImpl implements ChatHeadDao {
    /**
     * Every adapter, statement and query in this class runs against this database, passed in once
     * by the constructor.
     */
    public final RoomDatabase __db;

    /**
     * Shared by insertChatHead and insertChatHeads; it turns each ChatHead into one execution of
     * the INSERT OR REPLACE below.
     */
    public final EntityInsertionAdapter<ChatHead> __insertionAdapterOfChatHead;

    /**
     * A SharedSQLiteStatement compiles its SQL once and hands out the same statement while it is
     * free, so every acquire below is paired with a release in finally.
     */
    public final SharedSQLiteStatement __preparedStmtOfMarkAsRead;

    public final SharedSQLiteStatement __preparedStmtOfUpdateRoomPhoto;

    public final SharedSQLiteStatement __preparedStmtOfDeleteChatHead;

    public ChatHeadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatHead = new EntityInsertionAdapter<ChatHead>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder positions used in bind: 1 rId, 2 iLR, 3
                // lM, 4 lSB, 5 rN, 6 rP, 7 tt. OR REPLACE removes an existing row with the same
                // rId first.
                return "INSERT OR REPLACE INTO `AllChatsHead` (`rId`,`iLR`,`lM`,`lSB`,`rN`,`rP`,`tt`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatHead value) {
                // Each String field is tested for null and bound with bindNull in that case,
                // storing SQL NULL.
                if (value.rId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.rId);
                }

                final int _tmp;
                // iLR is written as an integer, true as 1 and false as 0; the readers below turn
                // any non-zero value back into true.
                _tmp = value.iLR ? 1 : 0;
                stmt.bindLong(2, _tmp);
                if (value.lM == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lM);
                }
                if (value.lSB == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.lSB);
                }
                if (value.rN == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.rN);
                }
                if (value.rP == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.rP);
                }
                if (value.tt == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.tt);
                }
            }
        };
        this.__preparedStmtOfMarkAsRead = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The 1 is part of the SQL, not a parameter, so this statement can only set iLR to
                // true.
                final String _query = "Update AllChatsHead SET iLR=1 where rId=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateRoomPhoto = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Update AllChatsHead SET rP=? where rId=?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from AllChatsHead";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteChatHead = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete from AllChatsHead where rId=?";
                return _query;
            }
        };
    }

    @Override
    public List<ChatHead> getAllChatHeads() {
        final String _sql = "Select * from  AllChatsHead ORDER BY tt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws when called while a suspending transaction is active; this method only works as a
        // blocking call.
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory and null passes no cancellation signal, so
        // rows are read from the live cursor until it is closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop, so the mapping does not depend
            // on SELECT * column order; a missing column throws here.
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "iLR");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lM");
            final int _cursorIndexOfLastSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lSB");
            final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "rN");
            final int _cursorIndexOfRoomPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "rP");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
            // getCount sizes the list; an empty table gives an empty list, never null.
            final List<ChatHead> _result = new ArrayList<ChatHead>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChatHead _item;
                _item = new ChatHead();
                _item.rId = _cursor.getString(_cursorIndexOfRoomId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                // Example: a stored 1 or 2 yields true, 0 yields false.
                _item.iLR = _tmp != 0;
                _item.lM = _cursor.getString(_cursorIndexOfLastMessage);
                _item.lSB = _cursor.getString(_cursorIndexOfLastSenderName);
                _item.rN = _cursor.getString(_cursorIndexOfRoomName);
                _item.rP = _cursor.getString(_cursorIndexOfRoomPhoto);
                _item.tt = _cursor.getString(_cursorIndexOfTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws; release returns the RoomSQLiteQuery to Room's
            // shared pool, so it must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertChatHead(ChatHead chatHead) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if insert returns normally; otherwise
        // endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfChatHead.insert(chatHead);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertChatHeads(ArrayList<ChatHead> chatMessages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction covers the whole list: if any row fails, none of the list is kept;
            // an empty list commits nothing.
            __insertionAdapterOfChatHead.insert(chatMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markAsRead(String rId) {
        __db.assertNotSuspendingTransaction();
        // Arguments must be bound after acquire and before execution; the release in finally hands
        // the statement back for the next call even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsRead.acquire();
        int _argIndex = 1;
        // A null rId binds NULL, and rId=NULL is never true in SQL, so no row changes.
        if (rId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, rId);
        }
        __db.beginTransaction();
        try {
            // The changed-row count is not returned, so an rId with no row passes without notice.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkAsRead.release(_stmt);
        }
    }

    @Override
    public void updateRoomPhoto(String rId, String smallDP) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRoomPhoto.acquire();
        // Placeholders follow the SQL, not the parameter list: smallDP fills 1 (rP=?) and rId
        // fills 2 (rId=?).
        int _argIndex = 1;
        if (smallDP == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, smallDP);
        }
        _argIndex = 2;
        if (rId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, rId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRoomPhoto.release(_stmt);
        }
    }

    @Override
    public void deleteChatHead(String rId) {
        __db.assertNotSuspendingTransaction();
        // As with the updates, deleting an rId that has no row changes nothing and raises no
        // error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatHead.acquire();
        int _argIndex = 1;
        if (rId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, rId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteChatHead.release(_stmt);
        }
    }

    @Override
    public ChatHead getChatHead(String id) {
        final String _sql = "SELECT * from AllChatsHead where rId=?";
        // The 1 is the number of bind arguments, matching the single placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "iLR");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lM");
            final int _cursorIndexOfLastSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lSB");
            final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "rN");
            final int _cursorIndexOfRoomPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "rP");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
            final ChatHead _result;
            // rId is the primary key, so at most one row matches; no match returns null instead of
            // throwing.
            if(_cursor.moveToFirst()) {
                _result = new ChatHead();
                _result.rId = _cursor.getString(_cursorIndexOfRoomId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _result.iLR = _tmp != 0;
                _result.lM = _cursor.getString(_cursorIndexOfLastMessage);
                _result.lSB = _cursor.getString(_cursorIndexOfLastSenderName);
                _result.rN = _cursor.getString(_cursorIndexOfRoomName);
                _result.rP = _cursor.getString(_cursorIndexOfRoomPhoto);
                _result.tt = _cursor.getString(_cursorIndexOfTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<ChatHead>> observeAllChatHeads() {
        final String _sql = "Select * from  AllChatsHead ORDER BY tt DESC";
        // Acquired once and captured by the callable, so every re-run reuses this query; it is
        // released in finalize, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array lists what to watch: any write to AllChatsHead invalidates the LiveData,
        // and while it has active observers Room runs call again off the main thread; false means
        // the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"AllChatsHead"}, false, new Callable<List<ChatHead>>() {
            @Override
            public List<ChatHead> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "rId");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "iLR");
                    final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lM");
                    final int _cursorIndexOfLastSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "lSB");
                    final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "rN");
                    final int _cursorIndexOfRoomPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "rP");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
                    final List<ChatHead> _result = new ArrayList<ChatHead>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChatHead _item;
                        _item = new ChatHead();
                        _item.rId = _cursor.getString(_cursorIndexOfRoomId);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                        _item.iLR = _tmp != 0;
                        _item.lM = _cursor.getString(_cursorIndexOfLastMessage);
                        _item.lSB = _cursor.getString(_cursorIndexOfLastSenderName);
                        _item.rN = _cursor.getString(_cursorIndexOfRoomName);
                        _item.rP = _cursor.getString(_cursorIndexOfRoomPhoto);
                        _item.tt = _cursor.getString(_cursorIndexOfTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement must survive for later
                    // runs.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
