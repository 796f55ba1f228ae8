/*
 * Implements a contextual action mode whose title, subtitle and custom view live on the
 * presenter's context bar (presenter.f), while menu clicks and menu updates go to the callback.
 * The mode counts as active only while presenter.i points to this instance. a() and h() check that
 * first, and a() clears it last. When the mode finishes, the callback is either handed to the
 * presenter (when presenter.p is set) or called at once, and then nulled, so c() and k() do
 * nothing afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActionModeWrapper
        extends d2
        implements ga0 {
    public DialogListener2 callback;
    public Context context;
    public WeakReference customView;
    public ia0 menu;
    public fx0 presenter;

    @Override
    public final void a() {
        fx0 presenter = this.presenter;
        // Only the mode recorded in presenter.i may finish, so a stale or already finished mode
        // returns without touching the presenter.
        if (presenter.i != this) return;

        // With presenter.p set, callback.b is not called now: this mode and its callback are
        // stored in presenter.j and presenter.k for the presenter to use.
        if (presenter.p) {
            presenter.j = this;
            presenter.k = this.callback;
        } else {
            this.callback.b(this);
        }

        // With the callback gone, c() returns false and k() returns early for any later event on
        // this finished mode.
        this.callback = null;
        presenter.p(false);
        ActionBarContextView contextView = presenter.f;
        if (contextView.n == null) {
            contextView.e();
        }

        presenter.c.setHideOnContentScrollEnabled(presenter.u);
        // Clearing presenter.i comes last, and that marks the mode inactive for a() and h().
        presenter.i = null;
    }

    @Override
    public final View b() {
        // customView is only a weak reference, so the view may already be collected. Null comes
        // back both then and when j() was never called.
        Reference reference = this.customView;
        if (reference != null) {
            return (View) reference.get();
        }

        return null;
    }

    @Override
    public final boolean c(ia0 menu, MenuItem item) {
        DialogListener2 callback = this.callback;
        if (callback != null) {
            // Item clicks go to the object held in callback.b. Once a() has nulled the callback,
            // every click reports unhandled.
            return ((ActionModeCallbacks) callback.b).a(this, item);
        }

        return false;
    }

    @Override
    public final ia0 d() {
        return this.menu;
    }

    @Override
    public final MenuInflater e() {
        return new tq0(this.context);
    }

    @Override
    public final CharSequence f() {
        return this.presenter.f.getSubtitle();
    }

    @Override
    public final CharSequence g() {
        return this.presenter.f.getTitle();
    }

    @Override
    public final void h() {
        ia0 menuBuilder = this.menu;
        if (this.presenter.i == this) {
            // The menu's w() and v() bracket the callback call, and the finally block makes v()
            // run even if the callback throws.
            menuBuilder.w();
            try {
                this.callback.e(this, menuBuilder);
            } finally {
                menuBuilder.v();
            }
        }
    }

    @Override
    public final boolean i() {
        return this.presenter.f.v;
    }

    @Override
    public final void j(View view) {
        this.presenter.f.setCustomView(view);
        // Only a weak reference is kept, so this mode does not keep the view alive. b() reads it
        // back.
        this.customView = new WeakReference(view);
    }

    @Override
    public final void k(ia0 subMenu) {
        if (this.callback == null) return;

        // The menu is refreshed through h() first, then the bar's popup in field d, if there is
        // one, gets l().
        this.h();
        fx0 presenter = this.presenter;
        y1 popup = presenter.f.d;
        if (popup != null) {
            popup.l();
        }
    }

    @Override
    public final void l(int resId) {
        this.m(this.presenter.a.getResources().getString(resId));
    }

    @Override
    public final void m(CharSequence subtitle) {
        this.presenter.f.setSubtitle(subtitle);
    }

    @Override
    public final void n(int resId) {
        this.o(this.presenter.a.getResources().getString(resId));
    }

    @Override
    public final void o(CharSequence title) {
        this.presenter.f.setTitle(title);
    }

    @Override
    public final void p(boolean optional) {
        // The flag is stored both in the inherited field b and on the context bar.
        this.b = optional;
        this.presenter.f.setTitleOptional(optional);
    }
}
