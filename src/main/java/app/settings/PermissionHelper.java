/*
 * Opens system settings screens aimed at this app. Each intent carries the package name read from
 * the launcher's context and is started through that launcher.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.launch.ContextIntentStarter;
import app.launch.IntentStarter;

/**
 * 处理与 Android 系统设置相关的跳转，
 * 如应用详情设置页和悬浮窗权限设置页。
 */
public final class PermissionHelper {

  /**
   * Lowercased once, when the class loads, using the default locale's rules.
   */
  public static final String manufacturer = Build.MANUFACTURER.toLowerCase();

  public final IntentStarter launcher;

  /**
   * Accepting only ContextIntentStarter is what lets both methods cast launcher back to read its
   * context.
   */
  public PermissionHelper(ContextIntentStarter launcher) {
    this.launcher = launcher;
  }

  /** 打开 Android 系统中当前应用的详情设置页面。 */
  public final void openAppSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", ((ContextIntentStarter) launcher).context.getPackageName(), null));
    // Unlike requestOverlayPermission, this method lets a failure to start propagate to the
    // caller.
    launcher.start(intent);
  }

  /** 打开当前应用的悬浮窗权限设置页面，启动失败时返回 false。 */
  public final boolean requestOverlayPermission() {
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    intent.setData(Uri.fromParts("package", ((ContextIntentStarter) launcher).context.getPackageName(), null));
    try {
      launcher.start(intent);
      // True only means the settings screen started, not that the permission was granted.
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
