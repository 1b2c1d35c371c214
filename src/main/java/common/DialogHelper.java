package common;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

/**
 * The app's dialogs.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A message with one OK button that calls ok.
     */
    public static void showDialog(Activity activity, String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", ok)
                .show();
    }

    /**
     * A titled dialog whose message is url as a link that opens in the browser, and one button.
     */
    public static void showLinkDialog(Activity activity, String title, String url, String button,
                                      DialogInterface.OnClickListener ok) {
        SpannableString link = new SpannableString(url);
        link.setSpan(new URLSpan(url), 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(link)
                .setPositiveButton(button, ok)
                .show();
        // The message view exists once the dialog is shown; without a movement method the link
        // would not react to taps.
        TextView message = dialog.findViewById(android.R.id.message);
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tells that the manga sources are available, with a yes and a no button.
     */
    public static void showMangaDialog(Activity activity, DialogInterface.OnClickListener yes,
                                       DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(activity)
                .setTitle("Manga")
                .setMessage("You can now read manga too: pick a manga source in the source list. Got it?")
                .setPositiveButton("Yes", yes)
                .setNegativeButton("No", no)
                .show();
    }

    /**
     * Shows the promo image at imageUrl, with an Open button (open) and a Close button (close).
     */
    public static void showPromoDialog(Activity activity, String imageUrl, DialogInterface.OnClickListener open,
                                       DialogInterface.OnClickListener close) {
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // The dialog lays its custom view out at height 0 while it has no image, so Glide must not
        // wait for the view's size.
        Glide.with(activity).load(imageUrl).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(image);
        new AlertDialog.Builder(activity)
                .setView(image)
                .setPositiveButton("Open", open)
                .setNegativeButton("Close", close)
                .show();
    }
}
