/*
 * Builds a plain text message, Message.TEXT with command MSG_R, whose only extra field is content.
 * That field is set through the typed withContent and through the public setContent override that
 * forwards to it.
 */
package com.xuhao.android.imm.message;

import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.sdk.Conversation;

public class TextMsgBuilder extends AbstractMsgBuilder {
    @Override
    public AbstractMsgBuilder setContent(String content) {
        return this.withContent(content);
    }

    public TextMsgBuilder(Conversation conversation) {
        super(conversation, Command.MSG_R, Message.TEXT);
    }

    public TextMsgBuilder withContent(String content) {
        return (TextMsgBuilder) super.setContent(content);
    }
}
