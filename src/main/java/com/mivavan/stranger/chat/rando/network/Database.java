/*
 * Room database holding the five local tables, shared as one lazily created instance. getInstance
 * is synchronized so that callers racing on first use build it only once. It passes the
 * application context, so the singleton holds no reference to an activity. At version 4 with a
 * destructive fallback, a schema change without a migration wipes all five tables instead of
 * failing.
 */
package com.mivavan.stranger.chat.rando.network;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.model.ChatHead;
import app.data.model.BlockedUser;
import app.data.model.ChatMessageEntity;
import app.data.model.FavouriteUser;
import app.data.model.PersonalData;
import app.data.ChatHeadDao;
import app.data.BlockedUserDao;
import app.data.ChatMsgDao;
import app.data.FavouriteUserDao;
import app.data.PersonalDataDao;

@androidx.room.Database(entities = {PersonalData.class, ChatHead.class,
        ChatMessageEntity.class, BlockedUser.class, FavouriteUser.class}, version = 4, exportSchema = false)
public abstract class Database extends RoomDatabase {
    public static final String DB_NAME = "chat_app_db";
    public static Database instance;

    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            Database.class, DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract PersonalDataDao personalDataDao();

    public abstract ChatHeadDao allChatsHeadDao();

    public abstract ChatMsgDao chatMsgsDao();

    public abstract BlockedUserDao blockedUsersDao();

    public abstract FavouriteUserDao favouriteUsersDao();
}
