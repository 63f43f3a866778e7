/*
 * Sends the library's messages to android.util.Log under the tag AppMeasurement, through one Level
 * object for each priority. Each helper builds the message, a colon, then its arguments joined by
 * ", ", and hands the text to Log.println at that Level's priority.
 */
package app.measurement;

import android.util.Log;

/**
 * Writes the library's messages to android.util.Log, one field a level.
 */
public final class AppLogger {
   public static final String TAG = "AppMeasurement";
   public final Level debug = new Level(Log.DEBUG);
   public final Level info = new Level(Log.INFO);
   public final Level warning = new Level(Log.WARN);
   public final Level error = new Level(Log.ERROR);

   public static LogMessage formatAppId(String appId) {
      return new LogMessage(appId);
   }

   /**
    * One log level: writes a message and its arguments.
    */
   public static final class Level {
      private final int priority;

      Level(int priority) {
         this.priority = priority;
      }

      public void log(String message) {
         Log.println(priority, TAG, message);
      }

      public void logWithOneArg(Object arg, String message) {
         log(message + ": " + arg);
      }

      /**
       * For example, first "a", second 5 and message "Reset analytics data. app, records" log
       * "Reset analytics data. app, records: a, 5".
       */
      public void logWithTwoArgs(Object first, Object second, String message) {
         log(message + ": " + first + ", " + second);
      }

      /**
       * Unlike the other helpers, this one takes the message first.
       */
      public void logWithThreeArgs(String message, Object first, Object second, Object third) {
         log(message + ": " + first + ", " + second + ", " + third);
      }
   }
}
