/*
 * Turns a template such as "a{bc}d" into colored text. Placeholders lose their delimiters and take
 * the highlight color, other text takes the text color, and a doubled open char prints one literal
 * open char. build first checks that delimiters pair up. A single left-to-right scan then splits
 * the text into a linked chain of text, placeholder and escape nodes, which are applied in order
 * to a copy of the text. Each node finds its start from the output lengths of the nodes before it,
 * so the chain must be applied from head to tail.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Stack;

public class SpanBuilder {

    //默认文字颜色
    private int textColor;
    //默认高亮颜色
    private int highlightColor;
    //定义多个span对象的链
    private Node head;
    //定义当前读取到的位置索引
    private int position;
    //当前读取到的字符（文字和站位符）
    private char currentChar;
    //定义待匹配的对象
    private final CharSequence text;
    //定义最终结果对象
    private CharSequence result;
    //定义占位符规则
    private String separator;

    /**
     * 创建SpanBuilder
     *
     * @param content 需要处理的字符
     * @return SpanBuilder
     */
    public static SpanBuilder create(CharSequence content) {
        return new SpanBuilder(content);
    }

    /**
     * 禁止直接new方式创建
     */
    private SpanBuilder(CharSequence text) {
        // (char) 0 is the end-of-input marker for the whole scanner: empty text starts already at
        // the end, and a NUL character inside the text is also read as the end.
        currentChar = text.length() > 0 ? text.charAt(0) : (char) 0;
        this.text = text;
        result = null;
        //初始化占位符规则
        separator = "{}";
        //默认的文本充字颜色
        this.textColor = 0xFF666666;
        //默认的高亮文字颜色
        this.highlightColor = 0xFFE6454A;
    }

    /**
     * 设置占位符
     * @param separator 规则。一般需要两个
     */
    public SpanBuilder setSeparator(String separator) {
        // Accepts one or two chars: the first opens a placeholder and the last closes it, so a
        // one-char separator such as "*" uses the same char for both. It has no effect once build
        // has cached a result.
        if (TextUtils.isEmpty(separator)) {
            throw new IllegalArgumentException("separator must not be empty!");
        } else if (separator.length() > 2) {
            throw new IllegalArgumentException("separator‘s length must not be more than 3 charactors!");
        }
        this.separator = separator;
        return this;
    }

    /**
     * 设置文字颜色
     */
    public SpanBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * 设置高亮文字颜色
     */
    public SpanBuilder setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    /**
     * 开始解析字符串。创建Span对象，并且组成一个链表
     */
    private void buildNodes() {
        Node node = null;
        // Each createNode links the new node after the previous one and moves the scan forward,
        // returning null at end of input; only the first node is stored as head.
        while ((node = createNode(node)) != null) {
            if (head == null) {
                head = node;
            }
        }
    }

    /**
     * 创建Span对象，并组成链表
     */
    private Node createNode(Node previousNode) {
        // The escape check comes before the placeholder check: "{{" becomes one literal '{',
        // otherwise an open char starts a placeholder read up to the close char. Close chars met
        // in plain text stay as text, but checkSeparators has already rejected any unmatched one.
        if (currentChar == (char) 0) {
            //判断当前字符是否有效
            return null;
        } else if (currentChar == getOpenChar()) {
            //判断当前的字符是否是起始规则的字符
            if (peekNext() == getOpenChar()) {
                //判断是否还有多一个规则，有则视为需要输出的文字、
                return readSeparator(previousNode);
            } else {
                //一般占位符规则有两个。最后一个出现的时候即需要替换
                return readPlaceholder(previousNode);
            }
        } else {
            //普通文字，读到下一个起始占位符为止
            return readText(previousNode);
        }
    }

    private char getOpenChar() {
        return separator.charAt(0);
    }

    private char getCloseChar() {
        // With a one-character separator, open and close are the same char. In checkSeparators
        // a hit then closes a pending open, if there is one.
        return separator.length() == 2 ? separator.charAt(1) : separator.charAt(0);
    }

    /**
     * 开始解析字符串，逻辑见 createNode()
     */
    public CharSequence build() {
        // Repeat calls return the first result without scanning again.
        if (result != null) return result;

        //验证传入的文字的占位符规则是否相符
        if (!checkSeparators()) {
            throw new IllegalStateException("the separators don't match in the pattern!");
        }

        //开始循环
        buildNodes();

        // Nodes edit this copy in place, so it shrinks as delimiters go. For "a{bc}d" the first
        // text node colors [0,1). The placeholder replaces [1,5) with "bc" and colors [1,3). The
        // last text node starts at 1+2=3 and colors [3,4) of "abcd".
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        //收集span
        Node node = head;
        while (node != null) {
            node.apply(spannable);
            node = node.next;
        }

        result = spannable;
        return result;
    }

    //验证占位符规则是否成对出现
    private boolean checkSeparators() {
        if (text == null) {
            return false;
        }

        char openChar = getOpenChar();
        char closeChar = getCloseChar();
        Stack<Character> stack = new Stack<>();
        // Open delimiters go on a stack, and "{{" seen with the stack empty is skipped as an
        // escape. A close char with no open returns false at once: "x}y" fails at the '}', while
        // "a{b" fails at the end with one entry left.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if(ch == openChar) {
                if (stack.isEmpty() && i + 1 < text.length() && text.charAt(i + 1) == openChar) {
                    i++;
                } else if (openChar == closeChar && !stack.isEmpty()) {
                    stack.pop();
                } else {
                    stack.push(ch);
                }
            } else if(ch == closeChar) {
                if (stack.isEmpty() || stack.pop() != openChar) {
                    return false;
                }
            }
        }
        return stack.isEmpty();
    }


    /**
     * 解析占位符，最终返回一个PlaceholderNode对象，该对象会纪录占位符之间的文字内容
     */
    private PlaceholderNode readPlaceholder(Node previousNode) {
        StringBuilder buffer = new StringBuilder();

        //执行此方法时，起始出现的占位符已完成校验。
        // 此时有两种情况，一是起始占位符和结束占位符一致，另外一种是起始占位符和结束占位符不一样。
        advance();
        //取结束占位符
        final char closeChar = getCloseChar();

        // Collects the raw content, open chars included, until the close char or the end of input.
        while (currentChar != closeChar && currentChar != (char) 0) {
            buffer.append(currentChar);
            advance();
        }

        if (currentChar == (char) 0) {
            //操作结束都没有碰到结束占位符。抛出异常
            throw new IllegalArgumentException("Missing closing separator");
        }

        // Steps past the close char so the next createNode begins right after the placeholder.
        advance();
        if (buffer.length() == 0) {
            //占位符之间不允许为空
            throw new IllegalStateException("Disallow empty content between separators,for example {}");
        }

        //获取高亮文字
        final String s = buffer.toString();
        //创建span对象
        return new PlaceholderNode(previousNode, s, highlightColor);
    }

    /**
     * 判断当前的字符不是占位符时使用的方法
     */
    private TextNode readText(Node previousNode) {
        final int start = position;
        // Stops at the next open char or the end; the node keeps only a length, because the
        // characters stay in the spannable copy.
        while (currentChar != getOpenChar() && currentChar != (char) 0) {
            advance();
        }
        //获取文字长度，再获取span对象
        return new TextNode(previousNode, position - start, textColor);
    }

    /**
     * 判断当前字符是否是占位符。如果还有多一个占位符，则视为需要展示的字符（{{）
     */
    private SeparatorNode readSeparator(Node previous) {
        // Consumes both open chars. The node's output length is 1 because apply collapses the pair
        // into one char, and it gets no color span.
        advance();
        advance();
        return new SeparatorNode(previous, getOpenChar());
    }

    /**
     * 获取下一个字符
     */
    private char peekNext() {
        return position < text.length() - 1 ? text.charAt(position + 1) : (char) 0;
    }

    /**
     * 让当前读取的位置+1
     */
    private void advance() {
        position++;
        // Reaching text.length() sets the end marker; position never moves back, so each builder
        // scans only once.
        currentChar = position == text.length() ? 0 : text.charAt(position);
    }

    @Override
    public String toString() {
        return text.toString();
    }

    /**
     * 定义span对象。从TextNode和PlaceholderNode的操作中，发现其最终都是设置前景色。
     */
    private abstract static class Node {
        private final Node previous;
        private Node next;

        protected Node(Node previous) {
            this.previous = previous;
            if (previous != null) {
                previous.next = this;
            }
        }

        abstract void apply(SpannableStringBuilder spannable);

        final int getStart() {
            // The start in the output text is the sum of the output lengths of all earlier nodes,
            // found by walking previous links back to the head, whose start is 0.
            return previous == null ? 0 : previous.getStart() + previous.getLength();
        }

        abstract int getLength();

    }

    /**
     * 这个是被替换到占位符的内容对象
     */
    private static class PlaceholderNode extends Node {
        private int color;
        private final String content;

        PlaceholderNode(Node previous, String content, int color) {
            super(previous);
            this.content = content;
            this.color = color;
        }

        @Override
        //进行占位符替换，并且设置高亮颜色
        void apply(SpannableStringBuilder spannable) {
            final int start = getStart();
            // The +2 covers one open and one close char, their size for both one- and two-char
            // separators. After the replace, the span covers only the content.
            final int end = start + content.length() + 2;

            spannable.replace(start, end, content);
            spannable.setSpan(new ForegroundColorSpan(color), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        int getLength() {
            return content.length();
        }
    }

    /**
     * 需要展示规则的字符，对应{{字符
     */
    private static class SeparatorNode extends Node {
        private char separatorChar;

        SeparatorNode(Node previous, char separatorChar) {
            super(previous);
            this.separatorChar = separatorChar;
        }

        @Override
        void apply(SpannableStringBuilder spannable) {
            //替换占位符
            final int start = getStart();
            final int end = start + 2;
            spannable.replace(start, end, String.valueOf(separatorChar));
        }

        @Override
        int getLength() {
            return 1;
        }
    }

    private static class TextNode extends Node {
        /**
         * Length in the source, which equals the output length because text nodes replace nothing.
         */
        private final int length;
        private int color;

        TextNode(Node previous, int length, int color) {
            super(previous);
            this.length = length;
            this.color = color;
        }

        @Override
        void apply(SpannableStringBuilder spannable) {
            final int start = getStart();
            final int end = start + length;

            //设置文字颜色
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        int getLength() {
            return length;
        }
    }
}
