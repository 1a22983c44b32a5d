/*
 * Mutable holder of a row id, a scene id and an unread count.
 */
package com.xuhao.android.im.sdk.bean.talking;

/**
 * Unread count of one scene (order): the greenDAO entity of table TALKING_COUNT_DATA.
 */
public class TalkingCountData {
    private Long id;
    private String sceneId;
    private int unread;

    public TalkingCountData() {
    }

    /**
     * id stays null, so the DAO inserts a new row and writes the SQLite row id back through setId.
     */
    public TalkingCountData(String sceneId, int unread) {
        this.sceneId = sceneId;
        this.unread = unread;
    }

    /**
     * Arguments follow column order; TalkingCountDataDao.readEntity builds entities through this
     * one.
     */
    public TalkingCountData(Long id, String sceneId, int unread) {
        this.id = id;
        this.sceneId = sceneId;
        this.unread = unread;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
