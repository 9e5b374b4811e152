package app.context;

import android.content.Context;

public class AppGlobals {
  /**
   * Read by the Telririx camera fragment; null until assigned.
   */
  public static Context appContext;
  public static Boolean isRunning = Boolean.FALSE;
}
