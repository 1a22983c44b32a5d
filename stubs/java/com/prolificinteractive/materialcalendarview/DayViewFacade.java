// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), not
// served in that version: what a decorator sets on a day cell (text spans, selection background).
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable selectionDrawable;

    DayViewFacade() {
    }

    /**
     * A span applied to the whole day number.
     */
    public void addSpan(Object span) {
        spans.add(span);
    }

    /**
     * The background of the day while it is selected.
     */
    public void setSelectionDrawable(Drawable drawable) {
        selectionDrawable = drawable;
    }
}
