/*
 * Declares the BlockedUsers table operations: count the rows that match an id, insert or replace
 * one user, and delete rows by id.
 */
package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.BlockedUser;

@Dao
public interface BlockedUserDao {

    @Query("SELECT count(*) from BlockedUsers where id=:id")
    int countById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BlockedUser user);

    @Query("DELETE from BlockedUsers where id=:id")
    void deleteById(String id);

}
