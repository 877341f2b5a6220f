/*
 * Holds one comment on a blog post as a serializable value. blogId ties it to a post; userId,
 * headPic and nickName describe its author; and the text, image and sound fields hold its content.
 * The reply fields name the user and the earlier comment being answered, and support and unSupport
 * are two separate counters. As with the post bean, one full constructor sets id and the other
 * leaves it 0. Every accessor assigns or returns its field as it is, with no checks.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

public class CommentBean implements Serializable {
    
    /**
     * Fixed so that serialized comments stay readable while the fields stay compatible. Changing
     * it breaks deserialization of instances written earlier.
     */
    private static final long serialVersionUID = 3492364361103581399L;
    
    private int id;
    /**
     * Only an int reference to the post. Nothing here checks that such a post exists or that the
     * value is positive.
     */
    private int blogId;
    private int userId;
    private String headPic;      // 头像地址
    private String nickName;     //昵称
    private String contentText;  // 文本信息 
    private String contnetImages;// 图像地址
    private String contentSounds; //录音地址
    private Date postTime;       // 发表时间
    /**
     * Both reply ids are ints that default to 0 when not passed. This class gives 0 no special
     * meaning, so any reading of 0 as "not a reply" happens outside it.
     */
    private int replyUserId;     // 若在此回复，则是那个用户
    private String replyUserNickname;     // 若在此回复，则是那个用户的昵称
    private int replyCriticismId;// 若是在其id回复，对应id的评论id
    /**
     * support and unSupport are independent counters. Nothing here keeps them nonnegative or
     * changes one when the other moves.
     */
    private int support;
    private int unSupport;


    public CommentBean() {
        super();
    }

    /**
     * Builds a comment without an id, which stays 0. The parameter countentSounds fills the field
     * contentSounds.
     */
    public CommentBean(int blogId, int userId, String headPic, String nickName,
            String contentText, String contnetImages, String countentSounds,
            Date postTime, int replyUserId, String replyUserNickname,
            int replyCriticismId, int support, int unSupport) {
        super();
        this.blogId = blogId;
        this.userId = userId;
        this.headPic = headPic;
        this.nickName = nickName;
        this.contentText = contentText;
        this.contnetImages = contnetImages;
        this.contentSounds = countentSounds;
        this.postTime = postTime;
        this.replyUserId = replyUserId;
        this.replyUserNickname = replyUserNickname;
        this.replyCriticismId = replyCriticismId;
        this.support = support;
        this.unSupport = unSupport;
    }
    
    /**
     * Same as the constructor above, with id also set, for a comment whose id is already known.
     */
    public CommentBean(int id, int blogId, int userId, String headPic,
            String nickName, String contentText, String contnetImages,
            String countentSounds, Date postTime, int replyUserId,
            String replyUserNickname, int replyCriticismId, int support,
            int unSupport) {
        super();
        this.id = id;
        this.blogId = blogId;
        this.userId = userId;
        this.headPic = headPic;
        this.nickName = nickName;
        this.contentText = contentText;
        this.contnetImages = contnetImages;
        this.contentSounds = countentSounds;
        this.postTime = postTime;
        this.replyUserId = replyUserId;
        this.replyUserNickname = replyUserNickname;
        this.replyCriticismId = replyCriticismId;
        this.support = support;
        this.unSupport = unSupport;
    }
    
    
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getUnSupport() {
        return unSupport;
    }

    public void setUnSupport(int unSupport) {
        this.unSupport = unSupport;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getBlogId() {
        return blogId;
    }
    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }
    public String getHeadPic() {
        return headPic;
    }
    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getContentText() {
        return contentText;
    }
    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
    public String getContnetImages() {
        return contnetImages;
    }
    public void setContnetImages(String contnetImages) {
        this.contnetImages = contnetImages;
    }
    public String getContentSounds() {
        return contentSounds;
    }
    /**
     * The parameter countentSounds is stored in contentSounds, the field that getContentSounds
     * returns.
     */
    public void setContentSounds(String countentSounds) {
        this.contentSounds = countentSounds;
    }
    public Date getPostTime() {
        return postTime;
    }
    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }
    public int getReplyUserId() {
        return replyUserId;
    }
    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }
    public String getReplyUserNickname() {
        return replyUserNickname;
    }
    public void setReplyUserNickname(String replyUserNickname) {
        this.replyUserNickname = replyUserNickname;
    }
    public int getReplyCriticismId() {
        return replyCriticismId;
    }
    public void setReplyCriticismId(int replyCriticismId) {
        this.replyCriticismId = replyCriticismId;
    }
    @Override
    public String toString() {
        // Prints the fields in the order shown, but userId is not among them, so this output
        // identifies the author only through headPic and nickName.
        return "CommentBean [id=" + id + ", blogId=" + blogId + ", headPic="
                + headPic + ", nickName=" + nickName + ", contentText="
                + contentText + ", contnetImages=" + contnetImages
                + ", contentSounds=" + contentSounds + ", postTime=" + postTime
                + ", replyUserId=" + replyUserId + ", replyUserNickname="
                + replyUserNickname + ", replyCriticismId=" + replyCriticismId
                + ", support=" + support + ", unSupport=" + unSupport + "]";
    }

}
