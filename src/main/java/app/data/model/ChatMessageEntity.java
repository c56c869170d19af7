package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ChatMsgs")
public class ChatMessageEntity {

    @NonNull
    @PrimaryKey(autoGenerate = true)
    public int idx;

    public String rID;
    public String sID;

    public String mT;
    public String tt;

    /**
     * The four-argument constructor sets this false; the no-argument one leaves Java's default,
     * also false.
     */
    public boolean isRead;

    public ChatMessageEntity(String rID, String sID, String mT, String tt) {
        this.rID = rID;
        this.sID = sID;
        this.mT = mT;
        this.tt = tt;
        this.isRead = false;
    }

    public ChatMessageEntity() {

    }
}
