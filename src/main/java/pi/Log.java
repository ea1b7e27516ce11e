/*
 * Formats messages and writes them to Android's system log after mapping this class's own severity
 * scale to Android priorities. It also declares native entry points for client and server setup
 * and teardown, for the log level and for printing messages.
 */
package pi;

import java.util.MissingFormatArgumentException;

public class Log {
  /**
   * Lower values mean higher severity, from ERROR at 10 up to VERBOSE at 60, and 0 is labelled
   * disabled.
   */
  public static final int DISABLED = 0;
  public static final int SYSTEM   = 30;
  public static final int INFO     = 40;
  public static final int WARNING  = 20;
  public static final int ERROR    = 10;
  public static final int DEBUG    = 50;
  public static final int VERBOSE  = 60;

  public static void printTag(String file, int line, int level, String tag, String format, Object... objects) {
    try {
      // Only a missing format argument is caught, so other format errors, such as a type mismatch,
      // still reach the caller.
      String log = String.format(format, objects);
      android.util.Log.println(toSysLevel(level),tag,log);
    } catch (MissingFormatArgumentException e) {
      e.printStackTrace();
    }
  }
  
  public static void print(String file, int line, int level, String format, Object... objects) {
    try {
      String log = String.format(format, objects);
      // This matches printTag but always writes an empty tag.
      android.util.Log.println(toSysLevel(level),"",log);
    } catch (MissingFormatArgumentException e) {
      e.printStackTrace();
    }
  }

  private static int toSysLevel(int level) {
    // SYSTEM and INFO both map to Android INFO. DISABLED and any unlisted value leave the result
    // at 0, so 35 gives 0.
    int sysLevel = 0;
    switch (level) {
    case SYSTEM:
      sysLevel = android.util.Log.INFO;
      break;
    case INFO:
      sysLevel = android.util.Log.INFO;
      break;
    case WARNING:
      sysLevel = android.util.Log.WARN;
      break;
    case ERROR:
      sysLevel = android.util.Log.ERROR;
      break;
    case DEBUG:
      sysLevel = android.util.Log.DEBUG;
      break;
    case VERBOSE:
      sysLevel = android.util.Log.VERBOSE;
      break;
    default:
      break;
    }
    return sysLevel;
  }

  public static native boolean initClient(int pid, long taskID);

  public static native boolean initServer(ITable initTable);

  public native static void setLevel(int level);

  public native static void printMessage(String file, int line, int level, String tag, String message);

  public native static void deinitClient();

  public native static void deinitServer();
}
