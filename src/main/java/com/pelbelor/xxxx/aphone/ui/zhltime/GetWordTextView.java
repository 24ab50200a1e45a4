/*
 * Shows text in which each word, or each character, is a tappable span, and tints a tapped word
 * and passes it with screen coordinates to an OnWordClickListener. Each setText stores the source
 * and builds a fresh SpannableString: occurrences of highlightText are coloured first, then
 * clickable spans from WordSegmenter are added. highlightRange, the tap selection and the clear
 * methods edit that same SpannableString and push it through super.setText. They skip the rebuild
 * and so keep the other spans.
 */
package com.pelbelor.xxxx.aphone.ui.zhltime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.TextSanitizer;

import java.util.List;

public class GetWordTextView extends AppCompatTextView {
    private int highlightColor;
    private ForegroundColorSpan highlightSpan;
    private String highlightText;
    private int selectedBackgroundColor;
    /**
     * 0 makes whole words clickable; any other value makes each character clickable.
     */
    private int segmentMode;

    /**
     * 颜色选中的颜色
     */
    private BackgroundColorSpan selectedBackgroundSpan;
    private ForegroundColorSpan selectedForegroundSpan;

    public GetWordTextView(Context context) {
        this(context, null);
    }

    public GetWordTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetWordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.GetWordTextView);
        // Attributes are read by index: highlight colour (red by default), highlight text,
        // selection background (blue by default) and segment mode.
        highlightColor = a.getColor(0,Color.RED);
        highlightText = a.getString(1);
        selectedBackgroundColor = a.getColor(2,Color.BLUE);
        segmentMode = a.getInt(3,0);
        a.recycle();
        // The superclass constructor already called setText before these attributes were read, so
        // the spans are rebuilt here with the styled settings; the text fields keep their values
        // because they have no initializers.
        if (sourceText != null) {
            rebuildSpans();
        }
    }


    private CharSequence sourceText;
    private BufferType bufferType;
    /**
     * The styled copy the view shows; span changes edit this object and resend it through
     * super.setText.
     */
    private SpannableString spannable;

    @Override
    public void setText(CharSequence text, BufferType type) {
        sourceText = text == null ? "" : text;
        bufferType = type;
        // A transparent highlight hides the tap highlight, and LinkMovementMethod is what delivers
        // taps to the ClickableSpans. It is set only once: setting it re-enters setText.
        setHighlightColor(Color.TRANSPARENT);
        if (!(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        rebuildSpans();
    }

    private void rebuildSpans() {
        // A fresh copy drops earlier highlight and selection spans, though their span objects stay
        // in the fields for reuse.
        spannable = new SpannableString(sourceText);
        setHighLightSpan(spannable);
        if (segmentMode == 0) {
            spanWords();
        } else {
            spanCharacters();
        }
        super.setText(spannable, bufferType);
    }

    private void spanCharacters() {
        for (int i = 0; i < sourceText.length(); i++) {
            // Spaces get a span too, because only the listed punctuation is excluded.
            if (WordSegmenter.isWordChar(sourceText.charAt(i))) {
                spannable.setSpan(getClickableSpan(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void spanWords() {
        List<WordRange> ranges = WordSegmenter.segment(sourceText.toString());
        for (WordRange range : ranges) {
            // Words that contain a Chinese ideograph stay unclickable: in "hi 你好" only 0 to 2
            // becomes a span.
            if (!WordSegmenter.containsChinese(sourceText.toString().substring(range.getStart(),range.getEnd()))) {
                spannable.setSpan(getClickableSpan(), range.getStart(), range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void setHighLightSpan(SpannableString spannable) {
        if (!TextUtils.isEmpty(highlightText)) {
            String source = sourceText.toString();
            int index = source.indexOf(highlightText);
            // The search resumes after each match, so matches never overlap: "aa" in "aaaa"
            // colours 0 to 2 and 2 to 4, and in "aaa" it colours only 0 to 2.
            while (index != -1) {
                spannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = source.indexOf(highlightText, index + highlightText.length());
            }
        }
    }

    /**
     * The second argument works as an exclusive end offset, so highlightRange(2, 5) colours
     * characters 2 to 4; ranges that reach past the text, or whose end is not past position, are
     * ignored.
     */
    public void highlightRange(int position, int length) {
        if (position < 0 || length <= position || sourceText.length() < length) {
            return;
        }
        // One span object is moved each time, so only one range is highlighted at a time.
        if (highlightSpan == null) {
            highlightSpan = new ForegroundColorSpan(highlightColor);
        } else {
            spannable.removeSpan(highlightSpan);
        }
        spannable.setSpan(highlightSpan, position, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable, bufferType);
    }

    public void clearHighlight() {
        if (highlightSpan != null) {
            spannable.removeSpan(highlightSpan);
            super.setText(spannable, bufferType);
        }
    }

    private void setSelectedSpan(TextView widget) {
        if(selectedBackgroundSpan != null && selectedForegroundSpan != null){
            spannable.removeSpan(selectedBackgroundSpan);
            spannable.removeSpan(selectedForegroundSpan);
        }else{
            selectedBackgroundSpan = new BackgroundColorSpan(selectedBackgroundColor);
            selectedForegroundSpan = new ForegroundColorSpan(Color.WHITE);
        }
        // The background reaches one character past each end of the selection, clamped to the
        // text: a selection of 3 to 6 in ten characters gives a background of 2 to 7, while the
        // white foreground covers 3 to 6.
        int start = widget.getSelectionStart() > 0 ? widget.getSelectionStart() - 1 : widget.getSelectionStart();
        int end = widget.getSelectionEnd() > sourceText.length() - 1 ? sourceText.length() : widget.getSelectionEnd() + 1;
        spannable.setSpan(selectedBackgroundSpan, start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(selectedForegroundSpan, widget.getSelectionStart(),widget.getSelectionEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable,bufferType);
    }

    public void clearSelection() {
        spannable.removeSpan(selectedBackgroundSpan);
        spannable.removeSpan(selectedForegroundSpan);
        super.setText(spannable, bufferType);
    }


    private ClickableSpan getClickableSpan() {
        return new ClickableSpan() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                Layout layout = tv.getLayout();
                // LinkMovementMethod selects the touched span's range on press, so this selection
                // is the tapped word.
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();
                tv.getShadowDx();
                // With no text or no selection, the tap is only tracked.
                if (TextUtils.isEmpty(getText()) || start == -1 || end == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                String text = tv.getText().subSequence(start, end).toString();
                setSelectedSpan((TextView) widget);
                Rect bounds = new Rect();

                int dx = (int) layout.getPrimaryHorizontal(start);
                int middle = layout.getLineForOffset(start);
                layout.getLineBounds(middle, bounds);
                int[] locations = new int[]{0, 0};
                tv.getLocationOnScreen(locations);
                // Converts the line's bottom to a screen y by adding the view's screen top and top
                // padding and subtracting the vertical scroll; x is converted the same way
                // horizontally below.
                bounds.bottom += locations[1] + tv.getCompoundPaddingTop() - tv.getScrollY();
                int clickX = dx + bounds.left;
                clickX = clickX + locations[0] + tv.getCompoundPaddingLeft() - tv.getScrollX();
                // Lifts y above the line bottom by the extra spacing plus twenty times the
                // multiplier: a bottom of 500 with spacing 4 and multiplier 1 gives 476.
                int clickY = (int) (bounds.bottom - tv.getLineSpacingExtra() - tv.getLineSpacingMultiplier() * 20);
                Logger.debugDefault("yy---dx:" + dx + "\tclickX:" + clickX + "\tclickY:" + clickY);
                if (wordClickListener != null)
                    wordClickListener.onClick(TextSanitizer.sanitize(text), clickX, clickY);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // Left empty so clickable words keep the text's own colour and get no link underline.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
    }

    public interface OnWordClickListener{
        void onClick(String str, int x, int y);
    }

    private OnWordClickListener wordClickListener;

    public void setOnWordClickListener(OnWordClickListener wordClickListener){
        this.wordClickListener = wordClickListener;
    }

    /**
     * Takes effect only on the next setText; the current spans are not rebuilt.
     */
    public void setHighLightText(String highLightText){
        this.highlightText = highLightText;
    }

    public void setHighLightColor(int color){
        highlightColor = color;
    }

}
