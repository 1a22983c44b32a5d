/*
 * Builds location-sharing messages of type Message.LOCATION, with one nested subclass per command:
 * start, stop and info. Each takes only longitude and latitude, and the typed withLon and withLat
 * go through super.setLon and super.setLat to the base fields. Unlike chat messages, these start
 * with status DEFAULT and flag READ instead of SENDDING and UNREAD.
 */
package com.xuhao.android.imm.message;

import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;
import com.xuhao.android.imm.sdk.Conversation;

public abstract class ShareLocationBuilder extends AbstractMsgBuilder {
    @Override
    public AbstractMsgBuilder setLon(double lon) {
        return this.withLon(lon);
    }

    @Override
    public AbstractMsgBuilder setLat(double lat) {
        return this.withLat(lat);
    }

    public ShareLocationBuilder(Conversation conversation, int command) {
        super(conversation, command, Message.LOCATION);
        // This runs after the base constructor has set SENDDING and UNREAD, so these two values
        // replace them.
        setMsgStatus(MessageStatus.DEFAULT)
                .setMsgRead(Reader.READ);
    }

    public ShareLocationBuilder withLon(double lon) {
        return (ShareLocationBuilder) super.setLon(lon);
    }

    public ShareLocationBuilder withLat(double lat) {
        return (ShareLocationBuilder) super.setLat(lat);
    }

    /**
     * Fixes the command to SHARE_LOCATION_START, 4001; the stop and info builders below differ
     * only in their command, 4002 and 4003.
     */
    public static class ShareLocationStartBuilder extends ShareLocationBuilder {
        @Override
        public AbstractMsgBuilder setLon(double lon) {
            // Forwards to ShareLocationBuilder.withLon, which calls AbstractMsgBuilder.setLon, so
            // it does not loop back into this override.
            return super.withLon(lon);
        }

        @Override
        public AbstractMsgBuilder setLat(double lat) {
            return super.withLat(lat);
        }

        public ShareLocationStartBuilder(Conversation conversation) {
            super(conversation, Command.SHARE_LOCATION_START);
        }
    }

    public static class ShareLocationStopBuilder extends ShareLocationBuilder {
        @Override
        public AbstractMsgBuilder setLon(double lon) {
            return super.withLon(lon);
        }

        @Override
        public AbstractMsgBuilder setLat(double lat) {
            return super.withLat(lat);
        }

        public ShareLocationStopBuilder(Conversation conversation) {
            super(conversation, Command.SHARE_LOCATION_STOP);
        }
    }


    public static class ShareLocationInfoBuilder extends ShareLocationBuilder {
        @Override
        public AbstractMsgBuilder setLon(double lon) {
            return super.withLon(lon);
        }

        @Override
        public AbstractMsgBuilder setLat(double lat) {
            return super.withLat(lat);
        }

        public ShareLocationInfoBuilder(Conversation conversation) {
            super(conversation, Command.SHARE_LOCATION_INFO);
        }
    }

}
