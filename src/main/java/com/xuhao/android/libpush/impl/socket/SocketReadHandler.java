/*
 * Listens for socket reads and acts only on command 5008. Each response body is parsed as JSON
 * twice, once for cmd and once for the payload. The payload's data.body string is decoded with
 * CodecUtil into a SocketPushMessageData, wrapped as a PushInfo on channel 1, stored, broadcast
 * and shown as a notification. The finally block sends a ConfirmRq on the same connection even
 * when processing throws, carrying whatever msgId was read, or an empty one.
 */
package com.xuhao.android.libpush.impl.socket;

import android.content.Context;

import cn.xuhao.android.lib.util.CodecUtil;
import cn.xuhao.android.lib.utils.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xuhao.android.libpush.db.DaoManager;
import com.xuhao.android.libpush.entity.PushInfo;
import com.xuhao.android.libpush.entity.SocketPushMessageData;
import com.xuhao.android.libpush.impl.NotificationHelper;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;

/**
 * 处理Socket推送消息(cmd 5008)：保存、通知，并回执确认
 */
public class SocketReadHandler extends SocketActionAdapter {

    @Override
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
        int readCmd = readCmd(data);
        String msgId = "";
        if (5008 == readCmd) {
            try {
                JsonObject bodyO = parseBody(data);
                if (bodyO != null) {
                    // A missing "data" field throws here and is caught below; the acknowledgement
                    // is still sent.
                    bodyO = bodyO.get("data").getAsJsonObject();
                    JsonElement id = bodyO.get("msgId");
                    if (id != null) {
                        msgId = id.getAsString();
                    }

                    if (bodyO != null) {
                        JsonElement bodyE = bodyO.get("body");
                        String bodyEBase64 = bodyE.getAsString();
                        String jsonStr = CodecUtil.decode(bodyEBase64);

                        Gson gson = new Gson();
                        SocketPushMessageData pushData = gson.fromJson(jsonStr, new TypeToken<SocketPushMessageData>() {
                        }.getType());

                        PushInfo pushInfo = new PushInfo(pushData);
                        pushInfo.setChannel(1);
                        // insertOrReplace lets a repeated message with the same key replace the
                        // stored row instead of raising an error.
                        DaoManager.getInstance(context).getSession().getPushInfoDao().insertOrReplace(pushInfo);

                        NotificationHelper.sendReceiveBroadcast(context, pushInfo);
                        NotificationHelper.showNotification(context, pushInfo);
                    }
                }
            } catch (Exception e) {
                Logger.e("SocketPushRead", e.getMessage());
            } finally {
                ConfirmRq rq = new ConfirmRq(context);
                rq.setMsgId(msgId);
                rq.setCmd(readCmd);
                OkSocket.open(info).send(rq);
            }
        }
    }

    /**
     * Decodes the body bytes with the default charset; an unparseable or non-object body yields an
     * empty JsonObject, so callers get an object rather than an exception.
     */
    protected JsonObject parseBody(OriginalData data) {
        JsonObject bodyO;
        try {
            String bodyStr = new String(data.getBodyBytes());
            bodyO = new JsonParser().parse(bodyStr).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            bodyO = new JsonObject();
        }
        return bodyO;
    }

    /**
     * Returns -1 when cmd is absent or not numeric, since getAsInt throws and the catch keeps the
     * default; such messages are ignored by onSocketReadResponse.
     */
    protected int readCmd(OriginalData data) {
        int cmd = -1;
        try {
            JsonObject bodyO = parseBody(data);
            if (bodyO != null) {
                JsonElement cmdE = bodyO.get("cmd");
                if (cmdE != null) {
                    cmd = cmdE.getAsInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmd;
    }

}
