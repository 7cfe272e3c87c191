/*
 * Connects FabGeneralScreen's four view fields to views found by id in the given source, and
 * releases them again. bind looks up each id through the Finder, casts the view to the field's
 * type and stores it on the target. unbind nulls the same four fields so the target no longer
 * holds the views.
 */
package com.quickblox.q_municate.ui.activities.fabscreens;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quickblox.q_municate.R;

public class FabGeneralScreen$$ViewBinder<T extends com.quickblox.q_municate.ui.activities.fabscreens.FabGeneralScreen> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup uses findRequiredView with a description naming the field, so a layout that
    // lacks any of these ids makes bind fail instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.empty_list_textview, "field 'emptyListTextview'");
    target.emptyListTextview = finder.castView(view, R.id.empty_list_textview, "field 'emptyListTextview'");
    view = finder.findRequiredView(source, R.id.tl_forward, "field 'tlForward'");
    target.tlForward = finder.castView(view, R.id.tl_forward, "field 'tlForward'");
    view = finder.findRequiredView(source, R.id.rv_forward, "field 'rvForward'");
    target.rvForward = finder.castView(view, R.id.rv_forward, "field 'rvForward'");
    view = finder.findRequiredView(source, R.id.activity_fab_general_screen, "field 'activityFabGeneralScreen'");
    target.activityFabGeneralScreen = finder.castView(view, R.id.activity_fab_general_screen, "field 'activityFabGeneralScreen'");
  }

  @Override
  public void unbind(T target) {
    target.emptyListTextview = null;
    target.tlForward = null;
    target.rvForward = null;
    target.activityFabGeneralScreen = null;
  }
}
