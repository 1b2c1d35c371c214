/*
 * Checks the dialogs and banner each main screen shows when it starts, depending on the stored
 * launch count. The served config is stored with only the banner url changed, so the dialog's Open
 * button and the banner lead to different URIs. dialogsOf keeps just the dialogs shown while one
 * screen starts, by slicing ShadowDialog's shown list from its size before the start. Above ten
 * launches the anime screens first ask about manga and then show the promo dialog; at ten no
 * screen shows a dialog, but the banner still opens its link.
 */
package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import common.PrefsHelper;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.mangakatana.activity.MKMainActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;
import io.mivelia.topanime.vidstreaming.activity.VSMainActivity;

/** Job 9: the manga prompt, the promo dialog and the promo banner of every main screen. */
public class PromoTest extends AppTestBase {

    /**
     * All five main screens; both tests loop over them.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(GGMainActivity.class,
            TWMainActivity.class, VSMainActivity.class, MNMainActivity.class, MKMainActivity.class);
    /** The anime screens ask about manga; the manga screens do not. */
    private static final List<Class<? extends Activity>> ASK_MANGA = List.of(GGMainActivity.class,
            TWMainActivity.class, VSMainActivity.class);

    /** The served config with its own url for the banner, so banner and dialog links can be told apart. */
    private void storeConfigWithBannerUrl() throws Exception {
        // The config is read as text from the server and parsed, so promo_banner.url can be
        // replaced while the dialog keeps base/promo.
        JsonObject config = JsonParser.parseString(fetch(base + "/app_config.json")).getAsJsonObject();
        config.getAsJsonObject("config_promoads").getAsJsonObject("promo_banner")
                .addProperty("url", base + "/promo?from=banner");
        PrefsHelper.putString(context, "CONFIG", config.toString());
    }

    /** The dialogs a newly started screen showed, in order. */
    private static List<AlertDialog> dialogsOf(Runnable startIt) {
        // ShadowDialog's list keeps dialogs from earlier screens in the loop, so the size before
        // the start marks where this screen's dialogs begin.
        int before = ShadowDialog.getShownDialogs().size();
        startIt.run();
        // Idling lets dialogs posted to the main looper be shown before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            shown.add((AlertDialog) d);
        }
        return shown;
    }

    private static String positive(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void afterTenLaunchesEveryMainScreenShowsPromptsAndPromoLinks() throws Exception {
        storeConfigWithBannerUrl();
        for (Class<? extends Activity> cls : SCREENS) {
            String name = cls.getSimpleName();
            // Set again each round, since a started main screen counts an open.
            setLaunchCount(11);
            // Cleared each round because Yes on an earlier screen is remembered, as the end of the
            // round checks.
            PrefsHelper.putBoolean(context, "SHOW_MANGA", false);
            // A one-element array lets the lambda hand back the started activity, as a lambda can
            // only capture effectively final locals.
            Activity[] screen = new Activity[1];
            List<AlertDialog> dialogs = dialogsOf(() -> screen[0] = start(cls, null));

            boolean asks = ASK_MANGA.contains(cls);
            // An anime screen such as GGMainActivity shows 2 dialogs; a manga screen such as
            // MNMainActivity shows 1.
            assertEquals(name, asks ? 2 : 1, dialogs.size());
            if (asks) {
                AlertDialog manga = dialogs.get(0);
                assertEquals(name, "Yes", positive(manga));
                assertEquals(name, "No", manga.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
                clickPositive(manga);
            }

            // The promo dialog is always the last one shown, after the manga prompt where there is
            // one.
            AlertDialog promo = dialogs.get(dialogs.size() - 1);
            assertEquals(name, "Open", positive(promo));
            // Waiting for the drawable shows the promo image has loaded before Open is pressed.
            ImageView image = findImage(promo);
            waitUntil(() -> image.getDrawable() != null);
            clickPositive(promo);
            Intent open = nextStarted(screen[0]);
            assertEquals(name, Intent.ACTION_VIEW, open.getAction());
            assertEquals(name, Uri.parse(base + "/promo"), open.getData());

            // The banner opens the changed url, not the dialog's base/promo.
            screen[0].findViewById(R.id.imgBanner).performClick();
            Intent banner = nextStarted(screen[0]);
            assertEquals(name, Intent.ACTION_VIEW, banner.getAction());
            assertEquals(name, Uri.parse(base + "/promo?from=banner"), banner.getData());

            if (asks) {
                // Yes is remembered: the next start shows the promo dialog only.
                List<AlertDialog> again = dialogsOf(() -> start(cls, null));
                assertEquals(name, 1, again.size());
                assertEquals(name, "Open", positive(again.get(0)));
            }
        }
    }

    @Test
    public void atTenLaunchesNoScreenShowsADialogButTheBannerWorks() throws Exception {
        storeConfigWithBannerUrl();
        // Set once at exactly ten; no screen shows the manga prompt or the promo dialog.
        setLaunchCount(10);
        for (Class<? extends Activity> cls : SCREENS) {
            Activity[] screen = new Activity[1];
            assertEquals(cls.getSimpleName(), 0, dialogsOf(() -> screen[0] = start(cls, null)).size());
            screen[0].findViewById(R.id.imgBanner).performClick();
            assertEquals(cls.getSimpleName(), Uri.parse(base + "/promo?from=banner"), nextStarted(screen[0]).getData());
        }
    }

    private static ImageView findImage(AlertDialog dialog) {
        // The search starts at the decor view, so the dialog's whole view tree is covered; no
        // match fails the test.
        ImageView image = findImageIn(dialog.getWindow().getDecorView());
        assertNotNull(image);
        return image;
    }

    private static ImageView findImageIn(View view) {
        // Only a visible ImageView with adjustViewBounds set counts, which tells the promo picture
        // apart from other image views in the tree.
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE
                && ((ImageView) view).getAdjustViewBounds()) {
            return (ImageView) view;
        }
        // Children are searched depth first in order, and the first match wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageIn(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null lets the caller go on with the next sibling.
        return null;
    }
}
