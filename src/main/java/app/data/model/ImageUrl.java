/*
 * Response body holding one url string, returned by uploadImage and getProfilePicture.
 */
package app.data.model;

public class ImageUrl {
    public String url;

    public ImageUrl(String url) {
        this.url = url;
    }
}
