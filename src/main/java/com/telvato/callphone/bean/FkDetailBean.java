/*
 * Holds the detail of one feedback item as parsed from the server, with the reply in a nested bean
 * of its own.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

/**
 * feedback_detail: "tel", "content", "img_url" (comma list), "reply": {"reply": string} or null
 */
public class FkDetailBean extends BaseBean {

    private String tel;
    private String content;
    /**
     * Kept as one comma-separated string, not split into a list.
     */
    private String img_url;
    /**
     * Null when there is no reply, so check it before calling getReply() on it.
     */
    private ReplyBean reply;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public ReplyBean getReply() {
        return reply;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }

    /**
     * Matches the reply object; its single field has the same name as the outer field that holds
     * it.
     */
    public static class ReplyBean extends BaseBean {

        private String reply;

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
