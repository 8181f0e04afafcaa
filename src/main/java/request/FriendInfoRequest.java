/*
 * Gson request body holding the caller's uid and the friend uids under the JSON keys "uid" and
 * "friendUids". @Keep and the serialized names keep those keys fixed when the code is shrunk.
 */
package request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON body of the friend queries (likes, steps, locations): the caller's uid and the uids of the
 * friends asked about.
 */
@Keep
public class FriendInfoRequest {
    @SerializedName("uid")
    public final String uid;

    @SerializedName("friendUids")
    public final List<String> friendUids;

    public FriendInfoRequest(String uid, List<String> friendUids) {
        this.uid = uid;
        this.friendUids = friendUids;
    }
}
