/*
 * Connects PatternLockActivity's annotated view fields and click handlers to the views of a
 * layout, then releases them again. bind looks up each view by id in the source, casts it to the
 * field's type and assigns it, wiring the OK and Skip buttons to onClickOk and onCancelClick.
 * unbind nulls the same five fields so the activity stops holding the views.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import android.view.View;

import com.quickblox.q_municate.R;

public class PatternLockActivity$$ViewBinder<T extends com.quickblox.q_municate.ui.activities.authorization.PatternLockActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.draw_your_pattern, "field 'drawYourPattern'");
    target.drawYourPattern = finder.castView(view, R.id.draw_your_pattern, "field 'drawYourPattern'");
    view = finder.findRequiredView(source, R.id.pattern, "field 'pattern'");
    target.pattern = finder.castView(view, R.id.pattern, "field 'pattern'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClickOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    // The debouncing listener ignores taps that arrive before the previous one has been handled,
    // so a double tap does not run onClickOk twice in a row.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickOk();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onCancelClick'");
    target.btnSkip = finder.castView(view, R.id.btn_skip, "field 'btnSkip'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_buttons, "field 'llButtons'");
    target.llButtons = finder.castView(view, R.id.ll_buttons, "field 'llButtons'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.drawYourPattern = null;
    target.pattern = null;
    target.btnOk = null;
    target.btnSkip = null;
    target.llButtons = null;
  }
}
