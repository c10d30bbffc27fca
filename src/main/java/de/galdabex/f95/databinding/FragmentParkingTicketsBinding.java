/*
 * Binds the parking tickets screen, whose layout root is a ScrollView, to one typed field per
 * child view so callers skip repeated lookups. Both inflate overloads lead into bind. bind looks
 * up fifteen child views in a fixed order, wraps the event_container view in its own
 * IncludeEventBinding, and builds the immutable holder through the private constructor. The first
 * id that cannot be found stops the whole bind with a NullPointerException naming that id, so a
 * holder is never partly filled. getRoot returns the ScrollView for a fragment to use as its
 * content view.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import de.galdabex.f95.R;

public final class FragmentParkingTicketsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView additionalInfoText;

  @NonNull
  public final ImageView arrowNext;

  @NonNull
  public final ImageView arrowPrev;

  @NonNull
  public final View backgroundBottom;

  @NonNull
  public final View divider;

  /**
   * Holds the nested binding for the included event layout, not the raw container view, so the
   * include's children are reached through this object.
   */
  @NonNull
  public final IncludeEventBinding eventContainer;

  @NonNull
  public final TextView eventHeader;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView infoHeader;

  @NonNull
  public final RecyclerView locationRecycler;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ImageView parkingImage;

  @NonNull
  public final ImageView ribbon;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView startHeader;

  /**
   * Private so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentParkingTicketsBinding(@NonNull ScrollView rootView,
      @NonNull TextView additionalInfoText, @NonNull ImageView arrowNext,
      @NonNull ImageView arrowPrev, @NonNull View backgroundBottom, @NonNull View divider,
      @NonNull IncludeEventBinding eventContainer, @NonNull TextView eventHeader,
      @NonNull TextView info, @NonNull TextView infoHeader, @NonNull RecyclerView locationRecycler,
      @NonNull ViewPager2 pager, @NonNull ImageView parkingImage, @NonNull ImageView ribbon,
      @NonNull TextView start, @NonNull TextView startHeader) {
    this.rootView = rootView;
    this.additionalInfoText = additionalInfoText;
    this.arrowNext = arrowNext;
    this.arrowPrev = arrowPrev;
    this.backgroundBottom = backgroundBottom;
    this.divider = divider;
    this.eventContainer = eventContainer;
    this.eventHeader = eventHeader;
    this.info = info;
    this.infoHeader = infoHeader;
    this.locationRecycler = locationRecycler;
    this.pager = pager;
    this.parkingImage = parkingImage;
    this.ribbon = ribbon;
    this.start = start;
    this.startHeader = startHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent without adding the view. Attaching happens below, so bind always receives this
    // layout's root rather than parent. When attachToParent is true, parent is dereferenced and
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_parking_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingTicketsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in this fixed order, so when several views are missing the message names the
    // first. For example, with both arrow_next and ribbon absent, id still holds arrow_next when
    // the break fires.
    missingId: {
      id = R.id.additional_info_text;
      TextView additionalInfoText = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoText == null) {
        break missingId;
      }

      id = R.id.arrow_next;
      ImageView arrowNext = ViewBindings.findChildViewById(rootView, id);
      if (arrowNext == null) {
        break missingId;
      }

      id = R.id.arrow_prev;
      ImageView arrowPrev = ViewBindings.findChildViewById(rootView, id);
      if (arrowPrev == null) {
        break missingId;
      }

      id = R.id.background_bottom;
      View backgroundBottom = ViewBindings.findChildViewById(rootView, id);
      if (backgroundBottom == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event_container;
      View eventContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventContainer == null) {
        break missingId;
      }
      // Reached only once the container exists. The include's own views are resolved by
      // IncludeEventBinding.bind, and that object, not the container View, is passed to the
      // constructor.
      IncludeEventBinding binding_eventContainer = IncludeEventBinding.bind(eventContainer);

      id = R.id.event_header;
      TextView eventHeader = ViewBindings.findChildViewById(rootView, id);
      if (eventHeader == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_header;
      TextView infoHeader = ViewBindings.findChildViewById(rootView, id);
      if (infoHeader == null) {
        break missingId;
      }

      id = R.id.location_recycler;
      RecyclerView locationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (locationRecycler == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.parking_image;
      ImageView parkingImage = ViewBindings.findChildViewById(rootView, id);
      if (parkingImage == null) {
        break missingId;
      }

      id = R.id.ribbon;
      ImageView ribbon = ViewBindings.findChildViewById(rootView, id);
      if (ribbon == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.start_header;
      TextView startHeader = ViewBindings.findChildViewById(rootView, id);
      if (startHeader == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type fails here
      // with a ClassCastException after all children were found.
      return new FragmentParkingTicketsBinding((ScrollView) rootView, additionalInfoText, arrowNext,
          arrowPrev, backgroundBottom, divider, binding_eventContainer, eventHeader, info,
          infoHeader, locationRecycler, pager, parkingImage, ribbon, start, startHeader);
    }
    // Reached only through a break, so id is the resource whose lookup returned null;
    // getResourceName turns it into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
