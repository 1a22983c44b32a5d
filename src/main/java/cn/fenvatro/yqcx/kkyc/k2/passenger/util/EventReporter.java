/*
 * Wires views to ad clicks. bindClickEvent sets a listener that first reports the click when an
 * event code is given, then finds the hosting activity and passes the parsed link to
 * WebSchemeRedirect. bindClick does the same without a report. openExternal hands a url to
 * whatever app can view it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.WebSchemeRedirect;

import java.util.Map;

/**
 * Click handling of ad pictures: a tap opens the ad's link (an app link or a web page) and, when an
 * event code is given, reports the click with its parameters.
 */
public class EventReporter {

    public static void bindClick(View view, String url) {
        bindClickEvent(view, url, null, "", null);
    }

    public static void bindClickEvent(View view, final String url, final String eventCode, final String label,
                                      final Map<String, String> params) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report goes out before navigation, even when the url is empty or no activity
                // is found.
                if (!TextUtils.isEmpty(eventCode)) {
                    EventTracker.reportEventWithMap(v.getContext(), eventCode, label, params);
                }
                // A view can hold a wrapped context, so the activity is found by unwrapping it.
                // Without one, the link is not opened.
                Activity activity = findActivity(v.getContext());
                if (activity != null && !TextUtils.isEmpty(url)) {
                    WebSchemeRedirect.handleWebClick(activity, Uri.parse(url), null, true);
                }
            }
        });
    }

    /**
     * Opens the url in the device's browser.
     */
    public static void openExternal(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This flag lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can view the url, nothing opens and the trace is only printed.
            e.printStackTrace();
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down the chain of base contexts until an Activity shows up. An application
        // context, or a chain that ends without an activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
