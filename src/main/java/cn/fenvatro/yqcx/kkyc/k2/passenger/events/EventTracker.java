/*
 * Static helpers for analytics events in the order flow. One group maps integer selectors and an
 * org flag to Chinese labels or fixed event code strings, returning an empty string for any value
 * it does not list. The other group sends events: every public report method ends in the
 * four-argument onEventWithMap, which reads the current location and policy, prefixes the event
 * name with the second label when that label is non-empty, and passes everything to
 * OkEvent.onEvent. Callers that give no type send OkEventType.CLICK, and callers that give no map
 * send "{}" as the parameter JSON.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xuhao.android.libevent.sdk.OkEvent;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * 订单取消埋点
     *
     * @param targetContext         the target context
     * @param mSelectedEstimatePose 用车类型
     * @param isOrg                 是否是机构客户
     */
    public static void reportOrderEvent(Context targetContext, int mSelectedEstimatePose, boolean isOrg) {
        // Reports a cancellation with action "2", and the service type becomes the name prefix: a
        // non-org call with pose 1 sends "即时用车->取消订单", while an unlisted pose adds no prefix. Any
        // Exception thrown while building or sending is caught and dropped.
        try {
            EventTracker.reportEventWithLabel(targetContext, EventTracker.getOrderStatusText(isOrg, "2"), EventTracker
                    .getServiceType(mSelectedEstimatePose));
        } catch (Exception e) {
        }
    }

    /**
     * 下单埋点，附带是否添加附件
     *
     * @param targetContext         上下文
     * @param mSelectedEstimatePose 用车类型
     * @param isOrg                 是否是机构客户
     * @param isAttachment          是否添加附件
     */
    public static void reportOrderEventWithAttachment(Context targetContext, int mSelectedEstimatePose, boolean isOrg, boolean isAttachment) {
        try {
            // Action "1" picks the order-placed label, and the attachment flag travels as the JSON
            // parameter, e.g. {"is_attachment":"1"} when isAttachment is true.
            String orderStatusText = EventTracker.getOrderStatusText(isOrg, "1");
            String serviceType = EventTracker.getServiceType(mSelectedEstimatePose);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("is_attachment", isAttachment ? "1" : "0");
            EventTracker.reportEventWithMap(targetContext, orderStatusText, serviceType, stringMap);
        } catch (Exception e) {
        }
    }

    /**
     * 取消订单埋点
     *
     * @param targetContext         the target context
     * @param mSelectedEstimatePose 用车类型
     * @param isOrg                 是否是机构客户
     * @param isCancel              true：日租单取消，false：取消订单
     */
    public static void reportOrderEventWithFlag(Context targetContext,
                                                int mSelectedEstimatePose,
                                                boolean isOrg, boolean isCancel) {
        try {
            // isCancel picks action "4" over "2"; action "4" yields the same label for org and
            // non-org customers, so isOrg only matters when isCancel is false.
            EventTracker.reportEventWithLabel(targetContext, isCancel ? EventTracker.getOrderStatusText(isOrg,
                    "4") : EventTracker.getOrderStatusText(isOrg, "2"),
                    EventTracker.getServiceType(mSelectedEstimatePose));
        } catch (Exception e) {
        }
    }

    /**
     * 获取订单状态文本
     *
     * @param isOrg  是否是机构客户
     * @param action 状态："1"下单，"2"取消订单，"3"完成订单，"4"日租单取消
     * @return the order status text
     */
    private static String getOrderStatusText(boolean isOrg, String action) {
        // Starts empty, so an action outside "1" to "4" returns ""; action must not be null, since
        // a switch on a null String throws NullPointerException.
        String mOrderStatusText = "";
        if (isOrg) {
            switch (action) {
                case "1":
                    mOrderStatusText = "机构下单";
                    break;
                case "2":
                    mOrderStatusText = "机构取消订单";
                    break;
                case "3":
                    mOrderStatusText = "机构完成订单";
                    break;
                case "4":
                    mOrderStatusText = "日租单取消";
                    break;
            }
        } else {
            switch (action) {
                case "1":
                    mOrderStatusText = "下单";
                    break;
                case "2":
                    mOrderStatusText = "取消订单";
                    break;
                case "3":
                    mOrderStatusText = "完成订单";
                    break;
                case "4":
                    mOrderStatusText = "日租单取消";
                    break;
            }
        }
        return mOrderStatusText;
    }

    /**
     * 根据用车类型获取服务类型名称
     *
     * @param selectedEstimateOrder the selected estimate order
     * @return the service type
     */
    public static String getServiceType(int selectedEstimateOrder) {
        // Only the listed values have a label; any other input, such as 4, returns "", so it adds
        // no prefix when used as the event label.
        String action = "";
        switch (selectedEstimateOrder) {
            case 5:
                action = "送机";
                break;
            case 3:
                action = "接机";
                break;
            case 1:
                action = "即时用车";
                break;
            case 2:
                action = "预约用车";
                break;
            case 6:
                action = "日租";
                break;
            case 7:
                action = "半日租";
                break;
            case 10:
                action = "多日接送";
                break;
            case 16:
                action = "港深线";
                break;
            case 15:
                action = "深港线";
                break;
            case 17:
                action = "珠澳线";
                break;
            case 18:
                action = "澳珠线";
                break;
            case 30:
                action = "巴士接机";
                break;
            case 31:
                action = "巴士送机";
                break;
        }
        return action;
    }

    /**
     * 国际专车下单类型
     *
     * @param selectedEstimateOrder the selected estimate order
     * @return the string
     */
    public static String getInternationalServiceType(int selectedEstimateOrder) {
        // Handles only 25, 26 and 27; every other value returns "".
        String action = "";
        switch (selectedEstimateOrder) {
            case 25:
                action = "国际接机";
                break;
            case 26:
                action = "国际送机";
                break;
            case 27:
                action = "国际包车";
                break;
        }
        return action;
    }

    /**
     * 类型35、36对应的155系列事件代码
     *
     * @param isOrg
     * @param selectedEstimateLimit
     * @return
     */
    public static String getOrderCode155(boolean isOrg, int selectedEstimateLimit) {
        // Only selectors 35 and 36 produce a code, and isOrg picks between two fixed strings;
        // getOrderCode156, 157 and 161 below follow the same shape with a different final segment.
        // Any other selector returns "".
        String code = "";
        switch (selectedEstimateLimit) {
            case 35:
                code = isOrg ? "08-12-08-155" : "08-12-09-155";
                break;
            case 36:
                code = isOrg ? "08-13-08-155" : "08-13-09-155";
                break;
        }
        return code;
    }

    public static String getOrderCode156(boolean isOrg, int selectedEstimateLimit) {
        String code = "";
        switch (selectedEstimateLimit) {
            case 35:
                code = isOrg ? "08-12-08-156" : "08-12-09-156";
                break;
            case 36:
                code = isOrg ? "08-13-08-156" : "08-13-09-156";
                break;
        }
        return code;
    }

    public static String getOrderCode157(boolean isOrg, int selectedEstimateLimit) {
        String code = "";
        switch (selectedEstimateLimit) {
            case 35:
                code = isOrg ? "08-12-08-157" : "08-12-09-157";
                break;
            case 36:
                code = isOrg ? "08-13-08-157" : "08-13-09-157";
                break;
        }
        return code;
    }

    public static String getOrderCode161(boolean mIsOrg, int selectedEstimateLimit) {
        String code = "";
        switch (selectedEstimateLimit) {
            case 35:
                code = mIsOrg ? "08-12-08-161" : "08-12-09-161";
                break;
            case 36:
                code = mIsOrg ? "08-13-08-161" : "08-13-09-161";
                break;
        }
        return code;
    }

    /**
     * 按类型和位置获取点击事件代码
     *
     * @param isOrg
     * @param selectedEstimateLimit
     * @param itemPos
     * @return
     */
    public static String getEventCodeByType(boolean isOrg, int selectedEstimateLimit, int itemPos) {
        // Dispatches by selector to the per-type lookup with the same org flag and position;
        // selectors other than 35 and 36 return "" without looking at itemPos.
        String code = "";
        switch (selectedEstimateLimit) {
            case 35:
                code = getOrderCodeType35(isOrg, itemPos);
                break;
            case 36:
                code = getOrderCodeType36(isOrg, itemPos);
                break;
        }
        return code;
    }

    public static String getOrderCodeType35(boolean mIsOrg, int pos) {
        String code = "";
        // Non-org customers have codes only for positions 0 and 1, and org customers for 0 to 2;
        // e.g. (true, 2) gives "08-12-08-167" while (false, 2) gives "".
        if (!mIsOrg) {
            if (pos == 0) {
                code = "08-12-09-169";
            } else if (1 == pos) {
                code = "08-12-09-171";
            }
        } else {
            if (pos == 0) {
                code = "08-12-08-168";
            } else if (1 == pos) {
                code = "08-12-08-170";
            } else if (2 == pos) {
                code = "08-12-08-167";
            }
        }
        return code;
    }

    public static String getOrderCodeType36(boolean mIsOrg, int pos) {
        String code = "";
        // Same position rules as getOrderCodeType35, with its own set of strings.
        if (!mIsOrg) {
            if (pos == 0) {
                code = "08-13-09-169";
            } else if (1 == pos) {
                code = "08-13-09-171";
            }
        } else {
            if (pos == 0) {
                code = "08-13-08-168";
            } else if (1 == pos) {
                code = "08-13-08-170";
            } else if (2 == pos) {
                code = "08-13-08-167";
            }
        }
        return code;
    }

    /**
     * 按类型和范围获取173系列事件代码
     *
     * @param selectLimit
     * @param range
     * @return
     */
    public static String getOrderCode173(int selectLimit, int range) {
        String code = "";
        // Selector 35 or 1 and selector 36 or 2 each pick a code family. Within a family, a range
        // of exactly 40 and a range of 20 to 39 get separate codes, and any other range returns
        // "". For example (2, 25) gives "08-13-06-173" and (1, 45) gives "".
        if (35 == selectLimit || 1 == selectLimit) {
            if (40 == range) {
                code = "08-12-05-173";
            } else if (20 <= range && 40 > range) {
                code = "08-12-06-173";
            }
        } else if (36 == selectLimit || 2 == selectLimit) {
            if (40 == range) {
                code = "08-13-05-173";
            } else if (20 <= range && 40 > range) {
                code = "08-13-06-173";
            }
        }
        return code;
    }

    /**
     * 145系列事件代码
     *
     * @param selectLimit
     * @param range
     * @return
     */
    public static String getOrderCode145(int selectLimit, int range) {
        // Same selector and range rules as getOrderCode173.
        String code = "";
        if (35 == selectLimit || 1 == selectLimit) {
            if (40 == range) {
                code = "08-12-05-145";
            } else if (20 <= range && 40 > range) {
                code = "08-12-06-145";
            }
        } else if (36 == selectLimit || 2 == selectLimit) {
            if (40 == range) {
                code = "08-13-05-145";
            } else if (20 <= range && 40 > range) {
                code = "08-13-06-145";
            }
        }
        return code;
    }

    /**
     * mIsOrg is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
     * here. Otherwise true selects the 143 strings and false the 144 strings, each with the
     * selector and range rules of getOrderCode173.
     */
    public static String getOrderCode143Or144(Boolean mIsOrg, int selectLimit, int range) {
        String code = "";
        if (mIsOrg) {
            if (35 == selectLimit || 1 == selectLimit) {
                if (40 == range) {
                    code = "08-12-05-143";
                } else if (20 <= range && 40 > range) {
                    code = "08-12-06-143";
                }
            } else if (36 == selectLimit || 2 == selectLimit) {
                if (40 == range) {
                    code = "08-13-05-143";
                } else if (20 <= range && 40 > range) {
                    code = "08-13-06-143";
                }
            }
        } else {
            if (35 == selectLimit || 1 == selectLimit) {
                if (40 == range) {
                    code = "08-12-05-144";
                } else if (20 <= range && 40 > range) {
                    code = "08-12-06-144";
                }
            } else if (36 == selectLimit || 2 == selectLimit) {
                if (40 == range) {
                    code = "08-13-05-144";
                } else if (20 <= range && 40 > range) {
                    code = "08-13-06-144";
                }
            }
        }
        return code;
    }

    public static String getOrderCode148Or151(boolean mIsOrg, int selectLimit, int range) {
        String code = "";
        // true selects the 148 strings and false the 151 strings, with the same selector and range
        // rules as getOrderCode173.
        if (mIsOrg) {
            if (35 == selectLimit || 1 == selectLimit) {
                if (40 == range) {
                    code = "08-12-05-148";
                } else if (20 <= range && 40 > range) {
                    code = "08-12-06-148";
                }
            } else if (36 == selectLimit || 2 == selectLimit) {
                if (40 == range) {
                    code = "08-13-05-148";
                } else if (20 <= range && 40 > range) {
                    code = "08-13-06-148";
                }
            }
        } else {
            if (35 == selectLimit || 1 == selectLimit) {
                if (40 == range) {
                    code = "08-12-05-151";
                } else if (20 <= range && 40 > range) {
                    code = "08-12-06-151";
                }
            } else if (36 == selectLimit || 2 == selectLimit) {
                if (40 == range) {
                    code = "08-13-05-151";
                } else if (20 <= range && 40 > range) {
                    code = "08-13-06-151";
                }
            }
        }
        return code;
    }

    /**
     * Same selector and range rules as getOrderCode173, and getOrderCode153 below repeats them
     * with its own strings.
     */
    public static String getOrderCode147(int selectLimit, int range) {
        String code = "";
        if (35 == selectLimit || 1 == selectLimit) {
            if (40 == range) {
                code = "08-12-05-147";
            } else if (20 <= range && 40 > range) {
                code = "08-12-06-147";
            }
        } else if (36 == selectLimit || 2 == selectLimit) {
            if (40 == range) {
                code = "08-13-05-147";
            } else if (20 <= range && 40 > range) {
                code = "08-13-06-147";
            }
        }
        return code;
    }

    public static String getOrderCode153(int selectLimit, int range) {
        String code = "";
        if (35 == selectLimit || 1 == selectLimit) {
            if (40 == range) {
                code = "08-12-05-153";
            } else if (20 <= range && 40 > range) {
                code = "08-12-06-153";
            }
        } else if (36 == selectLimit || 2 == selectLimit) {
            if (40 == range) {
                code = "08-13-05-153";
            } else if (20 <= range && 40 > range) {
                code = "08-13-06-153";
            }
        }
        return code;
    }

    /**
     * Sends the label itself as the event name with no prefix, type CLICK and "{}" as parameters.
     */
    public static void reportClick(Context context, String mEventLabel) {
        clickEvent(mEventLabel);
    }

    /**
     * Sends the code as the event name with no prefix, the given type and "{}" as parameters.
     */
    public static void reportEvent(Context context, String mEventCode, OkEventType clickBus) {
        onEvent(mEventCode, clickBus);
    }

    /**
     * orderStatusText becomes the event name and serviceType its prefix, sent as CLICK with "{}"
     * as parameters.
     */
    public static void reportEventWithLabel(Context context, String orderStatusText, String serviceType) {
        onEventWithLabel(orderStatusText, serviceType);
    }

    public static void reportEventWithMap(Context context, String orderStatusText, String serviceType, Map<String, String> stringMap) {
        // A null map is sent as "{}"; otherwise Gson serializes it to a JSON object string.
        onEventWithMap(orderStatusText, serviceType, stringMap != null ? new Gson().toJson(stringMap) : "{}");
    }

    /**
     * Like reportEventWithMap, but with a caller-chosen event type instead of CLICK.
     */
    public static void reportEventWithMapAndType(Context context, String orderStatusText, String serviceType, Map<String, String> stringMap, OkEventType okEventType) {
        String result = "{}";
        if (null != stringMap) {
            Gson gson = new Gson();
            result = gson.toJson(stringMap);
        }
        onEventWithMap(orderStatusText, serviceType, result, okEventType);
    }

    public static void setEventPhone(String eventPhone) {
        OkEvent.setEventPhone(eventPhone);
    }

    public static void setEventPhoneNumber(String phoneNumber) {
        OkEvent.setEventPhone(phoneNumber);
    }

    /**
     * Passes an empty prefix, so the event name goes out unchanged.
     */
    private static void onEvent(String eventName, OkEventType okEventType) {
        onEventWithType(eventName, "", okEventType);
    }

    /**
     * strObj here is the name prefix, not the parameters; the parameter JSON sent from this path
     * is "{}".
     */
    private static void onEventWithType(String eventName, String strObj, OkEventType okEventType) {
        onEventWithMap(eventName, strObj, "{}", okEventType);
    }

    /**
     * 点击自定义事件
     *
     * @param eventName 事件名称
     * @param strObj    事件名称前缀，为空时不加
     */
    private static void onEventWithLabel(String eventName, String strObj) {
        onEventWithMap(eventName, strObj, "{}");
    }

    /**
     * Fixes the type to CLICK for the three-argument callers.
     */
    private static void onEventWithMap(String eventName, String strObj, String paramObj) {
        onEventWithMap(eventName, strObj, paramObj, OkEventType.CLICK);
    }

    /** 附带当前定位信息上报事件 */
    private static void onEventWithMap(String eventName, String strObj, String paramObj, OkEventType okEventType) {
        // Any Exception during lookup or sending is printed and dropped, so the event is lost but
        // the caller carries on.
        try {
            // Location and policy come from OkLocation's current state at the moment of reporting,
            // not from anything the caller passes.
            OkLocationOptions.LocationPolicy locationPolicy = OkLocation.getCurrentLocationPolicy();
            OkLocationInfo okLocationInfo = OkLocation.getCurrentLocation();
            String city = "";
            double longitude = 0;
            double lat = 0;
            // Without a current location, the event still goes out with city "" and coordinates 0,
            // 0.
            if (null != okLocationInfo) {
                city = okLocationInfo.getCityName();
                longitude = okLocationInfo.getLongitude();
                lat = okLocationInfo.getLatitude();
            }

            // E.g. strObj "送机" and eventName "下单" give "送机->下单"; an empty or null strObj leaves
            // the name unchanged.
            if (!TextUtils.isEmpty(strObj)) {
                eventName = strObj + "->" + eventName;
            }

            // The policy is sent as its enum constant name; a null policy makes name() throw,
            // which the catch below handles, so nothing is sent.
            OkEvent.onEvent(eventName, okEventType, 0, longitude, lat, city, locationPolicy.name(), paramObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clickEvent(String strObj) {
        onEventWithLabel(strObj, "");
    }
}
