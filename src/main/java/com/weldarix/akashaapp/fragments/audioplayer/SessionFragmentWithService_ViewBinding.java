/*
 * Looks up every view that the session player screen needs under a root view, stores each one in a
 * field of the target fragment, and sends clicks on six of them to the target's single
 * onClick(View). The constructor does all lookups and listener wiring in one pass. unbind reverses
 * this: it nulls each target field, detaches the six listeners and clears the target. The six
 * private view fields exist only so that unbind can reach those listeners. A binding is used once:
 * one constructor call, then at most one unbind, since a second unbind throws
 * IllegalStateException.
 */
package com.weldarix.akashaapp.fragments.audioplayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.circularSeekBar.CircularSeekBar;

/**
 * T is the fragment type whose package-visible view fields are assigned here and later nulled by
 * unbind.
 */
public class SessionFragmentWithService_ViewBinding<T extends SessionFragmentWithService> implements Unbinder {
  /**
   * Set by the constructor and cleared last in unbind; a null value is how unbind detects that it
   * was already called.
   */
  protected T target;

  /**
   * Each of these six fields holds a view that received a click listener, so unbind can remove it;
   * the field names carry no other meaning in this class.
   */
  private View view2131689922;

  private View view2131689923;

  private View view2131689936;

  private View view2131689939;

  private View view2131689935;

  private View view2131689938;

  /**
   * Every lookup here is required: Utils throws an exception naming the field when the id is
   * absent from source or the view has another type, so the layout and these declared types must
   * change together.
   */
  @UiThread
  public SessionFragmentWithService_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.elementImage = Utils.findRequiredViewAsType(source, R.id.session_element_image, "field 'elementImage'", ImageView.class);
    target.sessionDescTV = Utils.findRequiredViewAsType(source, R.id.session_desc, "field 'sessionDescTV'", TextView.class);
    target.elementNameTV = Utils.findRequiredViewAsType(source, R.id.session_element_name, "field 'elementNameTV'", TextView.class);
    // The raw View is fetched before the cast because the same object is kept in a private field
    // and also gets the click listener.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", ImageButton.class);
    view2131689922 = view;
    // A DebouncingOnClickListener drops a click that arrives before the main thread has handled
    // the previous one, so a quick double tap on play reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter rather than this.target, and all six listeners call
        // the same method, so onClick must tell the sources apart by p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause_btn, "field 'pauseBtn'");
    target.pauseBtn = Utils.castView(view, R.id.pause_btn, "field 'pauseBtn'", ImageButton.class);
    view2131689923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bellTB = Utils.findRequiredViewAsType(source, R.id.bell_toggle, "field 'bellTB'", ToggleButton.class);
    target.introTB = Utils.findRequiredViewAsType(source, R.id.intro_toggle, "field 'introTB'", ToggleButton.class);
    target.sessSpin = Utils.findRequiredViewAsType(source, R.id.sessions_spinner, "field 'sessSpin'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.music_mute_btn, "field 'musicMuteBtn'");
    target.musicMuteBtn = Utils.castView(view, R.id.music_mute_btn, "field 'musicMuteBtn'", ImageView.class);
    view2131689936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_btn, "field 'musicBtn'");
    target.musicBtn = Utils.castView(view, R.id.music_btn, "field 'musicBtn'", ImageView.class);
    view2131689939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.introTV = Utils.findRequiredViewAsType(source, R.id.intro_tv, "field 'introTV'", TextView.class);
    target.bellTV = Utils.findRequiredViewAsType(source, R.id.bell_tv, "field 'bellTV'", TextView.class);
    target.sessionTV = Utils.findRequiredViewAsType(source, R.id.session_tv, "field 'sessionTV'", TextView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'musicSeekBar'", SeekBar.class);
    target.sess1TV = Utils.findRequiredViewAsType(source, R.id.session1_tv, "field 'sess1TV'", TextView.class);
    target.sess2TV = Utils.findRequiredViewAsType(source, R.id.session2_tv, "field 'sess2TV'", TextView.class);
    target.sess3TV = Utils.findRequiredViewAsType(source, R.id.session3_tv, "field 'sess3TV'", TextView.class);
    target.sess4TV = Utils.findRequiredViewAsType(source, R.id.session4_tv, "field 'sess4TV'", TextView.class);
    target.sess5TV = Utils.findRequiredViewAsType(source, R.id.session5_tv, "field 'sess5TV'", TextView.class);
    target.sess6TV = Utils.findRequiredViewAsType(source, R.id.session6_tv, "field 'sess6TV'", TextView.class);
    target.sess7TV = Utils.findRequiredViewAsType(source, R.id.session7_tv, "field 'sess7TV'", TextView.class);
    target.sessTimerTV = Utils.findRequiredViewAsType(source, R.id.session_timer, "field 'sessTimerTV'", TextView.class);
    // The layouts around the music icons are also clickable, so a tap on either the icon or its
    // surrounding layout reaches onClick.
    view = Utils.findRequiredView(source, R.id.music_mute_btn_lay, "field 'musicMuteBtnLay'");
    target.musicMuteBtnLay = Utils.castView(view, R.id.music_mute_btn_lay, "field 'musicMuteBtnLay'", LinearLayout.class);
    view2131689935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_btn_lay, "field 'musicBtnLay'");
    target.musicBtnLay = Utils.castView(view, R.id.music_btn_lay, "field 'musicBtnLay'", LinearLayout.class);
    view2131689938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The circular bar is only assigned; no listener is attached here, so unbind has nothing to
    // detach for it.
    target.circularProgBar = Utils.findRequiredViewAsType(source, R.id.circularSeekBar1, "field 'circularProgBar'", CircularSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the fragment's references to the view hierarchy, so the views can
    // be collected while the fragment lives on.
    target.elementImage = null;
    target.sessionDescTV = null;
    target.elementNameTV = null;
    target.playBtn = null;
    target.pauseBtn = null;
    target.bellTB = null;
    target.introTB = null;
    target.sessSpin = null;
    target.musicMuteBtn = null;
    target.musicBtn = null;
    target.introTV = null;
    target.bellTV = null;
    target.sessionTV = null;
    target.musicSeekBar = null;
    target.sess1TV = null;
    target.sess2TV = null;
    target.sess3TV = null;
    target.sess4TV = null;
    target.sess5TV = null;
    target.sess6TV = null;
    target.sess7TV = null;
    target.sessTimerTV = null;
    target.musicMuteBtnLay = null;
    target.musicBtnLay = null;
    target.circularProgBar = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captured the fragment as target.
    view2131689922.setOnClickListener(null);
    view2131689922 = null;
    view2131689923.setOnClickListener(null);
    view2131689923 = null;
    view2131689936.setOnClickListener(null);
    view2131689936 = null;
    view2131689939.setOnClickListener(null);
    view2131689939 = null;
    view2131689935.setOnClickListener(null);
    view2131689935 = null;
    view2131689938.setOnClickListener(null);
    view2131689938 = null;

    // Cleared last so that the null check above protects all the steps before it on a repeated
    // call.
    this.target = null;
  }
}
