package format;

/**
 * Fills the numbered places of a text the server sends, e.g. replace("{1}在直播", "老师", 1) gives
 * "老师在直播".
 */
public class StringFormatter {

    public static String replace(String template, String value, int index) {
        if (template == null) {
            return null;
        }
        return template.replace("{" + index + "}", value == null ? "" : value);
    }
}
