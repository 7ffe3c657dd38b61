/*
 * Holds the text fields of one notice. Each field starts as an empty string, so a getter returns
 * that rather than null until its setter is called.
 */
package com.fendador.cablemobile.dial.calllog;

/**
 * One notice from the server, as NoticeActivity binds it.
 */
public class Notice {

    private String title = "";
    private String message = "";
    private String createDate = "";
    /**
     * Also the key under which the notice's read state is stored.
     */
    private String campaignId = "";
    private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * Because read state is keyed on this id, two notices that share an id are marked read or
     * unread together.
     */
    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
