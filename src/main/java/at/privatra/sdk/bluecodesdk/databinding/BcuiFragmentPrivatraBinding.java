/*
 * Binds the views of the bcui_fragment_privatra layout to typed fields so callers can reach them
 * without repeated lookups. A caller either inflates the layout, and both inflate overloads end in
 * bind, or calls bind on a root that was inflated elsewhere. bind looks up six child views by id
 * in a fixed order, stops at the first one it cannot find and reports that view's resource name.
 * It then casts the root itself to CoordinatorLayout.
 */
package at.privatra.sdk.bluecodesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.bluecodesdk.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of bcui_fragment_privatra. Every public field is non-null because bind throws
 * rather than construct with a missing view.
 */
public final class BcuiFragmentPrivatraBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton dragHandleView;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final MaterialCardView vasContainer;

  @NonNull
  public final FragmentContainerView vasWebView;

  private BcuiFragmentPrivatraBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton dragHandleView, @NonNull FrameLayout footerContainer,
      @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout headerContainer,
      @NonNull MaterialCardView vasContainer, @NonNull FragmentContainerView vasWebView) {
    this.rootView = rootView;
    this.dragHandleView = dragHandleView;
    this.footerContainer = footerContainer;
    this.fragmentContainer = fragmentContainer;
    this.headerContainer = headerContainer;
    this.vasContainer = vasContainer;
    this.vasWebView = vasWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentPrivatraBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent and attaches nothing, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentPrivatraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the parent supply only layout params. Attaching happens separately
    // below so that the view passed to bind is the inflated root, since LayoutInflater returns the
    // parent when it attaches.
    View root = inflater.inflate(R.layout.bcui_fragment_privatra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentPrivatraBinding bind(@NonNull View rootView) {
    // id keeps the last id tried when the block is left, so the message names the exact view that
    // was absent.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. Only a root with all
    // six views reaches the constructor.
    missingId: {
      id = R.id.dragHandleView;
      AppCompatButton dragHandleView = ViewBindings.findChildViewById(rootView, id);
      if (dragHandleView == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.vasContainer;
      MaterialCardView vasContainer = ViewBindings.findChildViewById(rootView, id);
      if (vasContainer == null) {
        break missingId;
      }

      id = R.id.vasWebView;
      FragmentContainerView vasWebView = ViewBindings.findChildViewById(rootView, id);
      if (vasWebView == null) {
        break missingId;
      }

      // The root is cast without a check. A root that is not a CoordinatorLayout throws
      // ClassCastException here, not the missing-view error.
      return new BcuiFragmentPrivatraBinding((CoordinatorLayout) rootView, dragHandleView,
          footerContainer, fragmentContainer, headerContainer, vasContainer, vasWebView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
