package cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview;

/**
 * A view drawn as a bubble whose arrow sits on one side and points away from the body.
 */
public interface BubbleStyle {

    /** The side the arrow sticks out of, and the way it points. None draws no arrow. */
    enum ArrowDirection {
        None, Left, Up, Right, Down
    }

    /**
     * Set this before measuring, since an implementation may change its size for the arrow.
     * BubbleTextView adds padding.
     */
    void setArrowDirection(ArrowDirection direction);

    /**
     * Where the arrow's centre sits along its side, in pixels from the left (for Up/Down) or top
     * (for Left/Right) edge of the view. A negative value centres it.
     */
    void setArrowPosition(float position);
}
