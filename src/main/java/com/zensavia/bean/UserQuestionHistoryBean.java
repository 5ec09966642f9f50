/*
 * Holds one submitted support question with its images and replies. Strings default to "" and
 * arrays to empty arrays, so a field is null only if a setter stores null.
 */
package com.zensavia.bean;

/**
 * [类名]：UserQuestionHistoryBean <br/>
 * [功能]：用户提交过的一个问题及客服回复。
 */
public class UserQuestionHistoryBean {
    private String id = "";
    private String createtime = "";//提交时间
    private String type = "";//问题类型 1 游戏，2 充值，3 Bug
    /**
     * Defaults to 0, so a record reads as not replied until it is set to 2.
     */
    private int is_reply;//2 已回复
    private String comment = "";//问题内容
    private String[] imglist = new String[0];//截图地址
    /**
     * Public with only a setter, so readers access the field directly.
     */
    public String[] replylist = new String[0];//客服回复

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String[] getImglist() {
        // Returns the stored array itself, so changes a caller makes show up in the bean.
        return imglist;
    }

    public void setImglist(String[] imglist) {
        this.imglist = imglist;
    }

    public void setReplylist(String[] replylist) {
        this.replylist = replylist;
    }
}
