package com.pelbelor.xxxx.aphone.ui.zhllatex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView for maths text in which each formula is written "${...}$" in LaTeX. Each formula is
 * drawn in the formula colour (setLinkeColor) into an image in the line; the text around it stays
 * text. With a listener, each formula image reports its width under the given id.
 */
public class LaTexTextView extends TextView {
    private static final Pattern FORMULA = Pattern.compile("\\$\\{(.*?)\\}\\$", Pattern.DOTALL);
    private static final Pattern FRAC = Pattern.compile("\\\\[dt]?frac\\{([^{}]*)\\}\\{([^{}]*)\\}");
    private static final Pattern SQRT = Pattern.compile("\\\\sqrt\\{([^{}]*)\\}");
    private static final Pattern TEXT = Pattern.compile("\\\\(?:text|mathrm|rm|mbox)\\{([^{}]*)\\}");
    private static final String[][] SYMBOLS = {
            {"\\left", ""}, {"\\times", "×"}, {"\\div", "÷"}, {"\\cdot", "·"}, {"\\pm", "±"}, {"\\leq", "≤"}, {"\\le", "≤"},
            {"\\geq", "≥"}, {"\\ge", "≥"}, {"\\neq", "≠"}, {"\\approx", "≈"}, {"\\square", "□"},
            {"\\bigcirc", "○"}, {"\\circ", "°"}, {"\\pi", "π"}, {"\\%", "%"}, {"\\{", "\uE000"}, {"\\}", "\uE001"},
            {"\\right", ""}, {"\\quad", "  "}, {"\\qquad", "    "}, {"\\,", " "}, {"\\ ", " "},
            {"\\underline", ""}, {"^{2}", "²"}, {"^2", "²"}, {"^{3}", "³"}, {"^3", "³"}};
    private int linkeColor;

    public LaTexTextView(Context context) {
        super(context);
        linkeColor = getCurrentTextColor();
    }

    public LaTexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkeColor = getCurrentTextColor();
    }

    public LaTexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linkeColor = getCurrentTextColor();
    }

    /** The colour formulas are drawn in. */
    public void setLinkeColor(int color) {
        this.linkeColor = color;
    }

    /** Shows the text with its formulas drawn. */
    public void setLinketext(String text) {
        setLatexText(text, null, 0);
    }

    public void setLatexContent(String text, ImageWidthListener listener, int id) {
        setLatexText(text, listener, id);
    }

    /** Shows the text with its formulas drawn; each formula reports its width to the listener with id. */
    public void setLatexText(String text, ImageWidthListener listener, int id) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = FORMULA.matcher(text);
        int last = 0;
        while (matcher.find()) {
            builder.append(text, last, matcher.start());
            Bitmap bitmap = drawFormula(toPlain(matcher.group(1)));
            int start = builder.length();
            builder.append("\uFFFC");
            builder.setSpan(new LatexImageSpan(getContext(), bitmap, listener, id), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        builder.append(text, last, text.length());
        setText(builder);
    }

    /** The formula as plain maths text: fractions as a/b, roots as √x, symbols as their signs. */
    static String toPlain(String latex) {
        String s = latex;
        Matcher m;
        while ((m = FRAC.matcher(s)).find()) {
            String num = m.group(1).length() > 1 ? "(" + m.group(1) + ")" : m.group(1);
            String den = m.group(2).length() > 1 ? "(" + m.group(2) + ")" : m.group(2);
            s = s.substring(0, m.start()) + num + "/" + den + s.substring(m.end());
        }
        s = SQRT.matcher(s).replaceAll("√$1");
        s = TEXT.matcher(s).replaceAll("$1");
        for (String[] pair : SYMBOLS) {
            s = s.replace(pair[0], pair[1]);
        }
        s = s.replaceAll("\\\\([a-zA-Z]+)", "$1");
        return s.replace("{", "").replace("}", "").replace('\uE000', '{').replace('\uE001', '}');
    }

    private Bitmap drawFormula(String formula) {
        Paint paint = new Paint(getPaint());
        paint.setColor(linkeColor);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(formula)));
        int height = Math.max(1, fm.bottom - fm.top);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(formula, 0, -fm.top, paint);
        return bitmap;
    }
}
