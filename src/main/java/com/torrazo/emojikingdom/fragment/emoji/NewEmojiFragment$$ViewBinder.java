/*
 * Connects a NewEmojiFragment to the views of a layout source and later releases them. bind gets
 * the Resources from the finder's context for the source and passes everything to
 * NewEmojiFragmentUnbinder. Its constructor looks up every view, assigns the target's view fields,
 * attaches debounced click listeners that call the fragment's four click methods, and reads one
 * dimension into padding. The unbinder keeps the target and the four clickable views so that
 * unbind can null the fields and detach the listeners, and unbind can succeed only once.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.widget.NoScrollGridView;

public class NewEmojiFragment$$ViewBinder<T extends NewEmojiFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The Resources come from the context the finder reports for this source, so the dimension
    // lookup below uses the same context as the views.
    Resources res = finder.getContext(source).getResources();
    return new NewEmojiFragment$$ViewBinder.NewEmojiFragmentUnbinder<>(target, finder, source, res);
  }

  /**
   * Holds exactly what unbind has to undo: the target and the four views that received click
   * listeners.
   */
  protected static class NewEmojiFragmentUnbinder<T extends NewEmojiFragment> implements Unbinder {
    /**
     * unbind sets this to null, and a null value marks the bindings as cleared.
     */
    protected T target;

    /**
     * These four fields keep the clicked views alive past the constructor only so unbind can
     * remove their listeners.
     */
    private View changeYourLikeView;

    private View clickToOriginalView;

    private View toClassicPageView;

    private View toRankPageView;

    protected NewEmojiFragmentUnbinder(final T target, Finder finder, Object source,
        Resources res) {
      this.target = target;

      View view;
      // Each required lookup throws instead of returning null when the id is missing or the view
      // has another type, and the quoted field text is used in that error.
      target.vpSlide = finder.findRequiredViewAsType(source, R.id.vpSlide, "field 'vpSlide'", ViewPager.class);
      target.llDots = finder.findRequiredViewAsType(source, R.id.llDots, "field 'llDots'", LinearLayout.class);
      target.llXinpin = finder.findRequiredViewAsType(source, R.id.llXinpin, "field 'llXinpin'", LinearLayout.class);
      target.llTuijian = finder.findRequiredViewAsType(source, R.id.llTuijian, "field 'llTuijian'", LinearLayout.class);
      target.llLike = finder.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
      target.gvNew = finder.findRequiredViewAsType(source, R.id.gvNew, "field 'gvNew'", NoScrollGridView.class);
      target.gvRecom = finder.findRequiredViewAsType(source, R.id.gvRecom, "field 'gvRecom'", NoScrollGridView.class);
      target.rvLike = finder.findRequiredViewAsType(source, R.id.rvLike, "field 'rvLike'", RecyclerView.class);
      target.srlOuter = finder.findRequiredViewAsType(source, R.id.srlOuter, "field 'srlOuter'", SwipeRefreshLayout.class);
      target.ivHuanyihuan = finder.findRequiredViewAsType(source, R.id.ivHuanyihuan, "field 'ivHuanyihuan'", ImageView.class);
      target.llOriginal = finder.findRequiredViewAsType(source, R.id.llOriginal, "field 'llOriginal'", LinearLayout.class);
      target.gvOriginal = finder.findRequiredViewAsType(source, R.id.gvOriginal, "field 'gvOriginal'", NoScrollGridView.class);
      // The shared local view is overwritten by each lookup, so each clickable view is stored in
      // its own field before the next lookup.
      view = finder.findRequiredView(source, R.id.tvChange, "method 'changeYourLike'");
      changeYourLikeView = view;
      // DebouncingOnClickListener ignores rapid repeat clicks before calling doClick, so a double
      // tap runs the fragment method once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changeYourLike();
        }
      });
      view = finder.findRequiredView(source, R.id.tvMoreOriginal, "method 'clickToOriginal'");
      clickToOriginalView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickToOriginal();
        }
      });
      view = finder.findRequiredView(source, R.id.tvClassify, "method 'toClassicPage'");
      toClassicPageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toClassicPage();
        }
      });
      view = finder.findRequiredView(source, R.id.tvRank, "method 'toRankPage'");
      toRankPageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toRankPage();
        }
      });

      target.padding = res.getDimensionPixelSize(R.dimen.grid_item_emoji_group_padding);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already null and throws, so each bind must be matched by
      // exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.vpSlide = null;
      target.llDots = null;
      target.llXinpin = null;
      target.llTuijian = null;
      target.llLike = null;
      target.gvNew = null;
      target.gvRecom = null;
      target.rvLike = null;
      target.srlOuter = null;
      target.ivHuanyihuan = null;
      target.llOriginal = null;
      target.gvOriginal = null;

      // The listeners are detached before the references are dropped, so the views stop holding
      // the anonymous listeners that capture target.
      changeYourLikeView.setOnClickListener(null);
      changeYourLikeView = null;
      clickToOriginalView.setOnClickListener(null);
      clickToOriginalView = null;
      toClassicPageView.setOnClickListener(null);
      toClassicPageView = null;
      toRankPageView.setOnClickListener(null);
      toRankPageView = null;

      // This is cleared last, and it is what makes a repeated unbind throw.
      this.target = null;
    }
  }
}
