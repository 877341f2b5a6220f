/*
 * Bundles one blog post with its list of comments, as a plain holder with getters and setters. The
 * no-arg constructor leaves both fields null until they are set. The two-argument constructor
 * stores the given references directly, without copying the list.
 */
package com.android.android_superscholar.resultbean;

import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.CommentBean;

import java.util.List;

public class BlogResultBean {
    private BlogBean blog;
    private List<CommentBean> comments;

    public BlogResultBean(){}

    @Override
    public String toString() {
        return "BlogResultBean{" +
                "blog=" + blog +
                ", comments=" + comments +
                '}';
    }

    public BlogBean getBlog() {
        return blog;
    }

    public void setBlog(BlogBean blog) {
        this.blog = blog;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public BlogResultBean(BlogBean blog, List<CommentBean> comments) {
        this.blog = blog;
        this.comments = comments;
    }
}
