/*
 * Models an evaluation response as a code, a message and a list of entries, each pairing a detail
 * string with a level.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverEvaluationResponse implements NoProguard {

    public String code;
    public String message;
    public List<EvaluateEntity> data;

    public static class EvaluateEntity implements NoProguard {

        public String detail;
        public String level;
    }
}
