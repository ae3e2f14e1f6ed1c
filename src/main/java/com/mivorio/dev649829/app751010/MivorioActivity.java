/*
 * Shared lifecycle for the app's screens, driven by abstract switches that each subclass answers.
 * onCreate applies an optional style overlay, lets the subclass set its content, then shows or
 * hides the action bar. It offers Up only when a parent class resolves, and Home repeats that
 * lookup to go up. ActivityHelper matches the theme's resource name via ThemeHelper.
 */
package com.mivorio.dev649829.app751010;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens. It applies the detail style, calls the subclass's setContentView()
 * hook right after super.onCreate, and sets up the action bar with Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers questions about the theme an activity uses.
     */
    public static class ActivityHelper {
        /**
         * Whether the theme that the context uses is of the named family, going by the theme's
         * resource name and ignoring case.
         */
        public boolean hasStyle(Context context, String family) {
            // Zero means neither the activity nor the application names a theme, so there is no
            // name to look up.
            int themeId = ThemeHelper.getThemeId(context);
            if (themeId == 0) {
                return false;
            }
            String themeName = context.getResources().getResourceEntryName(themeId);
            // Locale.US keeps case folding fixed, so a device language such as Turkish can't
            // change how "I" lowers. Example: the entry "AppTheme_Dark" matches the family "DARK".
            return themeName.toLowerCase(Locale.US).contains(family.toLowerCase(Locale.US));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay goes onto the theme before super.onCreate and before the content is
            // inflated, so everything built from the theme sees it. true lets it override
            // attributes that are already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // The arrow shows only when getParentClass finds a class. Home handling runs the same
            // lookup, so the two always agree.
            actionBar.setDisplayHomeAsUpEnabled(getParentClass() != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parentClass = item.getItemId() == android.R.id.home ? getParentClass() : null;
        if (parentClass != null) {
            Intent parentIntent = new Intent(this, parentClass);
            // CLEAR_TOP finishes the screens above a parent already in the task instead of
            // stacking a second copy on top.
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parentIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class named by getParentClassNamesArray that exists and is not this screen's own,
     * or null when the parent is not reachable.
     */
    private Class<?> getParentClass() {
        if (isParentReachable()) {
            for (String className : getParentClassNamesArray()) {
                // The screen's own class is skipped, so Up never restarts itself. A name that
                // fails to load falls through to the next one.
                if (!className.equals(getClass().getName())) {
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException e) {
                    }
                }
            }
        }
        return null;
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
