// Stand-in for the contextual action bar library (MaterialCab): a Toolbar put into the screen's attacher
// view (a ViewGroup) with a title, a menu and a close button; the callback hears
// of its creation, of menu clicks and of its end. Its state survives recreation through a Bundle.
package com.afollestad.materialcab;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public class MaterialCab {
    private static final String STATE_KEY = "[material_cab_state]";

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final Activity context;
    private final int attacherId;
    private int menuRes;
    private int closeDrawableRes;
    private CharSequence title;
    private boolean active;
    private Toolbar toolbar;
    private Callback callback;

    public MaterialCab(Activity context, int attacherId) {
        this.context = context;
        this.attacherId = attacherId;
    }

    public MaterialCab setMenu(int menuRes) {
        this.menuRes = menuRes;
        if (toolbar != null) {
            inflateMenu();
        }
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeDrawableRes) {
        this.closeDrawableRes = closeDrawableRes;
        if (toolbar != null && closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        return this;
    }

    /** Shows the formatted string resource as the title. */
    public MaterialCab setTitleRes(int titleRes, Object... formatArgs) {
        title = context.getResources().getString(titleRes, formatArgs);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the bar (building it on first use) and tells the callback it was created. */
    public MaterialCab start(Callback callback) {
        this.callback = callback;
        if (toolbar == null) {
            attach();
        }
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        if (callback != null) {
            // In MaterialCab the bar is shown only when onCabCreated returns true. This stub
            // ignores that answer, and the bar is already visible when the callback runs.
            callback.onCabCreated(this, toolbar.getMenu());
        }
        return this;
    }

    /** Clears the title and the menu items. */
    public MaterialCab reset() {
        title = null;
        if (toolbar != null) {
            toolbar.setTitle(null);
            toolbar.getMenu().clear();
        }
        return this;
    }

    /** Hides the bar and tells the callback it ended. */
    public void finish() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        active = false;
        if (callback != null) {
            // In MaterialCab, finish hides the bar only when there is no callback or onCabFinished
            // returns true. This stub hides it first and ignores the answer.
            callback.onCabFinished(this);
        }
    }

    public void saveState(Bundle outState) {
        Bundle state = new Bundle();
        state.putBoolean("active", active);
        state.putInt("attacher", attacherId);
        state.putInt("menu", menuRes);
        state.putInt("close", closeDrawableRes);
        state.putCharSequence("title", title);
        outState.putBundle(STATE_KEY, state);
    }

    /** The bar that was showing when the state was saved, shown again; null when none was. */
    public static MaterialCab restoreState(Bundle savedInstanceState, Activity context, Callback callback) {
        if (savedInstanceState == null) {
            return null;
        }
        Bundle state = savedInstanceState.getBundle(STATE_KEY);
        if (state == null || !state.getBoolean("active")) {
            return null;
        }
        MaterialCab cab = new MaterialCab(context, state.getInt("attacher"));
        cab.menuRes = state.getInt("menu");
        cab.closeDrawableRes = state.getInt("close");
        cab.title = state.getCharSequence("title");
        return cab.start(callback);
    }

    private void attach() {
        toolbar = new Toolbar(context);
        // MaterialCab takes its background from the theme (mcab_background_color, else
        // colorPrimary). This stub always paints the bar white.
        toolbar.setBackgroundColor(Color.WHITE);
        ((ViewGroup) context.findViewById(attacherId)).addView(toolbar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback != null && callback.onCabItemClicked(item);
            }
        });
        toolbar.setTitle(title);
        inflateMenu();
    }

    private void inflateMenu() {
        toolbar.getMenu().clear();
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
    }
}
