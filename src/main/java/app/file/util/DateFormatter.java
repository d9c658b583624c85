/*
 * Builds a new SimpleDateFormat on every call, so no formatter is shared between threads. The
 * default locale decides the digits and the default time zone decides the shown time.
 */
package app.file.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
public class DateFormatter {

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
