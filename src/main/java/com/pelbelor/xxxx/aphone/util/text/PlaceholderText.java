/*
 * Static helpers for template text containing placeholder markers and for bold tags in HTML
 * strings.
 */
package com.pelbelor.xxxx.aphone.util.text;

import java.util.regex.Pattern;

public class PlaceholderText {
    /**
     * Replaces every {pN}, where N is given by placeholderIndex; any index other than 2 or 3 uses
     * {p1}. placeholderText goes through replaceAll, so a $ or a backslash in it is read as a
     * group reference or an escape.
     */
    public static String replacePlaceholder(String sourceText, String placeholderText, int placeholderIndex) {
        String regex = "";
        switch (placeholderIndex) {
            case 1:
                regex = "\\{p1\\}";
                break;
            case 2:
                regex = "\\{p2\\}";
                break;
            case 3:
                regex = "\\{p3\\}";
                break;
            default:
                regex = "\\{p1\\}";
                break;
        }
        return Pattern.compile(regex).matcher(sourceText).replaceAll(placeholderText);
    }

    /**
     * <p>将待渲染的富文本根据占位标记切分为多段文本</p>
     *
     * @param unRendereredHtmlText 待渲染的富文本
     * @return 根据占位标记切分的文本段落数组
     */
    public static final String[] splitPlaceholders(String unRendereredHtmlText) {
        // String.split drops trailing empty pieces, so "a{p}b{p}" yields ["a", "b"].
        return unRendereredHtmlText.split("\\{p\\}");
    }


    /**
     * <ol>
     * <li/>粗体标签适配方法
     * <li/>高亮粗体标签内的内容
     * </ol>
     *
     * @param htmlText 源HTML字符串
     * @return 处理后HTML字符串
     */
    public static String highlightBold(String htmlText) {
        return htmlText.replaceAll("<b>", "<font color=\"#FB7A7D\">")
                .replaceAll("</b>", "</font>");
    }

    /**
     * Removes only the exact lowercase <b> and </b> tags and keeps their contents.
     */
    public static String stripBold(String htmlText) {
        return htmlText.replaceAll("<b>", "").replaceAll("</b>", "");
    }

    /** Same as highlightBold. */
    public static String toHtml(String htmlText) {
        return highlightBold(htmlText);
    }
}
