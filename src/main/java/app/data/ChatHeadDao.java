/*
 * Room DAO for the AllChatsHead table: reads ordered by tt descending, lookup by rId, inserts that
 * replace rows with the same key, single-column updates and a LiveData view of the table.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

import app.data.model.ChatHead;

@Dao
public interface ChatHeadDao {

    /**
     * tt is a String column, so ORDER BY sorts it as text, not as a number or date.
     */
    @Query("Select * from  AllChatsHead ORDER BY tt DESC")
    List<ChatHead> getAllChatHeads();

    @Query("Delete from AllChatsHead where rId=:rId")
    void deleteChatHead(String rId);

    /**
     * REPLACE removes the existing row with the same rId before inserting, so every column is
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChatHead(ChatHead chatHead);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChatHeads(ArrayList<ChatHead> chatMessages);

    @Query("SELECT * from AllChatsHead where rId=:id")
    ChatHead getChatHead(String id);

    @Query("Update AllChatsHead SET iLR=1 where rId=:rId")
    void markAsRead(String rId);

    @Query("Update AllChatsHead SET rP=:smallDP where rId=:rId")
    void updateRoomPhoto(String rId, String smallDP);


    @Query("Select * from  AllChatsHead ORDER BY tt DESC")
    LiveData<List<ChatHead>> observeAllChatHeads();

}
