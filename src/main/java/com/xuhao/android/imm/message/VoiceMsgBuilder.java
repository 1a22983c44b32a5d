/*
 * Builds a voice message, Message.VOICE with command MSG_R, that carries a duration string and a
 * local file path.
 */
package com.xuhao.android.imm.message;

import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.sdk.Conversation;

public class VoiceMsgBuilder extends AbstractMsgBuilder {
    @Override
    public AbstractMsgBuilder setDuration(String duration) {
        // Forwards to withDuration, which sets the base field through super.setDuration without
        // re-entering this override; setLocalPath works the same way.
        return this.withDuration(duration);
    }

    @Override
    public AbstractMsgBuilder setLocalPath(String localPath) {
        return this.withLocalPath(localPath);
    }

    public VoiceMsgBuilder(Conversation conversation) {
        super(conversation, Command.MSG_R, Message.VOICE);
    }

    public VoiceMsgBuilder withDuration(String duration) {
        return (VoiceMsgBuilder) super.setDuration(duration);
    }

    public VoiceMsgBuilder withLocalPath(String localPath) {
        return (VoiceMsgBuilder) super.setLocalPath(localPath);
    }
}
