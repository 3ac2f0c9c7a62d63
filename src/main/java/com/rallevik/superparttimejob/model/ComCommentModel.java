/*
 * Read-only comment record: commenter nickname, text, creation date and the name of the work it
 * refers to, all Strings with getters only.
 */
package com.rallevik.superparttimejob.model;

/**
 * 企业评价
 */
public class ComCommentModel {

    private String nickName;
    private String content;
    private String createDate;
    private String workName;

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getWorkName() {
        return workName;
    }
}
