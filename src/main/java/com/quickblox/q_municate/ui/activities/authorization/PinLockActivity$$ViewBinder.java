/*
 * Binds PinLockActivity's six annotated view fields to views found by id in the source, and
 * attaches the OK and Skip click handlers, onClickBtnOk and onClickSkip. unbind releases the same
 * six references by setting them to null. Every lookup goes through findRequiredView, so binding
 * stops with an error naming the field if any of these ids is missing.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import android.view.View;

import com.quickblox.q_municate.R;

public class PinLockActivity$$ViewBinder<T extends com.quickblox.q_municate.ui.activities.authorization.PinLockActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears only in that error; it names the field and, for the buttons,
    // the handler method as well.
    view = finder.findRequiredView(source, R.id.indicator_dots, "field 'indicatorDots'");
    target.indicatorDots = finder.castView(view, R.id.indicator_dots, "field 'indicatorDots'");
    view = finder.findRequiredView(source, R.id.pin_lock_view, "field 'pinLockView'");
    target.pinLockView = finder.castView(view, R.id.pin_lock_view, "field 'pinLockView'");
    view = finder.findRequiredView(source, R.id.tv_profile_name, "field 'tvProfileName'");
    target.tvProfileName = finder.castView(view, R.id.tv_profile_name, "field 'tvProfileName'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClickBtnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    // The debouncing listener drops taps that come before the previous one is handled, so one
    // press of OK moves the set-PIN flow forward by a single step.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBtnOk();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onClickSkip'");
    target.btnSkip = finder.castView(view, R.id.btn_skip, "field 'btnSkip'");
    // Skip is wired the same way; its handler only finishes the activity.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSkip();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_buttons, "field 'llButtons'");
    target.llButtons = finder.castView(view, R.id.ll_buttons, "field 'llButtons'");
  }

  /**
   * Drops the view references; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.indicatorDots = null;
    target.pinLockView = null;
    target.tvProfileName = null;
    target.btnOk = null;
    target.btnSkip = null;
    target.llButtons = null;
  }
}
