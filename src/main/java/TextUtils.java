import java.util.Vector;

public final class TextUtils {
    /**
     * Splits text at each delim; the parts between two delimiters are kept
     * even when empty, a trailing empty part is dropped.
     */
    public static String[] split(String delim, String text) {
        Vector parts = new Vector();
        int start = 0;
        int pos;
        while ((pos = text.indexOf(delim, start)) >= 0) {
            parts.addElement(text.substring(start, pos));
            start = pos + delim.length();
        }

        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }

        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
