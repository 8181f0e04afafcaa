/*
 * Lets the user pick an app for each of up to four shortcut slots in a widget editor and reports
 * each pick to a listener. setWidgetStyle shows the first one to four slots and gives each one a
 * click handler that opens an app picker dialog for that slot's id. The chosen entry is routed by
 * kind: a local shortcut without a component is bound only if its intent resolves to an activity,
 * and an entry with a component is bound directly. bindAppView writes the label and notifies the
 * listener, while setApp restores saved choices without notifying. Slots are identified by
 * R.id.mw_*_app ids throughout.
 */
package com.telnerex.magicwidgets.edit.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import com.telnerex.magicwidgets.shortcut.AppInfo;

import app.main.Analytics;
import f.n.a.o.p0.AppPickerDialog;
import f.n.a.o.r0.PresetBinder;
import f.n.a.u.PanelStyle;

public final class ShortcutPickerView extends ConstraintLayout implements PresetBinder {

  /**
   * Found in the inflated layout. setWidgetStyle uses all four without null checks.
   */
  public ShortcutItemView firstView;
  public ShortcutItemView secondView;
  public ShortcutItemView thirdView;
  public ShortcutItemView fourthView;

  /**
   * When this is null, selections are bound but not reported.
   */
  public AppSelectedListener listener;

  public ShortcutPickerView(Context context) {
    this(context, null, -1);
  }

  public ShortcutPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflating with this view as the root attaches the layout's children, so the findViewById
    // calls below can find them.
    LayoutInflater.from(getContext()).inflate(R.layout.mw_shortcut_picker_view, this);
    firstView = findViewById(R.id.item_first);
    secondView = findViewById(R.id.item_second);
    thirdView = findViewById(R.id.item_third);
    fourthView = findViewById(R.id.item_forth);
  }


  /**
   * The argument is one of the four R.id.mw_*_app ids, not an index. Any other value falls through
   * to firstView, so passing 0 targets the first slot.
   */
  public final View getSlotView(int slot) {
    View slotView;
    switch (slot) {
      case R.id.mw_first_app:
        slotView = firstView;
        break;
      case R.id.mw_second_app:
        slotView = secondView;
        break;
      case R.id.mw_third_app:
        slotView = thirdView;
        break;
      case R.id.mw_four_app:
        slotView = fourthView;
        break;
      default:
        slotView = firstView;
        break;
    }
    return slotView;
  }

  /**
   * Returns true when at least one activity matches. bindInstalledApp uses this to reject
   * shortcuts whose target cannot be launched.
   */
  public final boolean isIntentResolvable(Context context, Intent intent) {
    // 65536 = PackageManager.MATCH_DEFAULT_ONLY
    return context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
  }

  /**
   * info must be non-null because its title is read. Clearing the compound drawables leaves only
   * the title on the label. setApp passes false so that restoring saved apps does not report them
   * as new picks.
   */
  public final void bindAppView(int slot, AppInfo info, boolean notifyIfSuccess) {
    View slotView = getSlotView(slot);
    TextView appNameView = slotView == null ? null : (TextView) slotView.findViewById(R.id.app_name);
    if (appNameView != null) {
      appNameView.setText(info.getTitle(), null);
      appNameView.setCompoundDrawables(null, null, null, null);
    }
    if (notifyIfSuccess) {
      AppSelectedListener tmp = listener;
      if (tmp != null) {
        tmp.onAppSelected(slot, info);
      }
    }
  }

  public final void showAppPicker(final int slot, View view) {
    Analytics.logAppPickerShown();
    ShortcutItemView shortcutItemView = (ShortcutItemView) view;
    Context context = getContext();
    AppPickerDialog.OnAppChosenListener listener = new AppPickerDialog.OnAppChosenListener() {
      @Override
      public void onAppChosen(AppInfo info) {
        // An entry with neither a component nor a local shortcut binds nothing.
        if (info.getComponentName() == null && info.getLocalShortcut() != null) {
          bindInstalledApp(info, slot);
        } else if (info.getComponentName() != null) {
          bindAppView(slot, info, true);
        }
        // A pick is logged for every entry, including rejected or unbound ones, with a null
        // package when there is no component.
        ComponentName name = info.getComponentName();
        Analytics.logAppPicked(name == null ? null : name.getPackageName());
      }
    };
    new AppPickerDialog(context, listener).show();
  }

  /**
   * When the intent does not resolve, a toast is shown, the slot keeps its previous label and the
   * listener is not called.
   */
  public final void bindInstalledApp(AppInfo info, int slot) {
    Context context = getContext();
    if (isIntentResolvable(context, info.getIntent())) {
      bindAppView(slot, info, true);
    } else {
      Toast.makeText(getContext(), R.string.mw_not_install_application, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * A null app is ignored and the slot keeps its current content.
   */
  public final void setApp(int slot, AppInfo app) {
    if (app != null) {
      bindAppView(slot, app, false);
    }
  }

  public final void setOnAppSelectedListener(AppSelectedListener listener) {
    this.listener = listener;
  }

  /**
   * Hidden slots are GONE and take no space. PanelStyle values other than the four shortcut styles
   * leave every slot as it is.
   */
  public final void setWidgetStyle(PanelStyle style) {
    switch (style) {
      case Shortcut_One:
        firstView.setVisibility(VISIBLE);
        firstView.setOnClickListener(view -> showAppPicker(R.id.mw_first_app, view));
        secondView.setVisibility(GONE);
        thirdView.setVisibility(GONE);
        fourthView.setVisibility(GONE);
        break;
      case Shortcut_Two:
        firstView.setVisibility(VISIBLE);
        firstView.setOnClickListener(view -> showAppPicker(R.id.mw_first_app, view));
        secondView.setVisibility(VISIBLE);
        secondView.setOnClickListener(view -> showAppPicker(R.id.mw_second_app, view));
        thirdView.setVisibility(GONE);
        fourthView.setVisibility(GONE);
        break;
      case Shortcut_Three:
        firstView.setVisibility(VISIBLE);
        firstView.setOnClickListener(view -> showAppPicker(R.id.mw_first_app, view));
        secondView.setVisibility(VISIBLE);
        secondView.setOnClickListener(view -> showAppPicker(R.id.mw_second_app, view));
        thirdView.setVisibility(VISIBLE);
        thirdView.setOnClickListener(view -> showAppPicker(R.id.mw_third_app, view));
        fourthView.setVisibility(GONE);
        break;
      case Shortcut_Four:
        firstView.setVisibility(VISIBLE);
        firstView.setOnClickListener(view -> showAppPicker(R.id.mw_first_app, view));
        secondView.setVisibility(VISIBLE);
        secondView.setOnClickListener(view -> showAppPicker(R.id.mw_second_app, view));
        thirdView.setVisibility(VISIBLE);
        thirdView.setOnClickListener(view -> showAppPicker(R.id.mw_third_app, view));
        fourthView.setVisibility(VISIBLE);
        fourthView.setOnClickListener(view -> showAppPicker(R.id.mw_four_app, view));
        break;
    }
  }

  @Override
  public void onPresetSaved(WidgetPreset savedPreset) {
  }

  @Override
  public View getView() {
    return this;
  }

  public interface AppSelectedListener {
    /**
     * slot is the R.id.mw_*_app id of the slot that changed.
     */
    void onAppSelected(int slot, AppInfo app);
  }
}
