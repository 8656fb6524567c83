/*
 * Returns the current Unix time as whole seconds, with the milliseconds truncated.
 */
package bar.foo.hjl.util;

public class TimestampUtils {

    /**
     * The current time in seconds.
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
