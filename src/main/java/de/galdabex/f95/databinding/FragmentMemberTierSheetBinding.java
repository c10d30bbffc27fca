/*
 * Binds the fragment_member_tier_sheet layout, a ScrollView holding a title, a handle view and six
 * ViewMembershipTier views. inflate creates the tree and passes its root to bind. bind resolves
 * the eight ids in a fixed order and either returns a fully populated binding or throws naming the
 * first absent id. The six tier fields share one type, so only their ids tell them apart.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewMembershipTier;

public final class FragmentMemberTierSheetBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ViewMembershipTier gameChangerMember;

  /**
   * Typed as plain View, so any view class under the handle id satisfies the lookup.
   */
  @NonNull
  public final View handle;

  @NonNull
  public final ViewMembershipTier legendMember;

  @NonNull
  public final ViewMembershipTier liveLongMember;

  @NonNull
  public final ViewMembershipTier newMember;

  @NonNull
  public final ViewMembershipTier regularMember;

  @NonNull
  public final ViewMembershipTier routinierMember;

  @NonNull
  public final TextView title;

  /**
   * Arguments arrive in the same order as the lookups in bind. Because six of them share the
   * ViewMembershipTier type, swapping two would still compile but bind the wrong views.
   */
  private FragmentMemberTierSheetBinding(@NonNull ScrollView rootView,
      @NonNull ViewMembershipTier gameChangerMember, @NonNull View handle,
      @NonNull ViewMembershipTier legendMember, @NonNull ViewMembershipTier liveLongMember,
      @NonNull ViewMembershipTier newMember, @NonNull ViewMembershipTier regularMember,
      @NonNull ViewMembershipTier routinierMember, @NonNull TextView title) {
    this.rootView = rootView;
    this.gameChangerMember = gameChangerMember;
    this.handle = handle;
    this.legendMember = legendMember;
    this.liveLongMember = liveLongMember;
    this.newMember = newMember;
    this.regularMember = regularMember;
    this.routinierMember = routinierMember;
    this.title = title;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMemberTierSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMemberTierSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's top view for bind; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_member_tier_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMemberTierSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so a break leaves id on the first missing view.
    // With handle and title both absent, handle is reported because it is checked earlier.
    missingId: {
      id = R.id.gameChangerMember;
      // The result is assigned to ViewMembershipTier, so a view of another class under this id
      // raises ClassCastException instead of the missing-view error.
      ViewMembershipTier gameChangerMember = ViewBindings.findChildViewById(rootView, id);
      if (gameChangerMember == null) {
        break missingId;
      }

      id = R.id.handle;
      View handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.legendMember;
      ViewMembershipTier legendMember = ViewBindings.findChildViewById(rootView, id);
      if (legendMember == null) {
        break missingId;
      }

      id = R.id.liveLongMember;
      ViewMembershipTier liveLongMember = ViewBindings.findChildViewById(rootView, id);
      if (liveLongMember == null) {
        break missingId;
      }

      id = R.id.newMember;
      ViewMembershipTier newMember = ViewBindings.findChildViewById(rootView, id);
      if (newMember == null) {
        break missingId;
      }

      id = R.id.regularMember;
      ViewMembershipTier regularMember = ViewBindings.findChildViewById(rootView, id);
      if (regularMember == null) {
        break missingId;
      }

      id = R.id.routinierMember;
      ViewMembershipTier routinierMember = ViewBindings.findChildViewById(rootView, id);
      if (routinierMember == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a ScrollView root; another root type fails this cast.
      return new FragmentMemberTierSheetBinding((ScrollView) rootView, gameChangerMember, handle,
          legendMember, liveLongMember, newMember, regularMember, routinierMember, title);
    }
    // Converts the numeric id left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
