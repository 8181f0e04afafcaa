/*
 * Runs the app once end to end on the host and records every screen it reaches. It starts a local
 * API server, points the app at it through a system property, sets a battery level and starts the
 * manifest's content providers. It then follows a chain of activity launches from the launcher or
 * -Dactivity, answering any shown dialog with Cancel and closing the VIP page. show prints each
 * view tree and draws it to a PNG. Afterwards every manifest receiver with widget meta-data
 * becomes an installed provider, and one widget per provider is created, hosted in an activity and
 * drawn at the provider's minimum size.
 */
package com.telnerex.magicwidgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.obrora.pay_gp.ui.SubscribeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import localserver.LocalApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/**
 * The host's part of the start (README): Robolectric creates the Application from the manifest,
 * the program's API goes to the local replacement server, the launcher activity (or the one named
 * by -Dactivity=CLASS) starts, and each activity that it starts in turn; for each, what the screen
 * shows is printed and drawn to target/start/NAME.png. On the VIP page the user closes it. Then a home-screen widget of each size is
 * added through its provider, as AppWidgetManager asks, and drawn the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LocalApiServer server = LocalApiServer.start(0);
        // Set before any activity starts, so the app's first API calls already go to this server.
        System.setProperty("magicwidgets.api.server", server.url());
        Context context = ApplicationProvider.getApplicationContext();
        // As a device has: a battery level (what the widgets' battery shows).
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // The three flags fill providers, receivers and their metaData, which the two loops below
        // read.
        PackageInfo manifest = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);
        // As the system does at the process start: the manifest's content providers (WorkManager's start).
        for (ProviderInfo provider : manifest.providers) {
            // Each provider is created from its class name under its authority; asSubclass throws
            // if a named class is not a ContentProvider.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        String name = System.getProperty("activity");
        // A non-empty -Dactivity wins. Otherwise the package's launch intent is used, and if it is
        // null, the loop below runs no activity.
        Intent intent = name != null && !name.isEmpty()
                ? new Intent().setClassName(context, name)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // At most five activities run. Each pass starts the current intent and takes the next
        // activity it started, so a chain that loops back still ends.
        for (int step = 0; intent != null && step < 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Five seconds lets the server's answers arrive and be handled before the dialog check
            // and the drawing.
            settle(5);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) { // the user's step: read the dialog, answer Cancel
                // The dialog is drawn on its own as NAME-dialog. Width and height are only used
                // for a view with no size yet, and a shown dialog is already laid out.
                show(type.getSimpleName() + "-dialog", dialog.getWindow().getDecorView(), 0, 0);
                dialog.findViewById(R.id.cancel_btn).performClick();
                settle(5);
            }
            show(type.getSimpleName(), activity.getWindow().getDecorView(), 0, 0);
            if (activity instanceof SubscribeActivity) { // the user's step: close the VIP page
                ((SubscribeActivity) activity).getSubBinding().closeIcon.performClick();
                // One clock second lets the close run and start any follow-up activity before the
                // next intent is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // Null when the activity started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // As a launcher does: the manifest's receivers with widget meta-data become installed providers.
        for (ActivityInfo receiver : manifest.receivers) {
            // Receivers without widget meta-data give 0 and are skipped.
            int xml = receiver.metaData == null ? 0 : receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            if (xml == 0) {
                continue;
            }
            XmlResourceParser parser = context.getResources().getXml(xml);
            // Skips to the first start tag, the provider element whose attributes are read next.
            while (parser.next() != XmlPullParser.START_TAG) { }
            // The indices 0, 1 and 2 used below follow this array's order: minWidth, minHeight,
            // initialLayout.
            TypedArray a = context.getResources().obtainAttributes(parser,
                    new int[] {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(context, receiver.name);
            info.minWidth = a.getDimensionPixelSize(0, 0);
            info.minHeight = a.getDimensionPixelSize(1, 0);
            info.initialLayout = a.getResourceId(2, 0);
            a.recycle();
            widgets.addInstalledProvider(info);
        }
        // A plain activity serves as the launcher's window that hosts each widget view.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            Class<?> provider = Class.forName(info.provider.getClassName());
            // createWidgets returns the new ids; asking for one gives a single id at index 0.
            int id = widgets.createWidgets(provider.asSubclass(android.appwidget.AppWidgetProvider.class), info.initialLayout, 1)[0];
            shadowOf(Looper.getMainLooper()).idle();
            // As a launcher does: the widget's view in its window (where a TextClock tells the time).
            launcher.setContentView(widgets.getViewFor(id), new ViewGroup.LayoutParams(info.minWidth, info.minHeight));
            shadowOf(Looper.getMainLooper()).idle();
            show(provider.getSimpleName(), widgets.getViewFor(id), info.minWidth, info.minHeight);
        }
        // Prints the server's requests as a summary of what the run asked of the API.
        System.out.println("requests served: " + server.requests);
    }

    /** Lets the app run for seconds, on the clock and in real time (the server's answers come on other threads). */
    private static void settle(int seconds) throws InterruptedException {
        // Ten 100 ms steps per second: settle(5) makes 50 steps, five seconds of both real time
        // and main-looper clock.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void show(String name, View root, int width, int height) throws Exception {
        System.out.println("== " + name);
        print(root, "  ");
        // A view outside any window still has width 0, so it is measured and laid out at exactly
        // the given size. An activity's decor view already has its size and skips this.
        if (root.getWidth() == 0) { // a widget's view: laid out at its provider's minimum size
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled white first, so transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // Creates target/start on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + file);
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0x7f000000, the app's own resource package, are printed by entry name;
        // framework and generated ids print none.
        String id = view.getId() != View.NO_ID && view.getId() > 0x7f000000
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
