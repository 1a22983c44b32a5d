/*
 * Response listing evaluation entries for the driver (evaluate) and for the platform
 * (evaluatePlatform), each a type and text pair, next to returnCode and memo.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class EvaluationResponse implements NoProguard{

    public String returnCode;

    public String memo;

    public List<EvaluateEntity> evaluate;

    public List<EvaluateEntity> evaluatePlatform;

    public static class EvaluateEntity implements NoProguard{
        public String type;
        public String text;
    }
}
