/*
 * Holds two package-visible view references and has no behavior of its own.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.view.View;

public class SoftInputAdjuster {

    View rootView, contentView;

}
