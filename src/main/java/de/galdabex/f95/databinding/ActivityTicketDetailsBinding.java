/*
 * Binds activity_ticket_details, a LinearLayout root that holds the shared toolbar, a ViewPager
 * and a ViewTabLayout. Both inflate overloads pass through bind, which finds each child by id,
 * wraps the toolbar view in a ToolbarBinding, and only then builds the instance.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewTabLayout;

/**
 * Holds direct references to the views of activity_ticket_details, found once in bind. Every
 * field is final and non-null once constructed, so callers need no null checks.
 */
public final class ActivityTicketDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding appBarLayout;

  @NonNull
  public final ViewPager ticketPager;

  /**
   * Nothing in this class connects these tabs to ticketPager.
   */
  @NonNull
  public final ViewTabLayout ticketTabs;

  private ActivityTicketDetailsBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding appBarLayout, @NonNull ViewPager ticketPager, @NonNull ViewTabLayout ticketTabs) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.ticketPager = ticketPager;
    this.ticketTabs = ticketTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTicketDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the LinearLayout itself, which bind needs as its
    // root; the parent only lends layout params.
    View root = inflater.inflate(R.layout.activity_ticket_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTicketDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The order is app_bar_layout, ticket_pager, ticket_tabs. If the pager and the tabs are both
    // absent, the error names ticket_pager alone.
    missingId: {
      id = R.id.app_bar_layout;
      View appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      // Built before the pager and tabs are looked up; if either of them is missing, the exception
      // is thrown and this binding is discarded.
      ToolbarBinding binding_appBarLayout = ToolbarBinding.bind(appBarLayout);

      id = R.id.ticket_pager;
      ViewPager ticketPager = ViewBindings.findChildViewById(rootView, id);
      if (ticketPager == null) {
        break missingId;
      }

      id = R.id.ticket_tabs;
      ViewTabLayout ticketTabs = ViewBindings.findChildViewById(rootView, id);
      if (ticketTabs == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type.
      return new ActivityTicketDetailsBinding((LinearLayout) rootView, binding_appBarLayout, ticketPager, ticketTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
