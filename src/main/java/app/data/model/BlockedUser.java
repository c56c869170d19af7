/*
 * Room entity for table BlockedUsers whose only column, id, is the primary key, so each id is
 * stored once.
 */
package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "BlockedUsers")
public class BlockedUser {
    @NonNull
    @PrimaryKey
    public String id;

    public BlockedUser() {

    }

    public BlockedUser(String id) {
        this.id = id;
    }
}
