/*
 * Callback that receives the result of an activity started through ActivityJumper.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
