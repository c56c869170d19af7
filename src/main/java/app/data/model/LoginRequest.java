/*
 * Request body for createUser and login, which Gson sends as username and password fields.
 */
package app.data.model;

public class LoginRequest {
    public String username;
    public String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
