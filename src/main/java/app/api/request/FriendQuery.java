/*
 * Adds no fields or logic: it passes the user's uid and the friend uids straight to
 * FriendInfoRequest.
 */
package app.api.request;

import java.util.List;

import request.FriendInfoRequest;

/**
 * The friend requests' name for the body of the friend queries, a FriendInfoRequest.
 */
public final class FriendQuery extends FriendInfoRequest {
    public FriendQuery(String uid, List<String> friendUids) {
        super(uid, friendUids);
    }
}
