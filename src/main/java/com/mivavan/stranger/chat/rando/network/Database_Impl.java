/*
 * Defines the Room database for five tables and connects it to SQLite. createOpenHelper builds an
 * open helper whose delegate creates, drops and validates the version-4 schema.
 * createInvalidationTracker lists the same five tables so Room can notify observers when they
 * change. clearAllTables empties every table in one transaction, then checkpoints and vacuums the
 * file. Each DAO accessor builds its implementation once, passing this database, and caches it in
 * a volatile field shared across threads. The table list is repeated in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a schema
 * change must update all of them together.
 */
package com.mivavan.stranger.chat.rando.network;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.BlockedUserDao;
import app.data.BlockedUserDaoImpl;
import app.data.ChatHeadDao;
import app.data.ChatHeadDaoImpl;
import app.data.ChatMsgDao;
import app.data.ChatMsgDaoImpl;
import app.data.FavouriteUserDao;
import app.data.FavouriteUserDaoImpl;
import app.data.PersonalDataDao;
import app.data.PersonalDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public final class Database_Impl extends Database {
    /**
     * Cached DAO, null until personalDataDao first runs; volatile so the unsynchronized read in
     * the accessor sees a fully constructed object written by another thread.
     */
    public volatile PersonalDataDao _personalDataDao;

    /**
     * Cached by allChatsHeadDao with the same lazy, volatile pattern.
     */
    public volatile ChatHeadDao _allChatsHeadDao;

    /**
     * Cached by chatMsgsDao with the same lazy, volatile pattern.
     */
    public volatile ChatMsgDao _chatMsgsDao;

    /**
     * Cached by blockedUsersDao with the same lazy, volatile pattern.
     */
    public volatile BlockedUserDao _blockedUsersDao;

    /**
     * Cached by favouriteUsersDao with the same lazy, volatile pattern.
     */
    public volatile FavouriteUserDao _favouriteUsersDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 4 goes to the delegate, and RoomOpenHelper compares it with the on-disk
        // version to choose between create, migrate and destructive recreate. The two hash strings
        // after the delegate are the identity hashes it checks against room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only uid is NOT NULL; every other PersonalData column is nullable TEXT,
                // including age and isNotifOn, which matches the false notNull flags expected in
                // onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalData` (`uid` TEXT NOT NULL, `eml` TEXT, `gen` TEXT, `nat` TEXT, `ppu` TEXT, `st` TEXT, `dN` TEXT, `sppu` TEXT, `age` TEXT, `isNotifOn` TEXT, PRIMARY KEY(`uid`))");
                // iLR is the one NOT NULL column besides the rId key, so inserts must always
                // supply it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AllChatsHead` (`rId` TEXT NOT NULL, `iLR` INTEGER NOT NULL, `lM` TEXT, `lSB` TEXT, `rN` TEXT, `rP` TEXT, `tt` TEXT, PRIMARY KEY(`rId`))");
                // idx is AUTOINCREMENT, so SQLite assigns it on insert and does not reuse values
                // from deleted rows; isRead must be supplied because it is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMsgs` (`idx` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rID` TEXT, `sID` TEXT, `mT` TEXT, `tt` TEXT, `isRead` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockedUsers` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FavouriteUsers` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room stores the schema identity hash in this single-row table, and on open it
                // compares the row with the hash given to RoomOpenHelper.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The inserted value must equal the first hash argument passed to RoomOpenHelper
                // below, or opening fails the identity check; INSERT OR REPLACE keeps exactly one
                // row with id 42.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26fc25c813fb33708bb04f23dfa52268')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the five entity tables are dropped; room_master_table stays, and
                // createAllTables later replaces its row.
                _db.execSQL("DROP TABLE IF EXISTS `PersonalData`");
                _db.execSQL("DROP TABLE IF EXISTS `AllChatsHead`");
                _db.execSQL("DROP TABLE IF EXISTS `ChatMsgs`");
                _db.execSQL("DROP TABLE IF EXISTS `BlockedUsers`");
                _db.execSQL("DROP TABLE IF EXISTS `FavouriteUsers`");
                // Builder-registered callbacks learn of the destructive migration only after all
                // tables are gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after the tables exist, so callbacks can seed data.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before internalInitInvalidationTracker, which uses this
                // connection to set up change tracking; the callbacks run last so they receive a
                // ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares each table's live structure, read by TableInfo.read, with the expected
            // columns, foreign keys and indices. It stops at the first mismatch and returns a
            // failure showing both forms, and the helper then refuses to open. The Column
            // arguments are name, type, notNull, primary-key position and default; for example,
            // uid is TEXT, not null, position 1, with no default.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsPersonalData = new HashMap<String, TableInfo.Column>(10);
                _columnsPersonalData.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("eml", new TableInfo.Column("eml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("gen", new TableInfo.Column("gen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("nat", new TableInfo.Column("nat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("ppu", new TableInfo.Column("ppu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("st", new TableInfo.Column("st", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("dN", new TableInfo.Column("dN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("sppu", new TableInfo.Column("sppu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("age", new TableInfo.Column("age", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPersonalData.put("isNotifOn", new TableInfo.Column("isNotifOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPersonalData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPersonalData = new TableInfo("PersonalData", _columnsPersonalData, _foreignKeysPersonalData, _indicesPersonalData);
                final TableInfo _existingPersonalData = TableInfo.read(_db, "PersonalData");
                // For example, a PersonalData table without the isNotifOn column reads back as an
                // unequal TableInfo and produces a failure naming RoomPersonalDataModel.
                if (!_infoPersonalData.equals(_existingPersonalData)) {
                    return new RoomOpenHelper.ValidationResult(false, "PersonalData(com.mivavan.stranger.chat.rando.models.RoomPersonalDataModel).\n"
                            + " Expected:\n" + _infoPersonalData + "\n"
                            + " Found:\n" + _existingPersonalData);
                }
                final HashMap<String, TableInfo.Column> _columnsAllChatsHead = new HashMap<String, TableInfo.Column>(7);
                _columnsAllChatsHead.put("rId", new TableInfo.Column("rId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAllChatsHead.put("iLR", new TableInfo.Column("iLR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAllChatsHead.put("lM", new TableInfo.Column("lM", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAllChatsHead.put("lSB", new TableInfo.Column("lSB", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAllChatsHead.put("rN", new TableInfo.Column("rN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAllChatsHead.put("rP", new TableInfo.Column("rP", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAllChatsHead.put("tt", new TableInfo.Column("tt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAllChatsHead = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAllChatsHead = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAllChatsHead = new TableInfo("AllChatsHead", _columnsAllChatsHead, _foreignKeysAllChatsHead, _indicesAllChatsHead);
                final TableInfo _existingAllChatsHead = TableInfo.read(_db, "AllChatsHead");
                if (!_infoAllChatsHead.equals(_existingAllChatsHead)) {
                    return new RoomOpenHelper.ValidationResult(false, "AllChatsHead(com.mivavan.stranger.chat.rando.models.RoomAllChatsHeadModel).\n"
                            + " Expected:\n" + _infoAllChatsHead + "\n"
                            + " Found:\n" + _existingAllChatsHead);
                }
                final HashMap<String, TableInfo.Column> _columnsChatMsgs = new HashMap<String, TableInfo.Column>(6);
                // idx is the only NOT NULL column besides isRead and is key position 1.
                _columnsChatMsgs.put("idx", new TableInfo.Column("idx", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMsgs.put("rID", new TableInfo.Column("rID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMsgs.put("sID", new TableInfo.Column("sID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMsgs.put("mT", new TableInfo.Column("mT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMsgs.put("tt", new TableInfo.Column("tt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChatMsgs.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMsgs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChatMsgs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoChatMsgs = new TableInfo("ChatMsgs", _columnsChatMsgs, _foreignKeysChatMsgs, _indicesChatMsgs);
                final TableInfo _existingChatMsgs = TableInfo.read(_db, "ChatMsgs");
                if (!_infoChatMsgs.equals(_existingChatMsgs)) {
                    return new RoomOpenHelper.ValidationResult(false, "ChatMsgs(com.mivavan.stranger.chat.rando.models.RoomChatMsgsModel).\n"
                            + " Expected:\n" + _infoChatMsgs + "\n"
                            + " Found:\n" + _existingChatMsgs);
                }
                final HashMap<String, TableInfo.Column> _columnsBlockedUsers = new HashMap<String, TableInfo.Column>(1);
                // A single-column key table: id alone is both the content and the primary key.
                _columnsBlockedUsers.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedUsers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBlockedUsers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBlockedUsers = new TableInfo("BlockedUsers", _columnsBlockedUsers, _foreignKeysBlockedUsers, _indicesBlockedUsers);
                final TableInfo _existingBlockedUsers = TableInfo.read(_db, "BlockedUsers");
                if (!_infoBlockedUsers.equals(_existingBlockedUsers)) {
                    return new RoomOpenHelper.ValidationResult(false, "BlockedUsers(com.mivavan.stranger.chat.rando.models.RoomBlockedUsersModel).\n"
                            + " Expected:\n" + _infoBlockedUsers + "\n"
                            + " Found:\n" + _existingBlockedUsers);
                }
                final HashMap<String, TableInfo.Column> _columnsFavouriteUsers = new HashMap<String, TableInfo.Column>(1);
                _columnsFavouriteUsers.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteUsers = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavouriteUsers = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavouriteUsers = new TableInfo("FavouriteUsers", _columnsFavouriteUsers, _foreignKeysFavouriteUsers, _indicesFavouriteUsers);
                final TableInfo _existingFavouriteUsers = TableInfo.read(_db, "FavouriteUsers");
                if (!_infoFavouriteUsers.equals(_existingFavouriteUsers)) {
                    return new RoomOpenHelper.ValidationResult(false, "FavouriteUsers(com.mivavan.stranger.chat.rando.models.RoomFavouriteUsersModel).\n"
                            + " Expected:\n" + _infoFavouriteUsers + "\n"
                            + " Found:\n" + _existingFavouriteUsers);
                }
                // Reached only when all five tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "26fc25c813fb33708bb04f23dfa52268", "ea1eadcbdcebd88f65cabbaf8ecb6cf0");
        // The factory from the builder configuration creates the real helper using the database
        // name and the callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty; writes to the five
        // named tables notify observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PersonalData","AllChatsHead","ChatMsgs","BlockedUsers","FavouriteUsers");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // because deleting every row blocks.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure partway rolls back and every
            // table keeps its rows.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `PersonalData`");
            _db.execSQL("DELETE FROM `AllChatsHead`");
            _db.execSQL("DELETE FROM `ChatMsgs`");
            _db.execSQL("DELETE FROM `BlockedUsers`");
            _db.execSQL("DELETE FROM `FavouriteUsers`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failure, and the checkpoint and VACUUM that follow
            // run in either case.
            super.endTransaction();
            // A FULL checkpoint moves WAL content into the main file before VACUUM rebuilds it;
            // the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized read serves later calls, and the re-check inside
     * the lock stops two first callers from each building an implementation.
     */
    @Override
    public PersonalDataDao personalDataDao() {
        if (_personalDataDao != null) {
            return _personalDataDao;
        } else {
            synchronized(this) {
                if(_personalDataDao == null) {
                    _personalDataDao = new PersonalDataDaoImpl(this);
                }
                return _personalDataDao;
            }
        }
    }

    /**
     * Same lazy creation as personalDataDao, caching a ChatHeadDaoImpl.
     */
    @Override
    public ChatHeadDao allChatsHeadDao() {
        if (_allChatsHeadDao != null) {
            return _allChatsHeadDao;
        } else {
            synchronized(this) {
                if(_allChatsHeadDao == null) {
                    _allChatsHeadDao = new ChatHeadDaoImpl(this);
                }
                return _allChatsHeadDao;
            }
        }
    }

    /**
     * Same lazy creation as personalDataDao, caching a ChatMsgDaoImpl.
     */
    @Override
    public ChatMsgDao chatMsgsDao() {
        if (_chatMsgsDao != null) {
            return _chatMsgsDao;
        } else {
            synchronized(this) {
                if(_chatMsgsDao == null) {
                    _chatMsgsDao = new ChatMsgDaoImpl(this);
                }
                return _chatMsgsDao;
            }
        }
    }

    /**
     * Same lazy creation as personalDataDao, caching a BlockedUserDaoImpl.
     */
    @Override
    public BlockedUserDao blockedUsersDao() {
        if (_blockedUsersDao != null) {
            return _blockedUsersDao;
        } else {
            synchronized(this) {
                if(_blockedUsersDao == null) {
                    _blockedUsersDao = new BlockedUserDaoImpl(this);
                }
                return _blockedUsersDao;
            }
        }
    }

    /**
     * Same lazy creation as personalDataDao, caching a FavouriteUserDaoImpl.
     */
    @Override
    public FavouriteUserDao favouriteUsersDao() {
        if (_favouriteUsersDao != null) {
            return _favouriteUsersDao;
        } else {
            synchronized(this) {
                if(_favouriteUsersDao == null) {
                    _favouriteUsersDao = new FavouriteUserDaoImpl(this);
                }
                return _favouriteUsersDao;
            }
        }
    }
}
