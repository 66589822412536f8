/*
 * Connects EmojiDetailActivity's view fields and click handlers to its inflated layout, and later
 * disconnects them. bind hands all the work to InnerUnbinder. Its constructor looks each id up in
 * source through the Finder and writes the view into the matching target field. For clickable ids
 * it also installs a listener that forwards to the target's handler. The unbinder keeps its own
 * reference to every view that got a listener, so unbind can detach listeners after the target's
 * fields are cleared; after unbind the target reference is null and a second unbind throws.
 */
package com.torrazo.emojikingdom.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

/**
 * Typed on T so one binder fills the fields of EmojiDetailActivity or any subclass; bind does no
 * lookups itself, and the Unbinder it returns is the only handle that can release what the
 * constructor attached.
 */
public class EmojiDetailActivity$$ViewBinder<T extends EmojiDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new EmojiDetailActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus one View reference for each of the sixteen listener bindings; those
   * references are set in the constructor and cleared in unbind.
   */
  protected static class InnerUnbinder<T extends EmojiDetailActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind treats null as the marker that
     * bindings were already cleared.
     */
    protected T target;

    /**
     * Kept apart from target.iv_headRight because unbind clears that field before it removes
     * listeners, so this copy is what still reaches the view then.
     */
    private View viewHeadRight;

    private View viewIntro;

    private View viewIntroOpen;

    private View viewCollectGroup;

    private View viewCollectGroupOri;

    private View viewDownloadGroup;

    private View viewDownloadGroupOri;

    private View viewAuthor;

    /**
     * The target has no field for this view, so this reference is the only way unbind can reach
     * its listener; the same holds for viewDialogTopBack and viewWechat.
     */
    private View viewHeadLeft;

    private View viewDialogTopBack;

    private View viewDialog;

    private View viewDownloadOnePic;

    private View viewCollect;

    private View viewQQ;

    private View viewWechat;

    private View viewToDiy;

    /**
     * Each lookup uses a required variant, which fails instead of returning null when an id is
     * missing; the quoted description names the field and handler so that failure says which
     * binding broke. Because fields are written as they are found, a failure part-way leaves the
     * earlier target fields already set.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView returns a plain View that is both cast into the typed field and kept for
      // the listener, so one lookup serves both bindings.
      view = finder.findRequiredView(source, R.id.iv_headRight, "field 'iv_headRight' and method 'shareClick'");
      target.iv_headRight = finder.castView(view, R.id.iv_headRight, "field 'iv_headRight'");
      viewHeadRight = view;
      // The anonymous listener captures target; doClick is reached through the debouncing base
      // class, which filters rapid repeated clicks before calling the handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.shareClick();
        }
      });
      // Fields with no handler use findRequiredViewAsType, which finds and casts in one call and
      // leaves no unbinder reference.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_headTitle, "field 'tvTitle'", TextView.class);
      target.rvContent = finder.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
      target.tvNum = finder.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
      view = finder.findRequiredView(source, R.id.tvCollectGroup, "field 'tvCollectGroup' and method 'collectGroupClick'");
      target.tvCollectGroup = finder.castView(view, R.id.tvCollectGroup, "field 'tvCollectGroup'");
      viewCollectGroup = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.collectGroupClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvDownloadGroup, "field 'tvDownloadGroup' and method 'downloadGroupClick'");
      target.tvDownloadGroup = finder.castView(view, R.id.tvDownloadGroup, "field 'tvDownloadGroup'");
      viewDownloadGroup = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downloadGroupClick();
        }
      });
      target.rlOutter = finder.findRequiredViewAsType(source, R.id.rlOutter, "field 'rlOutter'", RelativeLayout.class);
      // Setting any listener, even one whose handler is empty, marks the panel clickable, so taps
      // on it are consumed by the panel rather than passed to views behind it.
      view = finder.findRequiredView(source, R.id.llDialog, "field 'llDialog' and method 'clickDialog'");
      target.llDialog = finder.castView(view, R.id.llDialog, "field 'llDialog'");
      viewDialog = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickDialog();
        }
      });
      target.rlDialogEmoji = finder.findRequiredViewAsType(source, R.id.rlDialogEmoji, "field 'rlDialogEmoji'", RelativeLayout.class);
      target.ivDialogEmoji = finder.findRequiredViewAsType(source, R.id.ivDialogEmoji, "field 'ivDialogEmoji'", ImageView.class);
      view = finder.findRequiredView(source, R.id.tvDownloadOnePic, "field 'tvDownloadOnePic' and method 'downloadOnePicClick'");
      target.tvDownloadOnePic = finder.castView(view, R.id.tvDownloadOnePic, "field 'tvDownloadOnePic'");
      viewDownloadOnePic = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downloadOnePicClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect' and method 'collectClick'");
      target.tvCollect = finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
      viewCollect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.collectClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvQQ, "field 'tvQQ' and method 'sharePicToQQ'");
      target.tvQQ = finder.castView(view, R.id.tvQQ, "field 'tvQQ'");
      viewQQ = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sharePicToQQ();
        }
      });
      view = finder.findRequiredView(source, R.id.tvToDiy, "field 'tvToDiy' and method 'toDiy'");
      target.tvToDiy = finder.castView(view, R.id.tvToDiy, "field 'tvToDiy'");
      viewToDiy = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toDiy();
        }
      });
      target.rlNum = finder.findRequiredViewAsType(source, R.id.rlNum, "field 'rlNum'", RelativeLayout.class);
      target.srlContent = finder.findRequiredViewAsType(source, R.id.srlContent, "field 'srlContent'", SwipeRefreshLayout.class);
      // headView and footview are declared as plain View, so no cast step is needed.
      target.headView = finder.findRequiredView(source, R.id.headview, "field 'headView'");
      target.footview = finder.findRequiredView(source, R.id.footview, "field 'footview'");
      target.ivHeader = finder.findRequiredViewAsType(source, R.id.ivHeader, "field 'ivHeader'", ImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
      // The second of two ids routed to collectGroupClick; tvDownloadGroupOri below likewise
      // shares downloadGroupClick, so both members of each button pair act the same.
      view = finder.findRequiredView(source, R.id.tvCollectGroupOri, "field 'tvCollectGroupOri' and method 'collectGroupClick'");
      target.tvCollectGroupOri = finder.castView(view, R.id.tvCollectGroupOri, "field 'tvCollectGroupOri'");
      viewCollectGroupOri = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.collectGroupClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvDownloadGroupOri, "field 'tvDownloadGroupOri' and method 'downloadGroupClick'");
      target.tvDownloadGroupOri = finder.castView(view, R.id.tvDownloadGroupOri, "field 'tvDownloadGroupOri'");
      viewDownloadGroupOri = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.downloadGroupClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tvIntro, "field 'tvIntro' and method 'openIntro'");
      target.tvIntro = finder.castView(view, R.id.tvIntro, "field 'tvIntro'");
      viewIntro = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openIntro();
        }
      });
      // tvIntroOpen shares openIntro with tvIntro above, so tapping the text or its toggle label
      // has the same effect.
      view = finder.findRequiredView(source, R.id.tvIntroOpen, "field 'tvIntroOpen' and method 'openIntro'");
      target.tvIntroOpen = finder.castView(view, R.id.tvIntroOpen, "field 'tvIntroOpen'");
      viewIntroOpen = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openIntro();
        }
      });
      target.tvAuthor = finder.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
      target.tvCopyright = finder.findRequiredViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
      target.scrollview = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
      view = finder.findRequiredView(source, R.id.llAuthor, "field 'llAuthor' and method 'goToAuthor'");
      target.llAuthor = finder.castView(view, R.id.llAuthor, "field 'llAuthor'");
      viewAuthor = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goToAuthor();
        }
      });
      // These last three ids bind a handler only: nothing is written to the target, and only the
      // unbinder keeps the view.
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'goBack'");
      viewHeadLeft = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goBack();
        }
      });
      view = finder.findRequiredView(source, R.id.ivDialogTopBack, "method 'clickDialogTop'");
      viewDialogTopBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickDialogTop();
        }
      });
      view = finder.findRequiredView(source, R.id.tvWechat, "method 'sharePicToWechatClick'");
      viewWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sharePicToWechatClick();
        }
      });
    }

    /**
     * Fields are cleared before listeners are removed, so listeners must be reached through the
     * unbinder's own view references, which is why every listener-bearing view was stored
     * separately.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Reached on a second call, since the final step of a successful unbind sets this.target to
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Drops the target's references to the views; only fields written in the constructor are
      // cleared, so the three handler-only ids have nothing here.
      target.iv_headRight = null;
      target.tvTitle = null;
      target.rvContent = null;
      target.tvNum = null;
      target.tvCollectGroup = null;
      target.tvDownloadGroup = null;
      target.rlOutter = null;
      target.llDialog = null;
      target.rlDialogEmoji = null;
      target.ivDialogEmoji = null;
      target.tvDownloadOnePic = null;
      target.tvCollect = null;
      target.tvQQ = null;
      target.tvToDiy = null;
      target.rlNum = null;
      target.srlContent = null;
      target.headView = null;
      target.footview = null;
      target.ivHeader = null;
      target.tvName = null;
      target.tvCollectGroupOri = null;
      target.tvDownloadGroupOri = null;
      target.tvIntro = null;
      target.tvIntroOpen = null;
      target.tvAuthor = null;
      target.tvCopyright = null;
      target.scrollview = null;
      target.llAuthor = null;

      // Removing each listener also drops the view's link back to the activity, which the listener
      // held through the captured target.
      viewHeadRight.setOnClickListener(null);
      viewHeadRight = null;
      viewCollectGroup.setOnClickListener(null);
      viewCollectGroup = null;
      viewDownloadGroup.setOnClickListener(null);
      viewDownloadGroup = null;
      viewDialog.setOnClickListener(null);
      viewDialog = null;
      viewDownloadOnePic.setOnClickListener(null);
      viewDownloadOnePic = null;
      viewCollect.setOnClickListener(null);
      viewCollect = null;
      viewQQ.setOnClickListener(null);
      viewQQ = null;
      viewToDiy.setOnClickListener(null);
      viewToDiy = null;
      viewCollectGroupOri.setOnClickListener(null);
      viewCollectGroupOri = null;
      viewDownloadGroupOri.setOnClickListener(null);
      viewDownloadGroupOri = null;
      viewIntro.setOnClickListener(null);
      viewIntro = null;
      viewIntroOpen.setOnClickListener(null);
      viewIntroOpen = null;
      viewAuthor.setOnClickListener(null);
      viewAuthor = null;
      viewHeadLeft.setOnClickListener(null);
      viewHeadLeft = null;
      viewDialogTopBack.setOnClickListener(null);
      viewDialogTopBack = null;
      viewWechat.setOnClickListener(null);
      viewWechat = null;

      // Set last so the guard above only trips after every field and listener has been cleared.
      this.target = null;
    }
  }
}
