/*
 * A LinearLayout with the same two bindData entry points as the manage view, where the object
 * overload forwards to a typed overload whose body is empty.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xuhao.android.imm.http.QuickWordBean;

import java.util.List;

public class QuickWordListView extends LinearLayout {

    public void bindData(Object o) {
        bindData((List) o);
    }

    public QuickWordListView(Context context) {
        this(context, null);
    }

    public QuickWordListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(List<QuickWordBean> data) {

    }
}
