/*
 * Binds the settings screen, a ScrollView layout, to typed fields for its labels, switches, text
 * links, a ViewButton and two included hint blocks. Both inflate overloads lead to bind, which
 * resolves fourteen child ids in a fixed order. The two include containers are each wrapped by
 * IncludeSettingsHintBinding.bind right after being found. Any id that resolves to null stops the
 * bind and throws a NullPointerException with that id's name, so either every field is set or no
 * holder exists.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewButton;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Nested binding for the include_permission_hint container. It shares its binding type with
   * includeTickerHint, so the two hint blocks are told apart only by which field is used.
   */
  @NonNull
  public final IncludeSettingsHintBinding includePermissionHint;

  @NonNull
  public final IncludeSettingsHintBinding includeTickerHint;

  @NonNull
  public final TextView labelMarketing;

  @NonNull
  public final TextView labelNews;

  @NonNull
  public final TextView labelTicker;

  @NonNull
  public final TextView settingsDeleteAccountButton;

  @NonNull
  public final TextView settingsImprint;

  /**
   * Typed as the app's ViewButton class, so the layout must place that class, or a subclass, at
   * settings_logout.
   */
  @NonNull
  public final ViewButton settingsLogout;

  /**
   * One of four SwitchCompat fields; their checked state lives in the widgets, and this holder
   * stores none of it.
   */
  @NonNull
  public final SwitchCompat settingsMobilePay;

  @NonNull
  public final TextView settingsPrivacy;

  @NonNull
  public final SwitchCompat settingsPushMarketing;

  @NonNull
  public final SwitchCompat settingsPushNews;

  @NonNull
  public final SwitchCompat settingsPushTicker;

  @NonNull
  public final TextView settingsVersion;

  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull IncludeSettingsHintBinding includePermissionHint,
      @NonNull IncludeSettingsHintBinding includeTickerHint, @NonNull TextView labelMarketing,
      @NonNull TextView labelNews, @NonNull TextView labelTicker,
      @NonNull TextView settingsDeleteAccountButton, @NonNull TextView settingsImprint,
      @NonNull ViewButton settingsLogout, @NonNull SwitchCompat settingsMobilePay,
      @NonNull TextView settingsPrivacy, @NonNull SwitchCompat settingsPushMarketing,
      @NonNull SwitchCompat settingsPushNews, @NonNull SwitchCompat settingsPushTicker,
      @NonNull TextView settingsVersion) {
    this.rootView = rootView;
    this.includePermissionHint = includePermissionHint;
    this.includeTickerHint = includeTickerHint;
    this.labelMarketing = labelMarketing;
    this.labelNews = labelNews;
    this.labelTicker = labelTicker;
    this.settingsDeleteAccountButton = settingsDeleteAccountButton;
    this.settingsImprint = settingsImprint;
    this.settingsLogout = settingsLogout;
    this.settingsMobilePay = settingsMobilePay;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsPushMarketing = settingsPushMarketing;
    this.settingsPushNews = settingsPushNews;
    this.settingsPushTicker = settingsPushTicker;
    this.settingsVersion = settingsVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches getRoot where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that suit parent.
    // The addView below is the only attach, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The first failing lookup in this order is the one reported; e.g. if label_news and
    // settings_version are both absent, the message names label_news.
    missingId: {
      id = R.id.include_permission_hint;
      View includePermissionHint = ViewBindings.findChildViewById(rootView, id);
      if (includePermissionHint == null) {
        break missingId;
      }
      // Wrapped immediately, so the constructor receives the include's binding rather than its
      // container View.
      IncludeSettingsHintBinding binding_includePermissionHint = IncludeSettingsHintBinding.bind(includePermissionHint);

      id = R.id.include_ticker_hint;
      View includeTickerHint = ViewBindings.findChildViewById(rootView, id);
      if (includeTickerHint == null) {
        break missingId;
      }
      // Same wrapping for the second hint block, this time bound over the include_ticker_hint
      // container.
      IncludeSettingsHintBinding binding_includeTickerHint = IncludeSettingsHintBinding.bind(includeTickerHint);

      id = R.id.label_marketing;
      TextView labelMarketing = ViewBindings.findChildViewById(rootView, id);
      if (labelMarketing == null) {
        break missingId;
      }

      id = R.id.label_news;
      TextView labelNews = ViewBindings.findChildViewById(rootView, id);
      if (labelNews == null) {
        break missingId;
      }

      id = R.id.label_ticker;
      TextView labelTicker = ViewBindings.findChildViewById(rootView, id);
      if (labelTicker == null) {
        break missingId;
      }

      id = R.id.settings_delete_account_button;
      TextView settingsDeleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsDeleteAccountButton == null) {
        break missingId;
      }

      id = R.id.settings_imprint;
      TextView settingsImprint = ViewBindings.findChildViewById(rootView, id);
      if (settingsImprint == null) {
        break missingId;
      }

      id = R.id.settings_logout;
      // findChildViewById is generic, so this assignment casts to ViewButton. A view of another
      // class under this id throws ClassCastException rather than breaking out to the error below.
      ViewButton settingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogout == null) {
        break missingId;
      }

      id = R.id.settings_mobile_pay;
      SwitchCompat settingsMobilePay = ViewBindings.findChildViewById(rootView, id);
      if (settingsMobilePay == null) {
        break missingId;
      }

      id = R.id.settings_privacy;
      TextView settingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacy == null) {
        break missingId;
      }

      id = R.id.settings_push_marketing;
      SwitchCompat settingsPushMarketing = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushMarketing == null) {
        break missingId;
      }

      id = R.id.settings_push_news;
      SwitchCompat settingsPushNews = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushNews == null) {
        break missingId;
      }

      id = R.id.settings_push_ticker;
      SwitchCompat settingsPushTicker = ViewBindings.findChildViewById(rootView, id);
      if (settingsPushTicker == null) {
        break missingId;
      }

      id = R.id.settings_version;
      TextView settingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingsVersion == null) {
        break missingId;
      }

      // Requires a ScrollView root. Arguments must follow the constructor's order, because several
      // share a type and a swap would still compile.
      return new FragmentSettingsBinding((ScrollView) rootView, binding_includePermissionHint,
          binding_includeTickerHint, labelMarketing, labelNews, labelTicker,
          settingsDeleteAccountButton, settingsImprint, settingsLogout, settingsMobilePay,
          settingsPrivacy, settingsPushMarketing, settingsPushNews, settingsPushTicker,
          settingsVersion);
    }
    // id holds the failing lookup's id, and getResourceName turns it into the resource's full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
