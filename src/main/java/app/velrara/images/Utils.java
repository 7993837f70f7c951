/*
 * Static helpers: a hex MD5 of a file's contents, and the gap in whole years between two dates
 * that share month and day. The date helper formats each date with shared US-locale formatters and
 * compares the numbers, returning -1 for null input, a differing month and day, or any failure.
 */
package app.velrara.images;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

abstract public class Utils {

    /**
     * Streams the file through the digest in 8 KB chunks and returns 32 lowercase hex characters;
     * any exception, such as a missing file or a read error, is logged and gives null.
     */
    public static String md5(String filename) {
        try {
            InputStream is = new FileInputStream(filename);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] byteArray = new byte[8192];
            int count = 0;
            while ((count = is.read(byteArray)) != -1) {
                digest.update(byteArray, 0, count);
            }
            is.close();

            byte[] bytes = digest.digest();

            final char[] hexArray = "0123456789abcdef".toCharArray();
            StringBuilder result = new StringBuilder(bytes.length * 2);
            for (byte b: bytes) {
                // Masking with 0xFF maps a negative byte into 0 to 255 before the split into two
                // nibbles; byte -1 becomes 255, which appends 'f' then 'f'.
                int i = b & 0xFF;
                result.append(hexArray[ (i & 0xF0) >> 4 ]);
                result.append(hexArray[ (i & 0x0F) ]);
            }
            return result.toString();
        }
        catch (Exception e) {
            Log.e("UTILS", "failed to calculate MD5 hash: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the number of years from d1 to d2 if both dates fall on the same
     * month and day, -1 otherwise.
     */
    public static int yearDifference(final Date d1, final Date d2)
    {
        if (null == d1 || null == d2) {
            return -1;
        }
        try {
            int monthDayD1 = Integer.parseInt(monthDayFormat.format(d1));
            int monthDayD2 = Integer.parseInt(monthDayFormat.format(d2));

            // 14 March 1879 and 14 March 1979 both format to 0314, parsed as 314, so the result is
            // 1979 - 1879 = 100; swapping the arguments gives -100.
            if (monthDayD1 - monthDayD2 != 0) return -1;

            int yearD1 = Integer.parseInt(yearFormat.format(d1));
            int yearD2 = Integer.parseInt(yearFormat.format(d2));
            return (yearD2 - yearD1);
        }
        catch (Exception e) {
            return -1;
        }
    }

    public static final SimpleDateFormat monthDayFormat =
            new SimpleDateFormat("MMdd", Locale.US);
    /**
     * 'y' prints the year without padding, such as 1879, which parseInt reads directly.
     */
    public static final SimpleDateFormat yearFormat =
            new SimpleDateFormat("y", Locale.US);


}
