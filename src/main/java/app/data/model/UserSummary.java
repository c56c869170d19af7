/*
 * Gson model for each element of the list getLatestUsers returns; the nested "userId" object is
 * parsed as a full UserInfo, and "_id" and "__v" map to id and v.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSummary {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("userId")
    @Expose
    public UserInfo userId;
    @SerializedName("timeStamp")
    @Expose
    public String timeStamp;
    /**
     * Boolean rather than boolean, so a missing key leaves null, and unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("isOnline")
    @Expose
    public Boolean isOnline;
    @SerializedName("__v")
    @Expose
    public Integer v;

    public String getId() {
        return id;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public UserInfo getUserId() {
        return userId;
    }

    public Integer getV() {
        return v;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(UserInfo userId) {
        this.userId = userId;
    }

    public void setV(Integer v) {
        this.v = v;
    }
}
