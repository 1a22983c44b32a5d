package cn.xuhao.android.lib.util;

import cn.xuhao.android.lib.utils.JsonUtils;

/**
 * Messages for failures while handling a server answer.
 */
public class ExceptionUtils {

    /** The cause followed by the body text that failed; see {@link JsonUtils#buildErrorMessage}. */
    public static String buildMessage(String body, Exception e) {
        // A null body or exception is printed as the text "null".
        return JsonUtils.buildErrorMessage(body, e);
    }
}
