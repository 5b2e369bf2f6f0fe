/*
 * Builds and launches a Chrome Custom Tab. The Builder setters only record resource ids, flags and
 * menu or action entries in fields. launchUrl then turns them into a CustomTabsIntent: it resolves
 * colors and decodes bitmaps at launch time, adds intent flags and a referrer, and starts the tab.
 * Menu items and action buttons become broadcast PendingIntents, aimed at a given receiver class
 * with a given action, at the moment they are added. tintImage recolors the bundled close icon
 * when only a close icon color is set.
 */
package com.torvevex.customtabs.chrome;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.torvevex.customtabs.R;
import com.torvevex.customtabs.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

public class ChromeIntent {

    public static class Builder {

        /**
         * Keyed by title, so adding a second item with the same title replaces the first. Being a
         * HashMap, it gives no fixed order when the items are added to the tab.
         */
        private Map<String, PendingIntent> menuItemMap;
        /**
         * Maps a drawable id to {description, PendingIntent}. launchUrl reads index 0 as a String
         * and index 1 as a PendingIntent, so this array layout must stay in step with
         * addActionButton.
         */
        private Map<Integer, Object[]> actionButtonMap;
        private final Context context;
        /**
         * These resource fields hold ids, not resolved colors or drawables. A value of 0 means not
         * set, and launchUrl then uses a default or skips that setting.
         */
        private int toolbarColor;
        private int closeIcon;
        private int closeIconColor;
        private int startAnimEnter;
        private int startAnimExit;
        private int exitAnimEnter;
        private int exitAnimExit;
        private boolean chromeOnly = false;
        private boolean launchFromBackground = false;

        public Builder(Context context) {
            this.context = context;
            menuItemMap = new HashMap<>();
            actionButtonMap = new HashMap<>();
        }

        public Builder setToolbarColor(int toolbarColorResId) {
            this.toolbarColor = toolbarColorResId;
            return this;
        }

        public Builder setCloseIcon(int resId) {
            this.closeIcon = resId;
            return this;
        }

        /**
         * Set the icon color (if we want to use our default close icon)
         * @param resId - id of color
         * @return the builder instance
         */
        public Builder setCloseIconColor(int resId) {
            this.closeIconColor = resId;
            return this;
        }

        public Builder setStartAnimations(int enterAnim, int exitAnim) {
            this.startAnimEnter = enterAnim;
            this.startAnimExit = exitAnim;
            return this;
        }

        public Builder setExitAnimations(int enterAnim, int exitAnim) {
            this.exitAnimEnter = enterAnim;
            this.exitAnimExit = exitAnim;
            return this;
        }

        /**
         * The PendingIntent is created now, from the builder's context, not at launch.
         */
        public Builder addMenuItem(String title, Class receiver, String action) {
            menuItemMap.put(title, getPendingIntent(receiver, action));
            return this;
        }

        public Builder chromeOnly() {
            this.chromeOnly = true;
            return this;
        }

        public Builder launchFromBackground() {
            this.launchFromBackground = true;
            return this;
        }

        public Builder addActionButton(int resId, String description, Class receiver, String action) {

            Object[] actionData = new Object[]{description, getPendingIntent(receiver, action)};
            actionButtonMap.put(resId, actionData);
            return this;
        }

        /**
         * Wraps an explicit broadcast to the receiver class with the given action. Every call uses
         * request code 0 and flags 0.
         */
        private PendingIntent getPendingIntent(Class receiver, String action) {
            Intent intent = new Intent(context, receiver);
            intent.setAction(action);
            return PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        /**
         * Launch the given URL using the custom-tabs library.
         *
         * @param url - URL
         */
        public void launchUrl(final String url) {
            // Reads the fields at call time, so setters called after a launch affect the next
            // launch. A custom close icon takes precedence over closeIconColor. The color only
            // tints the bundled back arrow, and with neither set the tab keeps its own close
            // button.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // set toolbar color if needed
            if (toolbarColor == 0) {
                // use default
                toolbarColor = R.color.colorPrimary;
            }

            // A 0 id is replaced by R.color.colorPrimary above and stored back in the field, so
            // later launches from this builder use it too. The id is resolved to a color int only
            // here.
            builder.setToolbarColor(ContextCompat.getColor(context, toolbarColor));

            // show toolbar title
            builder.setShowTitle(true);

            // set the close icon (if needed)
            if (closeIcon != 0) {
                // custom icon
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), closeIcon));
            } else if (closeIconColor != 0) {
                // use default close icon with custom color
                builder.setCloseButtonIcon(tintImage(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_arrow_back_black_24dp), ContextCompat.getColor(context, closeIconColor)));
            }

            // set custom animations
            if (startAnimEnter != 0 && startAnimExit != 0) {
                // Each animation pair is applied only when both ids are nonzero. Setting just one
                // id of a pair leaves the tab's default animation.
                builder.setStartAnimations(context, startAnimEnter, startAnimExit);
            }

            if (exitAnimEnter != 0 && exitAnimExit != 0) {
                builder.setExitAnimations(context, exitAnimEnter, exitAnimExit);
            }

            // share menu item
            builder.addDefaultShareMenuItem();

            // add action buttons
            for (final Integer resId : actionButtonMap.keySet()) {
                // Decoded on each launch from the key id. The loop follows HashMap order, not the
                // order of the addActionButton calls.
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);

                Object[] actionData = actionButtonMap.get(resId);

                String description = (String) actionData[0];
                PendingIntent pendingIntent = (PendingIntent) actionData[1];

                // The final true asks the tab to tint the icon to suit the toolbar.
                builder.setActionButton(icon, description, pendingIntent, true);
            }

            // add menu items
            for (String title : menuItemMap.keySet()) {
                builder.addMenuItem(title, menuItemMap.get(title));
            }

            CustomTabsIntent customTabsIntent = builder.build();

            // ensure chrome is only used
            if (chromeOnly && PackageUtil.isPackageExisted(context, PackageUtil.CHROME_PACKAGE_NAME)) {
                // Pinned to Chrome only if it is installed. Otherwise the intent is left for the
                // system to resolve, so chromeOnly does not stop a launch on devices without
                // Chrome.
                customTabsIntent.intent.setPackage(PackageUtil.CHROME_PACKAGE_NAME);
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // launch from background
            if (launchFromBackground) {
                // NEW_TASK lets the activity start from a non-activity context, such as a service
                // or receiver.
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // set this app as the referrer
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // EXTRA_REFERRER exists from API 22. The android-app URI built from the package
                // name names this app as the source.
                customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER,
                        Uri.parse("android-app://" + context.getPackageName()));
            }

            customTabsIntent.launchUrl(context, Uri.parse(url));
        }
    }


    /**
     * Tint the image with the given colour code
     *
     * @param src - bitmap
     * @param color - color int
     * @return tinted bitmap
     */
    private static Bitmap tintImage(Bitmap src, int color) {
        // SRC_IN keeps each source pixel's alpha and replaces its color with the given one, so the
        // arrow keeps its shape and only its color changes. The result is a new ARGB_8888 bitmap
        // of the same size, and src is left as it is.
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }


}
