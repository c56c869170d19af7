/*
 * Room entity for table AllChatsHead keyed by rId; ChatHeadDaoImpl reads and writes its seven
 * fields by column name and stores iLR as 0 or 1.
 */
package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "AllChatsHead")
public class ChatHead {

    @NonNull
    @PrimaryKey
    public String rId;

    public boolean iLR;


    public String lM;

    public String lSB;

    public String rN;


    public String rP;


    public String tt;

    public ChatHead(boolean iLR, String lM, String lSB, @NonNull String rId,
                    String rN, String rP, String tt) {
        this.iLR = iLR;
        this.lM = lM;
        this.lSB = lSB;
        this.rId = rId;
        this.rN = rN;
        this.rP = rP;
        this.tt = tt;
    }

    /**
     * Leaves iLR false and lSB and rP null, so a row saved from this constructor stores iLR as 0.
     */
    public ChatHead(@NonNull String rId, String lM, String rN, String tt) {
        this.rId = rId;
        this.lM = lM;
        this.rN = rN;
        this.tt = tt;
    }

    public ChatHead() {

    }
}
