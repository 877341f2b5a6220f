/*
 * Describes one conversation between two users as a serializable object. Each side has an id, head
 * image, nickname and channel id, held in fields suffixed 1 and 2, next to the message list, an
 * update time and an unread counter. The two constructors match except that only one sets id, so
 * id is otherwise 0. Every accessor reads or writes its field directly with no checks. toString
 * prints the message list through the list's own toString, so each ChatMessage contributes its own
 * text.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Chat implements Serializable {

    /**
     * Fixed so that serialized chats stay readable while the fields stay compatible. Changing it
     * makes previously written instances fail to deserialize.
     */
    private static final long serialVersionUID = -3567932418893895080L;
    /**
     * Stays 0 when the no-argument constructor or the constructor without id is used.
     */
    private int    id;
	private int    userId1;
	private String userHeadImage1;
	private String nickname1;
	private String channelId1;
	
	/**
	 * Mirrors the four fields above for the other participant. Nothing in this class orders the
	 * two sides or requires userId2 to differ from userId1.
	 */
	private int    userId2;
	private String userHeadImage2;
	private String nickname2;
	private String channelId2;
	
	/**
	 * Kept as the exact list passed in, since the constructors, getter and setter never copy it.
	 * Adding to the list returned by getContent therefore changes this chat. Serializing a chat
	 * succeeds only if the list and every ChatMessage in it are serializable.
	 */
	private List<ChatMessage> content;
	private Date updateTime;
	/**
	 * A plain int with no link to content. It is not recomputed when messages are added, and it
	 * can hold any value, including negatives.
	 */
	private int unReadCount;
	
	public Chat() {
	}
	
	public Chat(int id, int userId1, String userHeadImage1, String nickname1,
            String channelId1, int userId2, String userHeadImage2,
            String nickname2, String channelId2, List<ChatMessage> content,
            Date updateTime, int unReadCount) {
        super();
        this.id = id;
        this.userId1 = userId1;
        this.userHeadImage1 = userHeadImage1;
        this.nickname1 = nickname1;
        this.channelId1 = channelId1;
        this.userId2 = userId2;
        this.userHeadImage2 = userHeadImage2;
        this.nickname2 = nickname2;
        this.channelId2 = channelId2;
        this.content = content;
        this.updateTime = updateTime;
        this.unReadCount = unReadCount;
    }

    /**
     * Same as the constructor above without id, for a chat that has not been given one yet.
     */
    public Chat(int userId1, String userHeadImage1, String nickname1,
            String channelId1, int userId2, String userHeadImage2,
            String nickname2, String channelId2, List<ChatMessage> content,
            Date updateTime, int unReadCount) {
        super();
        this.userId1 = userId1;
        this.userHeadImage1 = userHeadImage1;
        this.nickname1 = nickname1;
        this.channelId1 = channelId1;
        this.userId2 = userId2;
        this.userHeadImage2 = userHeadImage2;
        this.nickname2 = nickname2;
        this.channelId2 = channelId2;
        this.content = content;
        this.updateTime = updateTime;
        this.unReadCount = unReadCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId1() {
        return userId1;
    }

    public void setUserId1(int userId1) {
        this.userId1 = userId1;
    }

    public String getUserHeadImage1() {
        return userHeadImage1;
    }

    public void setUserHeadImage1(String userHeadImage1) {
        this.userHeadImage1 = userHeadImage1;
    }

    public String getNickname1() {
        return nickname1;
    }

    public void setNickname1(String nickname1) {
        this.nickname1 = nickname1;
    }

    public String getChannelId1() {
        return channelId1;
    }

    public void setChannelId1(String channelId1) {
        this.channelId1 = channelId1;
    }

    public int getUserId2() {
        return userId2;
    }

    public void setUserId2(int userId2) {
        this.userId2 = userId2;
    }

    public String getUserHeadImage2() {
        return userHeadImage2;
    }

    public void setUserHeadImage2(String userHeadImage2) {
        this.userHeadImage2 = userHeadImage2;
    }

    public String getNickname2() {
        return nickname2;
    }

    public void setNickname2(String nickname2) {
        this.nickname2 = nickname2;
    }

    public String getChannelId2() {
        return channelId2;
    }

    public void setChannelId2(String channelId2) {
        this.channelId2 = channelId2;
    }

    public List<ChatMessage> getContent() {
        return content;
    }

    public void setContent(List<ChatMessage> content) {
        this.content = content;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        return "Chat [id=" + id + ", userId1=" + userId1 + ", userHeadImage1="
                + userHeadImage1 + ", nickname1=" + nickname1 + ", channelId1="
                + channelId1 + ", userId2=" + userId2 + ", userHeadImage2="
                + userHeadImage2 + ", nickname2=" + nickname2 + ", channelId2="
                + channelId2 + ", content=" + content + ", updateTime="
                + updateTime + ", unReadCount=" + unReadCount + "]";
    }


}
