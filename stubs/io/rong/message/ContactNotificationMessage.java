// Stand-in for the RongCloud IM library's io.rong.message.ContactNotificationMessage: a contact
// (friend request) notice with an operation, the source and target user ids and a text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Holds the four fields in memory only; the library's class also carries an extra string and can
 * be encoded to and decoded from JSON bytes.
 */
public class ContactNotificationMessage extends MessageContent {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;

    private ContactNotificationMessage() {
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId,
                                                    String targetUserId, String message) {
        ContactNotificationMessage notification = new ContactNotificationMessage();
        notification.operation = operation;
        notification.sourceUserId = sourceUserId;
        notification.targetUserId = targetUserId;
        notification.message = message;
        return notification;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getObjectName() {
        return "RC:ContactNtf";
    }
}
