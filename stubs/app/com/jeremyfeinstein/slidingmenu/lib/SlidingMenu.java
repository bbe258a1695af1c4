// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (library not served here); own code
// written from the callers. A small side menu: attachToActivity moves the activity's content into
// this view, setMenu inflates the menu into a panel over the content's left part, toggle() shows or
// hides that panel. The other settings are only kept.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

  public static final int LEFT = 0;
  public static final int TOUCHMODE_MARGIN = 0;
  public static final int SLIDING_CONTENT = 1;

  private final FrameLayout contentPanel;
  private final FrameLayout menuPanel;
  private int mode = LEFT;
  private int behindOffset;
  private float fadeDegree;
  private boolean fadeEnabled;
  private boolean slidingEnabled = true;
  private int touchModeAbove = TOUCHMODE_MARGIN;
  private int touchModeBehind = TOUCHMODE_MARGIN;

  public SlidingMenu(Context context) {
    super(context);
    contentPanel = new FrameLayout(context);
    addView(contentPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    menuPanel = new FrameLayout(context);
    menuPanel.setVisibility(GONE);
    // Touches on the open menu stay there instead of reaching the content beneath.
    menuPanel.setClickable(true);
    // Added after the content panel, so the menu is drawn over the content; in the library the
    // menu lies behind the content, which slides aside.
    addView(menuPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
        Gravity.START));
  }

  /** Puts the activity's content views under this view, and this view in their place. */
  public void attachToActivity(Activity activity, int slideStyle) {
    // slideStyle is ignored; the library moves the whole window's decor view for SLIDING_WINDOW
    // and only the content for SLIDING_CONTENT.
    ViewGroup content = activity.findViewById(android.R.id.content);
    while (content.getChildCount() > 0) {
      View child = content.getChildAt(0);
      content.removeViewAt(0);
      contentPanel.addView(child);
    }
    content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setMenu(int layoutRes) {
    menuPanel.removeAllViews();
    LayoutInflater.from(getContext()).inflate(layoutRes, menuPanel, true);
  }

  public void toggle() {
    // The panel appears or vanishes at once, without the library's slide animation.
    menuPanel.setVisibility(isMenuShowing() ? GONE : VISIBLE);
  }

  public boolean isMenuShowing() {
    return menuPanel.getVisibility() == VISIBLE;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int getBehindOffset() {
    return behindOffset;
  }

  /** Width of content left uncovered beside the open menu. */
  public void setBehindOffset(int behindOffset) {
    this.behindOffset = behindOffset;
    LayoutParams params = (LayoutParams) menuPanel.getLayoutParams();
    params.rightMargin = behindOffset;
    menuPanel.setLayoutParams(params);
  }

  public float getFadeDegree() {
    return fadeDegree;
  }

  public void setFadeDegree(float fadeDegree) {
    this.fadeDegree = fadeDegree;
  }

  public void setFadeEnabled(boolean fadeEnabled) {
    this.fadeEnabled = fadeEnabled;
  }

  public boolean isSlidingEnabled() {
    return slidingEnabled;
  }

  public void setSlidingEnabled(boolean slidingEnabled) {
    this.slidingEnabled = slidingEnabled;
  }

  public int getTouchModeAbove() {
    return touchModeAbove;
  }

  public void setTouchModeAbove(int touchModeAbove) {
    this.touchModeAbove = touchModeAbove;
  }

  public int getTouchModeBehind() {
    return touchModeBehind;
  }

  public void setTouchModeBehind(int touchModeBehind) {
    this.touchModeBehind = touchModeBehind;
  }
}
