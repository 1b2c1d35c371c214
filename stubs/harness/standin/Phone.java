// Stand-in for the phone (see README): not a test, it asserts nothing. It starts the stand-in server, then the
// app the way a launcher does (SplashActivity from a MAIN/LAUNCHER intent) under Robolectric, answers the
// first-run dialogs as a user would, follows the screens the app opens and prints each screen and what it lists.
// Run: mvn -B -q test -Dtest=Phone [-Dstatus=DEMO|MAINTENANCE|UPDATE]
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import io.mivelia.topanime.R;
import io.mivelia.topanime.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void run() throws Exception {
        String status = System.getProperty("status", "");
        HttpServer server = StandInServer.start(0, status.isEmpty() ? null : status);
        System.setProperty("topanime.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app_config.json");
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            for (int step = 0; step < 10 && screen != null; step++) {
                System.out.println("Screen: " + screen.getClass().getSimpleName());
                screen = follow(screen);
            }
        } finally {
            server.stop(0);
        }
    }

    /** Plays the user on this screen until it opens another one (returned) or has nothing more to do (null). */
    private Activity follow(Activity screen) throws Exception {
        Dialog answered = null;
        ShadowActivity.PermissionsRequest answeredRequest = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                if (next.getComponent() == null) {
                    System.out.println("Opens outside the app: " + next.getData());
                    return null;
                }
                return Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing() && dialog instanceof AlertDialog) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("Dialog: " + (message == null ? "" : message.getText()) + " -> OK");
                answered = dialog;
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null && asked != answeredRequest) {
                System.out.println("Permission asked: " + String.join(", ", asked.requestedPermissions) + " -> Allow");
                answeredRequest = asked;
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                printList(list);
                return null;
            }
            Thread.sleep(50);
        }
        System.out.println("(nothing more happens on this screen)");
        return null;
    }

    private static void printList(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        System.out.println("It lists " + list.getAdapter().getItemCount() + " items:");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title == null) title = list.getChildAt(i).findViewById(R.id.tvName);
            if (title != null) System.out.println("  - " + title.getText());
        }
    }
}
