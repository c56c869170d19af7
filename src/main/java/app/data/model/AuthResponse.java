/*
 * Gson model of the JSON that createUser and login return: a "token" string and a "user" object
 * read as UserInfo.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {

@SerializedName("token")
@Expose
public String token;
@SerializedName("user")
@Expose
public UserInfo user;

public String getToken() {
return token;
}

public void setToken(String token) {
this.token = token;
}

public UserInfo getUser() {
return user;
}

public void setUser(UserInfo user) {
this.user = user;
}

}
