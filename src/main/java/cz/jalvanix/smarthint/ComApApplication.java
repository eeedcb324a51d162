/*
 * Application subclass that exposes its simple class name as a logging tag.
 */
package cz.jalvanix.smarthint;

import android.app.Application;

public class ComApApplication extends Application
{
  public static final String TAG = ComApApplication.class.getSimpleName();
}
