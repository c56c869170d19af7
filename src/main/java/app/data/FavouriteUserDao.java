/*
 * Declares the FavouriteUsers operations: insert or replace one id, a live list of all favourites
 * with the highest rowid first, a count of rows with an id, and deletion by id.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.data.model.FavouriteUser;

@Dao
public interface FavouriteUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavouriteUser user);


    @Query("SELECT * from FavouriteUsers order by rowid desc")
    LiveData<List<FavouriteUser>> getAll();

    @Query("SELECT count(*) from FavouriteUsers where id=:id")
    int countById(String id);

    @Query("DELETE from FavouriteUsers where id=:id")
    void deleteById(String id);

}
