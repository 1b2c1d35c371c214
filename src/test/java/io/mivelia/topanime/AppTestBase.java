package io.mivelia.topanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import common.HtmlLoadTask;
import common.PrefsHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.mivelia.topanime.splash.SplashActivity;
import standin.StandInServer;

/** Starts the stand-in server for each test and gives the app its config the way SplashActivity stores it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer server;
    protected String base;
    protected Context context;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, null);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("topanime.config.url", base + "/app_config.json");
        context = RuntimeEnvironment.getApplication();
        // butterknife turns clicks back on from a message on the main looper, which Robolectric drops
        // between tests: a test ending right after a click would leave clicks off for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Takes the device's connection away; online() gives it back. */
    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected void online() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Stores the served config under "CONFIG", as SplashActivity does, for screens started directly. */
    protected void storeConfig(String query) throws Exception {
        PrefsHelper.putString(context, "CONFIG", fetch(base + "/app_config.json" + query));
    }

    /** The launch count that gates the manga sources and the prompts (above ten: both on). */
    protected void setLaunchCount(int count) {
        PrefsHelper.putInt(context, "SP_NUM_OF_OPEN_APP", count);
    }

    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper while network and background work finish, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of the field `name` that class `declaring` gives owner. */
    protected static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // ---------------------------------------------------------------- screens

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launch screen started as the launcher starts it. */
    protected static SplashActivity launch() {
        return start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** A launch after the privacy dialog was accepted and the storage permission granted. */
    protected static SplashActivity launchAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(app, PrefsHelper.PRIVACY_ACCEPTED_KEY, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return launch();
    }

    /** Starts a detail screen and waits until its page is shown (the episodes button appears). */
    protected static <T extends Activity> T openDetail(Class<T> cls, Intent intent) {
        T detail = start(cls, intent);
        waitUntil(() -> detail.findViewById(R.id.gotoepisodes).getVisibility() == View.VISIBLE);
        return detail;
    }

    protected static <T extends Activity> T openDetail(Class<T> cls, String url) {
        return openDetail(cls, new Intent().putExtra("url", url));
    }

    /** The intent of the next activity the given one started. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity has started another one, and returns its intent. */
    protected static Intent waitForStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /** The next activity `from` started is cls, given url as its "url" extra. */
    protected static Intent assertStarted(Activity from, Class<?> cls, String url) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        return intent;
    }

    // ---------------------------------------------------------------- drawer and lists

    /** Clicks the drawer entry and returns the fragment it shows, once its view exists. */
    protected static Fragment openDrawer(Activity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        NavHostFragment host = (NavHostFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        waitUntil(() -> host.getNavController().getCurrentDestination().getId() == id
                && currentFragment(activity) != null && currentFragment(activity).getView() != null);
        return currentFragment(activity);
    }

    /** As openDrawer, and checks that the fragment shown is a cls. */
    protected static Fragment openDrawer(Activity activity, int id, Class<?> cls) {
        Fragment fragment = openDrawer(activity, id);
        assertEquals(cls, fragment.getClass());
        return fragment;
    }

    /** The fragment the main screen's NavHostFragment shows. */
    protected static Fragment currentFragment(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The fragment's list, once it holds items. */
    protected static RecyclerView listOf(Fragment fragment) {
        return waitForItems(fragment.getView().findViewById(R.id.recyclerView));
    }

    /** Waits until the list holds items, lays it out and returns it. */
    protected static RecyclerView waitForItems(RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return layOut(list);
    }

    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The text of view textId in every item of the list, in order. */
    protected static List<String> texts(RecyclerView list, int textId) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The titles (R.id.tvTitle) the list shows, in order. */
    protected static List<String> titles(RecyclerView list) {
        return texts(list, R.id.tvTitle);
    }

    /** Waits until the list shows the titles (or the wait ends), then checks them. */
    protected static void assertShowsTitles(List<?> expected, RecyclerView list) {
        try {
            waitUntil(() -> expected.equals(titles(list)));
        } catch (AssertionError timedOut) {
            assertEquals(expected, titles(list));
        }
    }

    /**
     * Scrolls to the bottom and lets the list come to rest, so its scroll listeners see the idle state at the
     * end, then waits while its SwipeRefreshLayout shows the page that asked for.
     */
    protected static void scrollToEnd(RecyclerView list) {
        stopAtEnd(list);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        waitUntil(() -> !refresh.isRefreshing());
    }

    /** Scrolls to the bottom and lets the list come to rest there; it does not wait for the load that asks for. */
    protected static void stopAtEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.smoothScrollBy(0, 100);
        list.stopScroll();
    }

    /**
     * Pulls to refresh twice, the second time while the first reload still runs; once both have ended, the
     * list shows the reloaded titles once.
     */
    protected static void assertRefreshWhileLoadingListsOnce(Fragment fragment, List<?> titles) throws Exception {
        RecyclerView list = listOf(fragment);
        pullToRefresh(list);
        HtmlLoadTask first = loadTask(fragment);
        pullToRefresh(list);
        waitUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED);
        loadFinished(fragment);
        assertEquals(titles, titles(waitForItems(list)));
    }

    /** Opens the drawer entry while the device is offline, then, online again, pulls its list to refresh. */
    protected Fragment openOfflineThenRefresh(Activity main, int id) throws Exception {
        offline();
        Fragment fragment = openDrawer(main, id);
        online();
        pullToRefresh((RecyclerView) fragment.getView().findViewById(R.id.recyclerView));
        return fragment;
    }

    /** The screen, opened offline, hid its spinner and asked to check the connection. */
    protected void assertToldOffline(Activity screen) {
        assertEquals(context.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    /** Sends the second query while the first search still loads: the list shows only the second's matches. */
    protected static void assertASecondQueryListsOnlyItsMatches(Fragment fragment, String first, String second,
            List<?> matches) throws Exception {
        SearchView search = fragment.getView().findViewById(R.id.search);
        search.setQuery(first, true);
        HtmlLoadTask running = loadTask(fragment);
        search.setQuery(second, true);
        waitUntil(() -> running.getStatus() == AsyncTask.Status.FINISHED);
        loadFinished(fragment);
        assertEquals(matches, titles(listOf(fragment)));
    }

    /** Pulls the list's SwipeRefreshLayout down: its OnRefreshListener is called (it does not wait for the load). */
    protected static void pullToRefresh(RecyclerView list) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    /** The fragment's last load task. */
    protected static HtmlLoadTask loadTask(Fragment fragment) throws Exception {
        for (Field f : fragment.getClass().getDeclaredFields()) {
            if (f.getType() == HtmlLoadTask.class) {
                return (HtmlLoadTask) field(fragment, fragment.getClass(), f.getName());
            }
        }
        throw new AssertionError("no load task in " + fragment);
    }

    /** Waits until the fragment's last load has called back, and returns it. */
    protected static HtmlLoadTask loadFinished(Fragment fragment) throws Exception {
        HtmlLoadTask task = loadTask(fragment);
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task;
    }

    protected static String urlOf(HtmlLoadTask task) throws Exception {
        return (String) field(task, HtmlLoadTask.class, "url");
    }

    /** The page counter of a paged gogo/vidstreaming list fragment. */
    protected static int pageOf(Fragment fragment) throws Exception {
        return (int) field(fragment, fragment.getClass(), "page");
    }

    /**
     * A paged list at its end asks for page 2 of pageUrl, and a pull to refresh clears it and asks for page 1
     * again; both list the titles.
     */
    protected static void assertPagesAndRefreshes(Fragment fragment, String pageUrl, List<?> titles) throws Exception {
        RecyclerView list = listOf(fragment);
        scrollToEnd(list);
        assertEquals(2, pageOf(fragment));
        assertEquals(pageUrl + "2", urlOf(loadFinished(fragment)));
        assertEquals(titles, titles(waitForItems(list)));

        pullToRefresh(list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, pageOf(fragment));
        assertEquals(pageUrl + "1", urlOf(loadFinished(fragment)));
        assertEquals(titles, titles(waitForItems(list)));
    }

    /**
     * A manga list (two a page) appends page 2 at its end and nothing past that, and a pull to refresh starts
     * again from page 1.
     */
    protected static void assertAppendsPagesAndRefreshes(RecyclerView list, List<?> page1, List<?> both)
            throws Exception {
        assertEquals(page1, titles(list));
        scrollToEnd(list);
        assertEquals(both, titles(list));
        scrollToEnd(list);
        assertEquals("the page past the end adds nothing", both, titles(list));
        pullToRefresh(list);
        waitUntil(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        assertEquals("refresh starts again from page 1", page1, titles(list));
    }

    /**
     * A search fragment lists the matches of query and opens the first one's detail (cls with url); a blank
     * query then starts no search and leaves the matches. Returns the search's load task.
     */
    protected static HtmlLoadTask assertSearchFinds(Fragment fragment, String query, List<?> matches,
            Class<?> cls, String url) throws Exception {
        SearchView search = fragment.getView().findViewById(R.id.search);
        search.setQuery(query, true);
        HtmlLoadTask task = loadFinished(fragment);
        RecyclerView list = listOf(fragment);
        assertEquals(matches, titles(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertStarted(fragment.getActivity(), cls, url);

        // SearchView itself drops a blank query, so it is handed to the fragment's listener directly
        ((SearchView.OnQueryTextListener) ReflectionHelpers.getField(search, "mOnQueryChangeListener"))
                .onQueryTextSubmit("   ");
        assertSame(task, loadTask(fragment));
        assertEquals(matches, titles(waitForItems(list)));
        return task;
    }

    // ---------------------------------------------------------------- dialogs and toasts

    protected static AlertDialog waitForDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the dialog's positive button and runs what the click posted. */
    protected static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the detail screen's episodes/chapters button and returns the list of the dialog it opens. */
    protected static ListView chapterDialog(Activity detail) {
        detail.findViewById(R.id.gotoepisodes).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    protected static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
