package com.torvevex.customtabs.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.torvevex.customtabs.webview.ui.CustomWebViewActivity;

/**
 * Builds the Intent for CustomWebViewActivity. Every setting travels as an Intent extra under the
 * keys below.
 */
public class WebViewIntent {

    public static final String EXTRA_TOOLBAR_TITLE = "com.torvevex.customtab.extra.toolbar_title";
    public static final String EXTRA_TOOLBAR_COLOR = "com.torvevex.customtab.extra.toolbar_color";
    public static final String EXTRA_TOOLBAR_TITLE_COLOR = "com.torvevex.customtab.extra.toolbar_title_color";
    public static final String EXTRA_TOOLBAR_SUBTITLE_COLOR = "com.torvevex.customtab.extra.toolbar_subtitle_color";
    public static final String EXTRA_TOOLBAR_ICON_TINT = "com.torvevex.customtab.extra.toolbar_icon_tint";
    public static final String EXTRA_PROGRESS_TINT = "com.torvevex.customtab.extra.progress_tint";
    public static final String EXTRA_TOOLBAR_CLOSE_ICON = "com.torvevex.customtab.extra.toolbar_close_icon";
    /**
     * Holds an int[2] of {enter, exit} animation resource IDs, not a Bundle. CustomWebViewActivity
     * ignores an array of any other length.
     */
    public static final String EXTRA_EXIT_ANIMATION_BUNDLE = "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE";


    /**
     * No instances; only the nested Builder is used.
     */
    private WebViewIntent() {

    }

    public static class Builder {

        private final Intent mIntent;
        private Bundle startAnimationBundle;
        /**
         * Used to resolve strings and colors and to start the activity.
         */
        private Activity activity;


        public Builder(Activity activity) {
            this.activity = activity;
            mIntent = new Intent(activity, CustomWebViewActivity.class);
        }

        /**
         * Set the title of the toolbar
         *
         * @param title - title of the toolbar
         * @return the Builder instance
         */
        public Builder setToolbarTitle(String title) {
            mIntent.putExtra(EXTRA_TOOLBAR_TITLE, title);
            return this;
        }

        /**
         * Set the title of the toolbar
         *
         * @param stringId - string resource ID
         * @return the Builder instance
         */
        public Builder setToolbarTitle(int stringId) {
            // Resolved to text right away. It shares its key with the String overload, so
            // whichever is called later wins.
            mIntent.putExtra(EXTRA_TOOLBAR_TITLE, activity.getString(stringId));
            return this;
        }


        /**
         * Set the colour of the toolbar
         *
         * @param colorId - colour resource ID
         * @return the Builder instance
         */
        public Builder setToolbarColor(int colorId) {
            // Colors are resolved to color ints here, so the activity applies them with
            // getIntExtra and needs no resource lookup.
            mIntent.putExtra(EXTRA_TOOLBAR_COLOR, getColor(colorId));
            return this;
        }


        /**
         * Set the colour of the toolbar title
         *
         * @param colorId - colour resource ID
         * @return the Builder instance
         */
        public Builder setToolbarTitleColor(int colorId) {
            mIntent.putExtra(EXTRA_TOOLBAR_TITLE_COLOR, getColor(colorId));
            return this;
        }


        /**
         * Set the colour of the toolbar subtitle
         *
         * @param colorId - colour resource ID
         * @return the Builder instance
         */
        public Builder setToolbarSubtitleColor(int colorId) {
            mIntent.putExtra(EXTRA_TOOLBAR_SUBTITLE_COLOR, getColor(colorId));
            return this;
        }


        /**
         * Tint the display icons in the toolbar
         *
         * @param colorId - colour resource ID
         * @return the Builder instance
         */
        public Builder setToolbarIconTint(int colorId) {
            mIntent.putExtra(EXTRA_TOOLBAR_ICON_TINT, getColor(colorId));
            return this;
        }


        /**
         * Set the image for the close button
         *
         * @param closeIconResId - drawable resource ID
         * @return the Builder instance
         */
        public Builder setCloseIcon(int closeIconResId) {
            // Unlike the color setters, this stores the raw drawable resource ID.
            mIntent.putExtra(EXTRA_TOOLBAR_CLOSE_ICON, closeIconResId);
            return this;
        }

        /***
         * Set the colour of the action progress
         *
         * @param colorId - colour resource ID
         * @return the Builder instance
         */
        public Builder setProgressTint(int colorId) {
            mIntent.putExtra(EXTRA_PROGRESS_TINT, getColor(colorId));
            return this;
        }


        public Builder setStartAnimations(int enterAnimId, int exitAnimId) {
            // the custom animations can only be applied for Jelly Bean or above
            startAnimationBundle = ActivityOptionsCompat.makeCustomAnimation(activity, enterAnimId, exitAnimId).toBundle();
            return this;
        }

        public Builder setExitAnimations(int enterAnimId, int exitAnimId) {
            int[] exitAnimations = new int[]{enterAnimId, exitAnimId};
            mIntent.putExtra(EXTRA_EXIT_ANIMATION_BUNDLE, exitAnimations);
            return this;
        }

        public void launchUrl(String url) {
            mIntent.setData(Uri.parse(url));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // mIntent is reused, so a second launchUrl keeps all earlier extras and only
                // replaces the data URL.
                activity.startActivity(mIntent, startAnimationBundle);
            } else {
                activity.startActivity(mIntent);
            }
        }

        private int getColor(int id) {
            return ContextCompat.getColor(activity, id);
        }
    }
}
