/*
 * Implements ButterKnife's Unbinder for HomePageFragment. The constructor finds the seven views in
 * the inflated layout, assigns them to the fragment's fields, and wires the four clickable ones to
 * onViewClicked. unbind reverses this by clearing the fields and listeners and then dropping the
 * target, so it can run only once.
 */
package com.altebex.shence.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altebex.shence.R;

public class HomePageFragment_ViewBinding<T extends HomePageFragment> implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws IllegalStateException.
     */
    protected T target;

    /**
     * The clickable views are kept so that unbind can detach their listeners.
     */
    private View view2131230868;
    private View view2131230932;
    private View view2131230790;
    private View view2131230835;

    @UiThread
    public HomePageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, with this text naming the
        // field and method in the error. castView checks the view's type.
        view = Utils.findRequiredView(source, R.id.chaxun, "field 'chaxun' and method 'onViewClicked'");
        target.chaxun = Utils.castView(view, R.id.chaxun, "field 'chaxun'", LinearLayout.class);
        view2131230868 = view;
        // The debouncing listener drops a further click that arrives before the previous one has
        // been processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.huankuan, "field 'huankuan' and method 'onViewClicked'");
        target.huankuan = Utils.castView(view, R.id.huankuan, "field 'huankuan'", LinearLayout.class);
        view2131230932 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handlers are looked up and cast in one step.
        target.undrawn = Utils.findRequiredViewAsType(source, R.id.undrawn, "field 'undrawn'", TextView.class);
        target.approveRenz = Utils.findRequiredViewAsType(source, R.id.approve_renz, "field 'approveRenz'", TextView.class);
        view = Utils.findRequiredView(source, R.id.approve_o, "field 'approveO' and method 'onViewClicked'");
        target.approveO = Utils.castView(view, R.id.approve_o, "field 'approveO'", Button.class);
        view2131230790 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.remainingUndrawn = Utils.findRequiredViewAsType(source, R.id.remaining_undrawn, "field 'remainingUndrawn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.borrow_money_ok, "field 'borrow_money_ok' and method 'onViewClicked'");
        target.borrow_money_ok = Utils.castView(view, R.id.borrow_money_ok, "field 'borrow_money_ok'", LinearLayout.class);
        view2131230835 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.chaxun = null;
        target.huankuan = null;
        target.undrawn = null;
        target.approveRenz = null;
        target.approveO = null;
        target.remainingUndrawn = null;
        target.borrow_money_ok = null;

        // Clearing the listeners stops the views from keeping references to the fragment through
        // the anonymous listeners.
        view2131230868.setOnClickListener(null);
        view2131230868 = null;
        view2131230932.setOnClickListener(null);
        view2131230932 = null;
        view2131230790.setOnClickListener(null);
        view2131230790 = null;
        view2131230835.setOnClickListener(null);
        view2131230835 = null;

        this.target = null;
    }
}
