/*
 * Rejects input that holds characters outside an accepted set, which includes the surrogate halves
 * that encode most emoji. The watcher snapshots the text before each change and checks what was
 * inserted. On a match it shows a toast and restores the snapshot with the cursor at the end. A
 * resetText flag lets the watcher ignore the change its own setText causes, and an optional
 * listener receives the text length.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class ContainsEmojiEditText extends AppCompatEditText {

    public interface TextChangeListener {

        void onTextLengthChanged(int length);

    }

    private Context mContext;
    private TextChangeListener mTextChangeListener;
    private String inputAfterText;
    private int cursorPos;
    /**
     * Set just before the watcher calls setText, so the callbacks that call triggers skip the
     * snapshot and the filter. The next onTextChanged clears it.
     */
    private boolean resetText;

    private ContentTextChangeWatcher mChangeWatcher;

    public void setTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public ContainsEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        mChangeWatcher = new ContentTextChangeWatcher();
        addTextChangedListener(mChangeWatcher);// 添加TextWatcher
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Scans UTF-16 units one at a time. A null source throws, and an empty one returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for allowed units despite its name: NUL, tab, line feed, carriage return,
        // and the basic plane outside the surrogate block. An emoji such as U+1F600 arrives as two
        // chars in 0xD800–0xDFFF, both fail every range, so containsEmoji reports true.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }


    /**
     * Detaches the watcher, so neither filtering nor length callbacks happen afterwards.
     */
    public void removeTextChangedListener() {
        removeTextChangedListener(mChangeWatcher);
    }

    private class ContentTextChangeWatcher implements TextWatcher {

        public ContentTextChangeWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!resetText) {
                    if(count >= 2) {// 表情符号的字符长度最小为2
                        // Inserted text is taken from where the change itself starts, for count
                        // units.
                        CharSequence input = s.subSequence(start, start + count);
                        // Any one unit outside the accepted set rejects the whole inserted span,
                        // not just that character.
                        if(containsEmoji(input.toString())) {
                            resetText = true;
                            Toast.makeText(getContext(), R.string.common_not_support_emoji, Toast.LENGTH_SHORT).show();
                            // Restores the snapshot from beforeTextChanged. This re-enters the
                            // watcher, which sees resetText set and skips the check.
                            setText(inputAfterText);
                            CharSequence text = getText();
                            if(text instanceof Spannable) {
                                Spannable spanText = (Spannable)text;
                                // Puts the cursor at the end of the restored text, not where the
                                // edit happened.
                                Selection.setSelection(spanText, text.length());
                            }
                        }

                    }
                    if(mTextChangeListener != null) {
                        mTextChangeListener.onTextLengthChanged(s.length());
                    }
                } else {
                    // Uses up the flag for the restoring setText, so that change is neither
                    // re-checked nor reported to the listener.
                    resetText = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
