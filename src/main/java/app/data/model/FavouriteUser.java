/*
 * Room entity for table FavouriteUsers whose only column, id, is the primary key, so each id is
 * stored once.
 */
package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "FavouriteUsers")
public class FavouriteUser {
    @NonNull
    @PrimaryKey
    public String id;

    public FavouriteUser() {

    }

    public FavouriteUser(String id) {
        this.id = id;
    }
}
