/*
 * Gson model of a user object, used in AuthResponse, UserSummary and the getUserById reply. Each
 * field's SerializedName maps a JSON key to the Java name, for example "_id" to id, "small_dp" to
 * smallDP and "__v" to v. With the plain Gson that GsonConverterFactory.create() uses in
 * ApiClient, Expose filters nothing. The getters and setters only read and write the public
 * fields.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo {

@SerializedName("nationality")
@Expose
public String nationality;
/**
 * Gson stores a JSON number or boolean in a String field as its text, for example age 25 becomes
 * "25"; the same holds for isNotifOn.
 */
@SerializedName("age")
@Expose
public String age;
@SerializedName("isNotifOn")
@Expose
public String isNotifOn;
@SerializedName("status")
@Expose
public String status;
@SerializedName("small_dp")
@Expose
public String smallDP;
@SerializedName("_id")
@Expose
public String id;
@SerializedName("gender")
@Expose
public String gender;
@SerializedName("createdAt")
@Expose
public String createdAt;
@SerializedName("lastSeen")
@Expose
public String lastSeen;
@SerializedName("username")
@Expose
public String username;
@SerializedName("updatedAt")
@Expose
public String updatedAt;

/**
 * Elements are untyped: Gson fills them with maps, lists, strings, doubles or booleans as the JSON
 * dictates, so an object arrives as a map and 3 as 3.0. It stays null when the key is absent.
 */
@SerializedName("messages")
@Expose
public List<Object> messages = null;

/**
 * An Integer rather than int, so a missing "__v" key leaves null instead of 0.
 */
@SerializedName("__v")
@Expose
public Integer v;

public String getAge() {
return age;
}

public String getCreatedAt() {
return createdAt;
}

public String getGender() {
return gender;
}

public String getId() {
return id;
}

public String getIsNotifOn() {
return isNotifOn;
}

public String getLastSeen() {
return lastSeen;
}

public List<Object> getMessages() {
return messages;
}

public String getNationality() {
return nationality;
}

public String getSmallDP() {
return smallDP;
}

public String getStatus() {
return status;
}

public String getUpdatedAt() {
return updatedAt;
}

public String getUsername() {
return username;
}

public Integer getV() {
return v;
}

public void setAge(String age) {
this.age = age;
}

public void setCreatedAt(String createdAt) {
this.createdAt = createdAt;
}

public void setGender(String gender) {
this.gender = gender;
}

public void setId(String id) {
this.id = id;
}

public void setIsNotifOn(String isNotifOn) {
this.isNotifOn = isNotifOn;
}

public void setLastSeen(String lastSeen) {
this.lastSeen = lastSeen;
}

public void setMessages(List<Object> messages) {
this.messages = messages;
}

public void setNationality(String nationality) {
this.nationality = nationality;
}

public void setSmallDP(String smallDP) {
this.smallDP = smallDP;
}

public void setStatus(String status) {
this.status = status;
}

public void setUpdatedAt(String updatedAt) {
this.updatedAt = updatedAt;
}

public void setUsername(String username) {
this.username = username;
}

public void setV(Integer v) {
this.v = v;
}

}
