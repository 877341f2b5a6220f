/*
 * Holds one blog post as a serializable value object. It carries the author's id, head picture,
 * nickname and school, where and when the post was made, two counters, and the text, image, sound
 * and link content. The two full constructors differ only in whether id is set, so a bean built
 * with the shorter one carries id 0 until setId is called. Every getter and setter reads or writes
 * one field with no checks, so nulls and negative counts pass through unchanged. toString prints
 * all fourteen instance fields.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

public class BlogBean implements Serializable {
    /**
     * Fixed so that serialized forms stay readable while the fields stay compatible. Changing this
     * value makes instances written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5857786168990934325L;
    /**
     * Stays 0 after the no-argument constructor and after the constructor without id, so 0 here
     * means this object has not been given an id.
     */
    private int id;
    private int userId;
    private String headPic;      // 头像地址
    private String nickName;     //昵称
    private String school;       // 就读学校
    private String location;     // 发博文位置
    /**
     * The Date is stored and returned as the same object, never copied, so changing a Date taken
     * from getPostTime also changes this bean.
     */
    private Date postTime;       // 发博文时间
    private int goodClicked;     // 点赞次数
    private int commentCount;    // 回帖总数
    private String contentText;  // 文本信息 
    private String contentImages;// 图像地址
    private String contentSound; // 语音地址
    /**
     * Nothing ties this flag to linkUrl. Either one can be set without the other, and each setter
     * leaves the other field as it was.
     */
    private boolean isLinkable;  // 是否有链接，默认没有
    private String linkUrl;      // 链接地址
    
    
    public BlogBean() {
    }
    
    /**
     * Builds a post that has no id yet, so id stays 0. The argument commentCounts fills the field
     * commentCount.
     */
    public BlogBean(int userId, String headPic, String nickName, String school,
            String location, Date postTime, int goodClicked,
            int commentCounts, String contentText, String contentImages,
            String contentSound, boolean isLinkable, String linkUrl) {
        super();
        this.userId = userId;
        this.headPic = headPic;
        this.nickName = nickName;
        this.school = school;
        this.location = location;
        this.postTime = postTime;
        this.goodClicked = goodClicked;
        this.commentCount = commentCounts;
        this.contentText = contentText;
        this.contentImages = contentImages;
        this.contentSound = contentSound;
        this.isLinkable = isLinkable;
        this.linkUrl = linkUrl;
    }


    /**
     * Same as the constructor above, with id also set, for a post whose id is already known.
     */
    public BlogBean(int id, int userId, String headPic, String nickName,
            String school, String location, Date postTime, int goodClicked,
            int commentCounts, String contentText, String contentImages,
            String contentSound, boolean isLinkable, String linkUrl) {
        super();
        this.id = id;
        this.userId = userId;
        this.headPic = headPic;
        this.nickName = nickName;
        this.school = school;
        this.location = location;
        this.postTime = postTime;
        this.goodClicked = goodClicked;
        this.commentCount = commentCounts;
        this.contentText = contentText;
        this.contentImages = contentImages;
        this.contentSound = contentSound;
        this.isLinkable = isLinkable;
        this.linkUrl = linkUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getPostTime() {
        return postTime;
    }

    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }

    public int getGoodClicked() {
        return goodClicked;
    }

    public void setGoodClicked(int goodClicked) {
        this.goodClicked = goodClicked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCounts) {
        this.commentCount = commentCounts;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentImages() {
        return contentImages;
    }

    public void setContentImages(String contentImages) {
        this.contentImages = contentImages;
    }

    public String getContentSound() {
        return contentSound;
    }

    public void setContentSound(String contentSound) {
        this.contentSound = contentSound;
    }

    /**
     * The boolean accessors follow the is/set pattern, so they are isLinkable and setLinkable
     * rather than getIsLinkable.
     */
    public boolean isLinkable() {
        return isLinkable;
    }

    public void setLinkable(boolean isLinkable) {
        this.isLinkable = isLinkable;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, but commentCount appears under the label
        // commentCounts, so any text matching on this output must use that label. A bean from the
        // no-argument constructor prints id=0, goodClicked=0, isLinkable=false and null for every
        // String and Date field.
        return "BlogBean [id=" + id + ", userId=" + userId + ", headPic="
                + headPic + ", nickName=" + nickName + ", school=" + school
                + ", location=" + location + ", postTime=" + postTime
                + ", goodClicked=" + goodClicked + ", commentCounts="
                + commentCount + ", contentText=" + contentText
                + ", contentImages=" + contentImages + ", contentSound="
                + contentSound + ", isLinkable=" + isLinkable + ", linkUrl="
                + linkUrl + "]";
    }

}
