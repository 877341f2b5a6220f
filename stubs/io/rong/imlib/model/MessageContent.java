// Stand-in for the RongCloud IM library's io.rong.imlib.model.MessageContent: the body of a
// message, which may carry the sender's user info.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The type name a message of this content carries, e.g. "RC:TxtMsg".
     */
    public abstract String getObjectName();
}
