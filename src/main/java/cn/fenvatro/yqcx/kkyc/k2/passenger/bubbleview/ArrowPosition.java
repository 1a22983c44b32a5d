/*
 * Holds a raw horizontal and vertical code for a bubble arrow and turns them into a
 * BubbleStyle.ArrowDirection; on either axis only the values 1 and 2 count as set.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview;

public class ArrowPosition {

    private int horizontalDirection = 0;
    private int verticalDirection =0;

    public ArrowPosition(int horizontalDirection,
                         int verticalDirection){
        this.horizontalDirection = horizontalDirection;
        this.verticalDirection = verticalDirection;
    }

    public int getHorizontalDirection() {
        return horizontalDirection;
    }

    public int getVerticalDirection() {
        return verticalDirection;
    }

    /**
     * Any value other than 1 or 2, such as 0 or 3, counts as unset, just like the default 0.
     */
    private boolean isHorizontalDirectionSet() {
        return horizontalDirection == 1
                || horizontalDirection == 2;
    }

    private boolean isVerticalDirectionSet() {
        return verticalDirection == 1
                || verticalDirection == 2;
    }

    /** 水平方向：2 为朝左，1 为朝右；垂直方向：2 为朝上，1 为朝下 */
    public BubbleStyle.ArrowDirection getArrowDirection() {
        // A direction is chosen only when exactly one axis is set: (2, 0) gives Left and (0, 1)
        // gives Down, while (1, 2) with both set or (0, 0) with neither falls through to None.
        if (isHorizontalDirectionSet() && !isVerticalDirectionSet()) {
            if (horizontalDirection == 2)
                return BubbleStyle.ArrowDirection.Left;
            else if (horizontalDirection == 1)
                return BubbleStyle.ArrowDirection.Right;
        } else if (!isHorizontalDirectionSet() && isVerticalDirectionSet()) {
            if (verticalDirection == 2)
                return BubbleStyle.ArrowDirection.Up;
            else if (verticalDirection == 1)
                return BubbleStyle.ArrowDirection.Down;
        }
        return BubbleStyle.ArrowDirection.None;
    }
}
