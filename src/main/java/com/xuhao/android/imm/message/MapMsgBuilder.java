/*
 * Builds a map message, Message.MAP sent with command MSG_R, that carries coordinates, a full and
 * a short address and a local file path. Its public withX methods keep the chain typed as
 * MapMsgBuilder. The overridden setX methods make the same fields public by forwarding to them.
 */
package com.xuhao.android.imm.message;

import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.sdk.Conversation;

public class MapMsgBuilder extends AbstractMsgBuilder {
    @Override
    public AbstractMsgBuilder setSAddress(String sAddress) {
        // Calls withSAddress, which calls super.setSAddress, so the base field is set without
        // recursing back into this override.
        return this.withSAddress(sAddress);
    }

    @Override
    public AbstractMsgBuilder setAddress(String address) {
        return this.withAddress(address);
    }

    @Override
    public AbstractMsgBuilder setLocalPath(String localPath) {
        return this.withLocalPath(localPath);
    }

    @Override
    public AbstractMsgBuilder setLon(double lon) {
        return this.withLon(lon);
    }

    @Override
    public AbstractMsgBuilder setLat(double lat) {
        return this.withLat(lat);
    }


    public MapMsgBuilder(Conversation conversation) {
        super(conversation, Command.MSG_R, Message.MAP);
    }

    public MapMsgBuilder withAddress(String address) {
        // The cast holds because this object is a MapMsgBuilder.
        return (MapMsgBuilder) super.setAddress(address);
    }

    public MapMsgBuilder withSAddress(String sAddress) {
        return (MapMsgBuilder) super.setSAddress(sAddress);
    }

    public MapMsgBuilder withLon(double lon) {
        return (MapMsgBuilder) super.setLon(lon);
    }

    public MapMsgBuilder withLat(double lat) {
        return (MapMsgBuilder) super.setLat(lat);
    }

    public MapMsgBuilder withLocalPath(String localPath) {
        return (MapMsgBuilder) super.setLocalPath(localPath);
    }
}
