/*
 * Receives MobPush SDK callbacks and writes custom, notification and notification-opened messages
 * to the error log; tag and alias callbacks do nothing.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push;

import android.content.Context;
import android.util.Log;

import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

public class MobPushLogReceiver implements MobPushReceiver {
	/**
	 * The tag uses the MobPushReceiver interface name, not this class's name, so entries are
	 * logged under the interface's name.
	 */
	private static final String TAG = MobPushReceiver.class.getName();
	
	@Override
	public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
		// The message must be non-null, since toString is called on it directly.
		Log.e(TAG, "onCustomMessageReceive " + message.toString());
	}

	@Override
	public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
		Log.e(TAG, "onNotifyMessageReceive " + message.toString());
	}

	@Override
	public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
		Log.e(TAG, "onNotifyMessageOpenedReceive " + message.toString());
	}

	/**
	 * Tag and alias results are ignored, and their int arguments are never read.
	 */
	@Override
	public void onTagsCallback(Context context, String[] strings, int i, int i1) {}

	@Override
	public void onAliasCallback(Context context, String s, int i, int i1) {

	}
}
