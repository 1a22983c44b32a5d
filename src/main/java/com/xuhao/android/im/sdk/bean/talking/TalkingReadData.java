package com.xuhao.android.im.sdk.bean.talking;

import com.google.gson.annotations.Expose;

/**
 * Read receipt body (command MSG_N_READ): the reader has read the scene's messages from toUID up
 * to timeStamp.
 */
public class TalkingReadData {
    @Expose
    private String fromUID;
    @Expose
    private String toUID;
    @Expose
    private int identity;
    @Expose
    private String sceneId;
    @Expose
    private String sceneType;
    @Expose
    private long timeStamp;

    public String getSceneId() {
        return sceneId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * build() hands out the one instance the builder holds, so setter calls after build() change
     * the object already returned; use a new Builder for each receipt.
     */
    public static class Builder {
        private final TalkingReadData data = new TalkingReadData();

        public Builder setFromUID(String fromUID) {
            data.fromUID = fromUID;
            return this;
        }

        public Builder setToUID(String toUID) {
            data.toUID = toUID;
            return this;
        }

        public Builder setIdentity(int identity) {
            data.identity = identity;
            return this;
        }

        public Builder setSceneId(String sceneId) {
            data.sceneId = sceneId;
            return this;
        }

        public Builder setSceneType(String sceneType) {
            data.sceneType = sceneType;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            data.timeStamp = timeStamp;
            return this;
        }

        public TalkingReadData build() {
            return data;
        }
    }
}
