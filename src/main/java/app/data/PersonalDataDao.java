/*
 * Declares the PersonalData operations keyed by uid: replace a row and get its row id, set the ppu
 * column, observe the whole row as LiveData, and read isNotifOn once.
 */
package app.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.PersonalData;

@Dao
public interface PersonalDataDao {

    @Query("Update PersonalData SET ppu=:uri where uid=:UID")
    void updatePpu(String UID, String uri);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PersonalData personalData);

    @Query("Select * from  PersonalData where uid=:UID")
    LiveData<PersonalData> getPersonalData(String UID);

    @Query("SELECT isNotifOn from PersonalData where uid=:UID")
    String getNotifOn(String UID);

}
