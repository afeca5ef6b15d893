// Stand-in for the push SDK's anet.channel.util.StringUtils: only isBlank.
package anet.channel.util;

public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
