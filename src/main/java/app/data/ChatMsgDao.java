package app.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.data.model.ChatMessageEntity;

@Dao
public interface ChatMsgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChatMessageEntity msg);

    /**
     * Matches messages the user sent or received. tt is ordered as text, so timestamps must be
     * written in a form that sorts chronologically.
     */
    @Query("Select * from  ChatMsgs where sID=:UID OR rID=:UID ORDER BY tt")
    LiveData<List<ChatMessageEntity>> getChatMsgs(String UID);

    /**
     * Rewrites every message whose mT equals prevLink exactly; a null prevLink matches nothing.
     */
    @Query("Update ChatMsgs SET mT=:newLink  where mT=:prevLink")
    void updateLink(String prevLink, String newLink);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ChatMessageEntity> msgs);

}
