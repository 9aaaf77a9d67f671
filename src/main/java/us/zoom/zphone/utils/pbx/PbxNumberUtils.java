package us.zoom.zphone.utils.pbx;

/** Phone number helpers. */
public class PbxNumberUtils {

    /** The number with separators and spaces dropped: digits, '*', '#' and a leading '+'. */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : number.trim().toCharArray()) {
            if (Character.isDigit(c) || c == '*' || c == '#' || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
