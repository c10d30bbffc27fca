/*
 * Binds the ticker screen, rooted in a LinearLayout, to typed fields for its views: an ad image,
 * an AppBarLayout with a collapsing container, a livestream FrameLayout, a PlayPauseView with its
 * text, the app's ViewTabLayout and a ViewPager. inflate produces the layout's root and hands it
 * to bind. bind resolves the eight ids in order and throws a NullPointerException naming the first
 * absent one. Each resolved view is cast to its field type on assignment, so a layout with a
 * different widget class under one of these ids fails with ClassCastException instead.
 */
package de.galdabex.f95.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import de.galdabex.f95.R;
import de.galdabex.f95.views.ViewTabLayout;

import org.romancha.playpause.PlayPauseView;

public final class FragmentTickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tickerAd;

  @NonNull
  public final AppBarLayout tickerAppbar;

  /**
   * Shares the LinearLayout type with the root but is a distinct view: the root comes from
   * getRoot, this one from the ticker_collapsing_container id.
   */
  @NonNull
  public final LinearLayout tickerCollapsingContainer;

  @NonNull
  public final FrameLayout tickerLivestreamContainer;

  @NonNull
  public final PlayPauseView tickerPlaypausebutton;

  @NonNull
  public final TextView tickerPlaypausetext;

  @NonNull
  public final ViewTabLayout tickerTabhost;

  /**
   * A ViewPager from androidx.viewpager, not ViewPager2, so code driving it uses that class's
   * PagerAdapter API.
   */
  @NonNull
  public final ViewPager tickerViewpager;

  private FragmentTickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView tickerAd,
      @NonNull AppBarLayout tickerAppbar, @NonNull LinearLayout tickerCollapsingContainer,
      @NonNull FrameLayout tickerLivestreamContainer, @NonNull PlayPauseView tickerPlaypausebutton,
      @NonNull TextView tickerPlaypausetext, @NonNull ViewTabLayout tickerTabhost,
      @NonNull ViewPager tickerViewpager) {
    this.rootView = rootView;
    this.tickerAd = tickerAd;
    this.tickerAppbar = tickerAppbar;
    this.tickerCollapsingContainer = tickerCollapsingContainer;
    this.tickerLivestreamContainer = tickerLivestreamContainer;
    this.tickerPlaypausebutton = tickerPlaypausebutton;
    this.tickerPlaypausetext = tickerPlaypausetext;
    this.tickerTabhost = tickerTabhost;
    this.tickerViewpager = tickerViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the returned root stays detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here. Attaching is a separate step and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTickerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The lookup order decides which id is reported when several are absent: ticker_ad,
    // ticker_appbar, ticker_collapsing_container, ticker_livestream_container,
    // ticker_playpausebutton, ticker_playpausetext, ticker_tabhost, ticker_viewpager.
    missingId: {
      id = R.id.ticker_ad;
      ImageView tickerAd = ViewBindings.findChildViewById(rootView, id);
      if (tickerAd == null) {
        break missingId;
      }

      id = R.id.ticker_appbar;
      AppBarLayout tickerAppbar = ViewBindings.findChildViewById(rootView, id);
      if (tickerAppbar == null) {
        break missingId;
      }

      id = R.id.ticker_collapsing_container;
      LinearLayout tickerCollapsingContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerCollapsingContainer == null) {
        break missingId;
      }

      id = R.id.ticker_livestream_container;
      FrameLayout tickerLivestreamContainer = ViewBindings.findChildViewById(rootView, id);
      if (tickerLivestreamContainer == null) {
        break missingId;
      }

      id = R.id.ticker_playpausebutton;
      // PlayPauseView comes from an external library, and the cast on assignment requires that
      // class or a subclass at this id.
      PlayPauseView tickerPlaypausebutton = ViewBindings.findChildViewById(rootView, id);
      if (tickerPlaypausebutton == null) {
        break missingId;
      }

      id = R.id.ticker_playpausetext;
      TextView tickerPlaypausetext = ViewBindings.findChildViewById(rootView, id);
      if (tickerPlaypausetext == null) {
        break missingId;
      }

      id = R.id.ticker_tabhost;
      ViewTabLayout tickerTabhost = ViewBindings.findChildViewById(rootView, id);
      if (tickerTabhost == null) {
        break missingId;
      }

      id = R.id.ticker_viewpager;
      ViewPager tickerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (tickerViewpager == null) {
        break missingId;
      }

      // Requires a LinearLayout root. Arguments must follow the constructor's order, since the two
      // LinearLayout arguments could be swapped without a compile error.
      return new FragmentTickerBinding((LinearLayout) rootView, tickerAd, tickerAppbar,
          tickerCollapsingContainer, tickerLivestreamContainer, tickerPlaypausebutton,
          tickerPlaypausetext, tickerTabhost, tickerViewpager);
    }
    // id still holds the failing lookup, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
