/*
 * Room entity for table PersonalData, keyed by uid, so saving another object with the same uid
 * targets the same row.
 */
package app.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "PersonalData")
public class PersonalData {

    public String dN;
    public String eml;
    public String gen;
    public String nat;
    public String st;
    public String age;
    public String isNotifOn;

    @NonNull
    @PrimaryKey
    public String uid;
    public String sppu;

    public String ppu;


    /**
     * The only constructor Room may use, since the other is marked Ignore; Room sets isNotifOn
     * through its public field after construction.
     */
    public PersonalData(String dN, String eml, String gen, String nat, String ppu, String st, String uid, String age, String sppu) {
        this.dN = dN;
        this.eml = eml;
        this.gen = gen;
        this.nat = nat;
        this.ppu = ppu;
        this.st = st;
        this.uid = uid;
        this.age = age;
        this.sppu = sppu;
    }

    /**
     * Leaves dN, eml, ppu and sppu null, so a row saved from it stores NULL in those columns.
     */
    @Ignore
    public PersonalData(@NonNull String uid, String gen, String nat, String st, String age,
                        String isNotifOn
    ) {
        this.uid = uid;
        this.gen = gen;
        this.nat = nat;
        this.st = st;
        this.age = age;
        this.isNotifOn = isNotifOn;
    }
}
