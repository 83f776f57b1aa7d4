/*
 * Fills every @BindView field of an AudioPlayerFragment from a root view, and later clears them.
 * The constructor must run on the UI thread with the inflated view. It looks up each of the 24 ids
 * with findRequiredViewAsType, which throws if a view is missing or has the wrong class, so either
 * all fields are set or construction fails. unbind sets the same 24 fields to null and drops the
 * target. A second unbind throws IllegalStateException, so each binding can be unbound only once.
 */
package com.weldarix.akashaapp.newAudioPlayer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.circularSeekBar.CircularSeekBar;

public class AudioPlayerFragment_ViewBinding<T extends AudioPlayerFragment> implements Unbinder {
  /**
   * Fragment whose fields are written. It is null after unbind, and unbind uses that null to
   * detect a repeat call.
   */
  protected T target;

  @UiThread
  public AudioPlayerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description only feeds the exception message when the id is absent or of
    // another type. It does not affect which view is found.
    target.eleSessNameTV = Utils.findRequiredViewAsType(source, R.id.session_element_name, "field 'eleSessNameTV'", TextView.class);
    target.sessDescTV = Utils.findRequiredViewAsType(source, R.id.session_desc, "field 'sessDescTV'", TextView.class);
    target.sessTimerTV = Utils.findRequiredViewAsType(source, R.id.session_timer, "field 'sessTimerTV'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playBtn'", ImageButton.class);
    target.pauseBtn = Utils.findRequiredViewAsType(source, R.id.pause_btn, "field 'pauseBtn'", ImageButton.class);
    target.circularSeekBar = Utils.findRequiredViewAsType(source, R.id.circularSeekBar1, "field 'circularSeekBar'", CircularSeekBar.class);
    target.introTitleTV = Utils.findRequiredViewAsType(source, R.id.intro_tv, "field 'introTitleTV'", TextView.class);
    target.bellTitleTV = Utils.findRequiredViewAsType(source, R.id.bell_tv, "field 'bellTitleTV'", TextView.class);
    target.sessTitleTV = Utils.findRequiredViewAsType(source, R.id.session_tv, "field 'sessTitleTV'", TextView.class);
    target.introTB = Utils.findRequiredViewAsType(source, R.id.intro_toggle, "field 'introTB'", ToggleButton.class);
    target.bellTB = Utils.findRequiredViewAsType(source, R.id.bell_toggle, "field 'bellTB'", ToggleButton.class);
    // Casts the sessions_spinner view to ToggleButton to match the fragment's declared field type.
    target.sessSpin = Utils.findRequiredViewAsType(source, R.id.sessions_spinner, "field 'sessSpin'", ToggleButton.class);
    target.musicMuteLay = Utils.findRequiredViewAsType(source, R.id.music_mute_btn_lay, "field 'musicMuteLay'", LinearLayout.class);
    target.musicMuteBtn = Utils.findRequiredViewAsType(source, R.id.music_mute_btn, "field 'musicMuteBtn'", LinearLayout.class);
    target.musicLay = Utils.findRequiredViewAsType(source, R.id.music_btn_lay, "field 'musicLay'", LinearLayout.class);
    target.musicMaxBtn = Utils.findRequiredViewAsType(source, R.id.music_btn, "field 'musicMaxBtn'", LinearLayout.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'musicSeekBar'", SeekBar.class);
    target.sess1TV = Utils.findRequiredViewAsType(source, R.id.session1_tv, "field 'sess1TV'", TextView.class);
    target.sess2TV = Utils.findRequiredViewAsType(source, R.id.session2_tv, "field 'sess2TV'", TextView.class);
    target.sess3TV = Utils.findRequiredViewAsType(source, R.id.session3_tv, "field 'sess3TV'", TextView.class);
    target.sess4TV = Utils.findRequiredViewAsType(source, R.id.session4_tv, "field 'sess4TV'", TextView.class);
    target.sess5TV = Utils.findRequiredViewAsType(source, R.id.session5_tv, "field 'sess5TV'", TextView.class);
    target.sess6TV = Utils.findRequiredViewAsType(source, R.id.session6_tv, "field 'sess6TV'", TextView.class);
    target.sess7TV = Utils.findRequiredViewAsType(source, R.id.session7_tv, "field 'sess7TV'", TextView.class);
  }

  /**
   * Subclasses that override this must call super, or the fields stay set and target is never
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reads target into a local before the check, so the null test and the field clearing below
    // use the same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.eleSessNameTV = null;
    target.sessDescTV = null;
    target.sessTimerTV = null;
    target.playBtn = null;
    target.pauseBtn = null;
    target.circularSeekBar = null;
    target.introTitleTV = null;
    target.bellTitleTV = null;
    target.sessTitleTV = null;
    target.introTB = null;
    target.bellTB = null;
    target.sessSpin = null;
    target.musicMuteLay = null;
    target.musicMuteBtn = null;
    target.musicLay = null;
    target.musicMaxBtn = null;
    target.musicSeekBar = null;
    target.sess1TV = null;
    target.sess2TV = null;
    target.sess3TV = null;
    target.sess4TV = null;
    target.sess5TV = null;
    target.sess6TV = null;
    target.sess7TV = null;

    // Cleared last, after every field is nulled, so a failed or repeated call never leaves target
    // set with half-cleared fields.
    this.target = null;
  }
}
