package app;

/**
 * The mark that the URL of an uploaded chat picture carries.
 */
public class MessageConstants {
    public static final String IMAGE_TAG = "/chat-images/";
}
