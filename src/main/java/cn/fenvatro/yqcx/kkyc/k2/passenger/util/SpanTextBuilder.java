/*
 * Builds styled text segment by segment into one SpannableStringBuilder. create() starts a Builder
 * with a pending first segment, and setters record styles for that pending segment. append() or
 * build() flushes it: applySpans adds the text, spans the recorded styles over exactly that range,
 * then resets each style so the next segment starts plain. Example:
 * create("A").setForegroundColor(red).append("BC").build() yields "ABC" with red on 0..1 only.
 * build() returns the builder's own spannable field.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;

/**
 * 文本span创建器
 */

public class SpanTextBuilder {
    public static Builder create(@NonNull CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        /**
         * Sentinel meaning "no color set". The color fields are compared against it, so passing
         * exactly this value as a color leaves the segment uncolored.
         */
        private int defaultValue = 301989888;//默认值

        private boolean drawableSpanEnabled;
        private boolean bitmapSpanEnabled;
        private boolean uriSpanEnabled;
        private boolean resourceSpanEnabled;

        /**
         * Span flag for the pending segment. applySpans resets it to SPAN_EXCLUSIVE_EXCLUSIVE,
         * which keeps text inserted later at either edge from taking the style.
         */
        private int flag;//span标识
        /**
         * Pending segment that has not yet been copied into spannable. append replaces it only
         * after it has been flushed.
         */
        private CharSequence text;//文本

        private int foregroundColor;//前景颜色
        private int backgroundColor;//背景颜色
        private int quoteColor;//引用前方空白处显示颜色

        private boolean leadingMarginEnabled;//首行或剩余行的左侧留出多少空间全部
        private int leadingMarginFirst;//首行的左侧留出多少空间
        private int leadingMarginRest;//剩余行的左侧留出多少空间

        private boolean bulletEnabled;//列表缩进的大小
        private int bulletGapWidth;//项目符号与文本之间留出多少空间
        private int bulletColor;//项目符号的颜色

        /**
         * -1 marks both size fields as unset, so -1 itself can never be applied as a proportion or
         * scale.
         */
        private float relativeSize;//文本大小
        private float scaleX;//文本缩放

        private boolean strikethrough;//是否显示横线
        private boolean underline;//是否显示下划线

        private boolean superscript;//是显示上标，默认false
        private boolean subscript;//是显示下标，默认false

        private boolean bold;//是显示加粗样式，默认false
        private boolean italic;//是显示斜体样式，默认false
        private boolean boldItalic;//是显示粗斜体样式，默认false

        private String typeface;//字体名字

        private Layout.Alignment alignment;//对齐方式

        private Bitmap bitmap;//图片
        private Drawable drawable;//图片
        private Uri uri;//图片路径
        private int resourceId;//图片id

        private ClickableSpan clickableSpan;
        private String url;

        private float radius;//模糊半径
        private boolean blurEnabled;//显示模糊效果
        private BlurMaskFilter.Blur blurStyle;//模糊样式

        /**
         * Accumulated result. It only grows, and each segment is appended at its current end.
         */
        private SpannableStringBuilder spannable;

        /**
         * Sizes start at -1 and colors at defaultValue, so a fresh segment has no style until a
         * setter runs.
         */
        private Builder(@NonNull CharSequence text) {
            this.text = text;
            flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = defaultValue;
            backgroundColor = defaultValue;
            quoteColor = defaultValue;
            relativeSize = -1.0F;
            scaleX = -1.0F;
            spannable = new SpannableStringBuilder();
        }

        /**
         * 设置前景色
         */
        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        /**
         * 设置文本大小
         */
        public Builder setRelativeSize(float proportion) {
            // Proportion of the current text size; for example, 1.5 makes the segment half again
            // as large. It applies only to the pending segment.
            relativeSize = proportion;
            return this;
        }

        /**
         * 添加下一段文本
         */
        public Builder append(@NonNull CharSequence text) {
            // Flushing first is required, because the styles set so far belong to the previous
            // text and are reset before the new text becomes pending.
            applySpans();
            this.text = text;
            return this;
        }

        /**
         * 构造具有span效果的文本
         */
        public SpannableStringBuilder build() {
            // Flushes the last pending segment; without this step that segment would be missing
            // from the result.
            applySpans();
            return spannable;
        }

        /**
         * 应用span效果
         */
        private void applySpans() {
            // begin and end bracket only the text just appended. For example, with "AB" already
            // present and text "CDE", begin is 2 and end is 5.
            int begin = spannable.length();//开始索引
            spannable.append(text);//添加text文本
            // A zero-length segment with a style under the default flag fails in setSpan, because
            // SpannableStringBuilder rejects empty SPAN_EXCLUSIVE_EXCLUSIVE spans.
            int end = spannable.length();//结束索引

            //设置文本前景颜色
            if (foregroundColor != defaultValue) {
                spannable.setSpan(new ForegroundColorSpan(foregroundColor), begin, end, flag);
                // Each branch resets its field after use; without the reset, a style would carry
                // over onto every later segment.
                foregroundColor = defaultValue;
            }

            //设置文本背景颜色
            if (backgroundColor != defaultValue) {
                spannable.setSpan(new BackgroundColorSpan(backgroundColor), begin, end, flag);
                backgroundColor = defaultValue;
            }

            //设置首行或剩余行的左侧留出多少空间
            if (leadingMarginEnabled) {
                spannable.setSpan(new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest), begin, end, flag);
                leadingMarginEnabled = false;
            }

            //设置引用前方空白处显示颜色
            if (quoteColor != defaultValue) {
                // QuoteSpan and BulletSpan are paragraph styles and get flag 0 instead of the
                // current flag.
                spannable.setSpan(new QuoteSpan(quoteColor), begin, end, 0);
                quoteColor = defaultValue;
            }

            //设置列表缩进的大小
            if (bulletEnabled) {
                spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor), begin, end, 0);
                bulletEnabled = false;
            }

            //设置文本大小
            if (relativeSize != -1.0f) {
                spannable.setSpan(new RelativeSizeSpan(relativeSize), begin, end, flag);
                relativeSize = -1.0f;
            }

            //设置文本缩放
            if (scaleX != -1.0f) {
                spannable.setSpan(new ScaleXSpan(scaleX), begin, end, flag);
                scaleX = -1.0f;
            }

            //设置是否显示横线
            if (strikethrough) {
                spannable.setSpan(new StrikethroughSpan(), begin, end, flag);
                strikethrough = false;
            }

            //设置是否显示下划线
            if (underline) {
                spannable.setSpan(new UnderlineSpan(), begin, end, flag);
                underline = false;
            }

            //设置是否显示上标
            if (superscript) {
                spannable.setSpan(new SuperscriptSpan(), begin, end, flag);
                superscript = false;
            }

            //设置是否显示下标
            if (subscript) {
                spannable.setSpan(new SubscriptSpan(), begin, end, flag);
                subscript = false;
            }

            //设置是否显示加粗样式
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), begin, end, flag);
                bold = false;
            }

            //设置是否显示倾斜样式
            if (italic) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), begin, end, flag);
                italic = false;
            }

            //设置是否显示粗斜体样式
            if (boldItalic) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), begin, end, flag);
                boldItalic = false;
            }

            //设置字体名字
            if (typeface != null) {
                spannable.setSpan(new TypefaceSpan(typeface), begin, end, flag);
                typeface = null;
            }

            //设置对齐方式
            if (alignment != null) {
                spannable.setSpan(new AlignmentSpan.Standard(alignment), begin, end, flag);
                alignment = null;
            }

            //设置文本中添加图片
            if (bitmapSpanEnabled || drawableSpanEnabled || uriSpanEnabled || resourceSpanEnabled) {
                // At most one image span is applied per segment, chosen in the order bitmap,
                // drawable, uri, resource id. Any other enabled image sources stay enabled and
                // apply to the next segment.
                if (bitmapSpanEnabled) {
                    // ImageSpan draws in place of the segment's characters, so the segment text
                    // acts as a placeholder of the same length.
                    spannable.setSpan(new ImageSpan(PaxApplication.APP, bitmap), begin, end, flag);
                    bitmap = null;
                    bitmapSpanEnabled = false;
                } else if (drawableSpanEnabled) {
                    spannable.setSpan(new ImageSpan(drawable), begin, end, flag);
                    drawable = null;
                    drawableSpanEnabled = false;
                } else if (uriSpanEnabled) {
                    spannable.setSpan(new ImageSpan(PaxApplication.APP, uri), begin, end, flag);
                    uri = null;
                    uriSpanEnabled = false;
                } else {
                    // This branch is reached only when resourceSpanEnabled is the sole image flag
                    // set.
                    spannable.setSpan(new ImageSpan(PaxApplication.APP, resourceId), begin, end, flag);
                    resourceId = 0;
                    resourceSpanEnabled = false;
                }
            }

            //点击事件
            if (clickableSpan != null) {
                // The same ClickableSpan object is attached, not a new one. Clicks take effect
                // only if the TextView uses a movement method such as LinkMovementMethod.
                spannable.setSpan(clickableSpan, begin, end, flag);
                clickableSpan = null;
            }

            if (url != null) {
                spannable.setSpan(new URLSpan(url), begin, end, flag);
                url = null;
            }

            if (blurEnabled) {
                // radius and blurStyle are read but not reset, so they persist into later
                // segments; only blurEnabled is cleared.
                spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(radius, blurStyle)), begin, end, flag);
                blurEnabled = false;
            }

            // Restores the default flag so that a custom flag covers only one segment.
            flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}
