/*
 * Message object returned in lists by getMessages; with no SerializedName annotations, Gson
 * matches JSON keys to the field names rid, sid, msg, timeStamp and rname.
 */
package app.data.model;

public class ChatMessage {

    public String rid;
    public String sid;

    public String msg;
    public String timeStamp;
    public String rname;


    public ChatMessage(String rid, String sid, String msg, String timeStamp, String rname) {
        this.rid = rid;
        this.sid = sid;
        this.msg = msg;
        this.timeStamp = timeStamp;
        this.rname = rname;
    }
}
