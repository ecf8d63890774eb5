/*
 * Connects the layout's views to the activity's annotated fields and routes their clicks. Each
 * lookup is a required lookup, so a missing id or a wrong view type fails when the binding is
 * created. Clickable views get a debouncing listener: five forward to onViewClicked(View), and
 * zaixian_kefu forwards to the no-argument onViewClicked(). unbind reverses all of this and may
 * run only once.
 */
package com.altebex.shence.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altebex.shence.R;

public class ManualCertificationActivity_ViewBinding<T extends ManualCertificationActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept in its own field so that unbind can detach exactly the listener it
   * attached.
   */
  private View view2131230991;

  private View view2131230985;

  private View view2131230988;

  private View view2131230984;

  private View view2131230989;

  private View view2131231389;

  @UiThread
  public ManualCertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A single local is reused for every clickable lookup. It is stored in its field before the
    // listener is attached so the listener can be removed later.
    View view;
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.sm_t, "field 'textView3'", TextView.class);
    target.manualName = Utils.findRequiredViewAsType(source, R.id.manual_name, "field 'manualName'", EditText.class);
    target.manualHm = Utils.findRequiredViewAsType(source, R.id.manual_hm, "field 'manualHm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.manual_zm, "field 'manualZm' and method 'onViewClicked'");
    target.manualZm = Utils.castView(view, R.id.manual_zm, "field 'manualZm'", ImageView.class);
    view2131230991 = view;
    // A DebouncingOnClickListener ignores rapid repeat clicks, which keeps a double tap from
    // starting two captures or two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_fm, "field 'manualFm' and method 'onViewClicked'");
    target.manualFm = Utils.castView(view, R.id.manual_fm, "field 'manualFm'", ImageView.class);
    view2131230985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_sc, "field 'manualSc' and method 'onViewClicked'");
    target.manualSc = Utils.castView(view, R.id.manual_sc, "field 'manualSc'", ImageView.class);
    view2131230988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_dh, "field 'manualDh' and method 'onViewClicked'");
    target.manualDh = Utils.castView(view, R.id.manual_dh, "field 'manualDh'", LinearLayout.class);
    view2131230984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_sq, "field 'manualSq' and method 'onViewClicked'");
    target.manualSq = Utils.castView(view, R.id.manual_sq, "field 'manualSq'", Button.class);
    view2131230989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.manualTel = Utils.findRequiredViewAsType(source, R.id.manual_tel, "field 'manualTel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zaixian_kefu, "field 'zaixianKefu' and method 'onViewClicked'");
    target.zaixianKefu = Utils.castView(view, R.id.zaixian_kefu, "field 'zaixianKefu'", LinearLayout.class);
    view2131231389 = view;
    // Calls the no-argument overload, the one declared by @OnClick(R.id.zaixian_kefu), so this
    // view never reaches the switch in onViewClicked(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView3 = null;
    target.manualName = null;
    target.manualHm = null;
    target.manualZm = null;
    target.manualFm = null;
    target.manualSc = null;
    target.manualDh = null;
    target.manualSq = null;
    target.manualTel = null;
    target.zaixianKefu = null;

    // Removing the listeners stops the views from calling into an activity that is being torn
    // down.
    view2131230991.setOnClickListener(null);
    view2131230991 = null;
    view2131230985.setOnClickListener(null);
    view2131230985 = null;
    view2131230988.setOnClickListener(null);
    view2131230988 = null;
    view2131230984.setOnClickListener(null);
    view2131230984 = null;
    view2131230989.setOnClickListener(null);
    view2131230989 = null;
    view2131231389.setOnClickListener(null);
    view2131231389 = null;

    // Cleared last; this is the marker the null check at the top of unbind relies on.
    this.target = null;
  }
}
