/*
 * Exercises the app's helper classes one at a time. The spinner adapters are checked for rendering
 * and for a filter that matches substrings ignoring case, and EndlessList for its load-more
 * trigger at either end of a list. AsyncResponseHandlerOk is checked for routing responses and
 * failures, AsyncProgressDialog for its DismissTask, and the two-button dialog builder for its
 * listeners. Utils is checked for its preference, font, animation and image-loader helpers. Each
 * test wires the helpers' public fields by hand and idles the main looper wherever work is posted
 * to it.
 */
package com.dranerel;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.adapter.SpinnerAdapter;
import com.dranerel.adapter.SpinnerSelAdapter;
import com.dranerel.objects.Spinner;
import com.dranerel.utils.AsyncProgressDialog;
import com.dranerel.utils.AsyncResponseHandlerOk;
import com.dranerel.utils.EndlessList;
import com.dranerel.utils.Utils;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.*;

public class HelpersTest extends DeviceSetup {

    /**
     * Titles starting with "A" come pre-selected, so Apple is checked and the others are not.
     */
    public static ArrayList<Spinner> spinners(String... titles) {
        ArrayList<Spinner> items = new ArrayList<>();
        for (String title : titles) {
            Spinner item = new Spinner();
            item.title = title;
            item.selected = title.startsWith("A");
            items.add(item);
        }
        return items;
    }

    /**
     * Reads the titles the adapter exposes right now, so after filtering it shows only the
     * matches.
     */
    public static List<String> titles(SpinnerSelAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).title);
        }
        return titles;
    }

    @Test
    public void spinnerAdaptersShowTitlesAndSelectionAndFilterIgnoringCase() {
        SpinnerAdapter plain = new SpinnerAdapter();
        // The adapters take their inflater and items as fields, so both must be set before
        // getView.
        plain.inflater = LayoutInflater.from(app);
        plain.items = spinners("Apple", "Pear");
        // A null convertView makes the adapter inflate a fresh row; for the plain adapter that row
        // is the TextView itself.
        assertEquals("Pear", ((TextView) plain.getView(1, null, null)).getText().toString());

        SpinnerSelAdapter sel = new SpinnerSelAdapter();
        sel.inflater = LayoutInflater.from(app);
        // items and allItems start as the same list; the filter then narrows what getItem sees,
        // and an empty query brings all three back.
        sel.items = sel.allItems = spinners("Apple", "Grape", "Pear");
        View row = sel.getView(0, null, null);
        assertEquals("Apple", ((TextView) row.findViewById(R.id.tvSpinnerTitle)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.chkSpinnetItem)).isChecked());
        // With filterEnabled still false, no filter is offered.
        assertNull(sel.getFilter());

        sel.filterEnabled = true;
        // "AP" keeps Apple and Grape, which both contain "ap" when case is ignored, and drops
        // Pear.
        sel.getFilter().filter("AP");
        // Filter results are published through the main looper, so it is idled before the titles
        // are read.
        idle();
        assertEquals("[Apple, Grape]", titles(sel).toString());
        sel.getFilter().filter("");
        idle();
        assertEquals("[Apple, Grape, Pear]", titles(sel).toString());
    }

    @Test
    public void endlessListLoadsMoreAtItsEdgePlainAndReversed() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // A one-slot array, so the anonymous listener can count into it.
        final int[] loads = {0};
        EndlessList endless = new EndlessList();
        endless.layoutManager = new LinearLayoutManager(activity);
        endless.enabled = true;
        endless.loadMoreListener = new EndlessList.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        // The scroll listener consults its EndlessList's fields on every scroll.
        EndlessList.LoadMoreScrollListener onScroll = new EndlessList.LoadMoreScrollListener();
        onScroll.endlessList = endless;
        list.setLayoutManager(endless.layoutManager);
        list.addOnScrollListener(onScroll);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Twenty 50 px rows in a 250 px list give 5 visible rows and 1000 px of content.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // Measured and laid out by hand because the list is never attached to a window; scrollBy
        // needs these bounds.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 250);

        // A 100 px scroll shows rows 2 to 6, still far from row 19, so nothing loads.
        list.scrollBy(0, 100);
        assertEquals(0, loads[0]);
        // The scroll is clamped at 750 px, the content height minus the view height, which reaches
        // row 19 and fires one load.
        list.scrollBy(0, 1000);
        assertEquals(1, loads[0]);
        // While loading is true, even reaching the end again loads nothing.
        endless.loading = true;
        list.scrollBy(0, 10);
        assertEquals(1, loads[0]);

        endless.loading = false;
        // Reversed, the trigger moves to the top edge: a 10 px scroll up from the bottom stays far
        // from it, and scrolling to the top loads once more.
        endless.reversed = true;
        list.scrollBy(0, -10);
        assertEquals(1, loads[0]);
        list.scrollBy(0, -1000);
        assertEquals(2, loads[0]);
    }

    @Test
    public void asyncResponseHandlerRoutesEachResponse() throws IOException {
        final List<String> calls = new ArrayList<>();
        AsyncResponseHandlerOk handler = new AsyncResponseHandlerOk() {
            public void onSuccess(String response) {
                calls.add("success " + response);
            }

            public void handleError(Throwable e, String content) {
                calls.add("error " + content);
            }

            public void onStart() {
                calls.add("start");
            }
        };
        // Each of 401, 200 and 500 calls onStart first, then onSuccess for 200 or handleError
        // otherwise; the body "401\nbody" arrives as "401body", so line breaks are dropped.
        for (int code : new int[]{401, 200, 500}) {
            handler.onResponse(null, new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                    .protocol(Protocol.HTTP_1_1).code(code).message("").body(ResponseBody.create(null, code + "\nbody")).build());
        }
        // This empty 401 adds no error entry: the expected list ends with a single start and the
        // failure's message.
        handler.onResponse(null, new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(401).message("").body(ResponseBody.create(null, "")).build());
        // A transport failure passes its exception message as the error content.
        handler.onFailure(null, new IOException("unreachable"));
        assertEquals(Arrays.asList("start", "error 401body", "start", "success 200body", "start", "error 500body", "start",
                "error unreachable"), calls);
    }

    @Test
    public void progressDialogShowsFromItsThreadAndDialogActionsReachTheirListeners() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AsyncProgressDialog progress = new AsyncProgressDialog();
        progress.activity = activity;
        progress.progressDialog = new Dialog(activity);
        // A daemon thread cannot keep the test JVM alive if it hangs.
        progress.setDaemon(true);
        progress.start();
        // The dialog appears only once the main looper runs, so the test polls, idling each round,
        // for up to about 2 s.
        for (int i = 0; i < 100 && !progress.progressDialog.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(progress.progressDialog.isShowing());
        // The thread must end by itself once the dialog is up.
        progress.join(2000);
        assertFalse(progress.isAlive());
        // DismissTask hides the dialog of the AsyncProgressDialog it holds; run is called here on
        // the test thread.
        AsyncProgressDialog.DismissTask dismiss = new AsyncProgressDialog.DismissTask();
        dismiss.asyncProgressDialog = progress;
        dismiss.run();
        assertFalse(progress.progressDialog.isShowing());

        final List<String> clicks = new ArrayList<>();
        Utils.TwoButtonDialogBuilder builder = new Utils.TwoButtonDialogBuilder();
        builder.positiveListener = new View.OnClickListener() {
            public void onClick(View v) {
                clicks.add("positive");
            }
        };
        builder.negativeListener = new View.OnClickListener() {
            public void onClick(View v) {
                clicks.add("negative");
            }
        };
        // The fragment takes the builder, whose action callbacks forward to the two listeners.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(activity.getSupportFragmentManager(), null);
        idle();
        // The callbacks are invoked directly rather than through button taps, and they must arrive
        // positive first.
        builder.onPositiveActionClicked(fragment);
        builder.onNegativeActionClicked(fragment);
        assertEquals("[positive, negative]", clicks.toString());
    }

    @Test
    public void utilsKeepPreferencesLoadFontsAndAnimateLists() {
        // Written straight into the default preferences file, which is named after the package.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("candidate_id", "7").putString("lat", "1").commit();
        assertTrue(Utils.hasCandidateId(app));
        // clearUserData takes an Activity and removes both candidate_id and lat.
        Utils.clearUserData(Robolectric.buildActivity(Activity.class).get());
        assertFalse(Utils.hasCandidateId(app));
        // A cleared key falls back to the default given.
        assertEquals("", Utils.getPreference(app, "lat", ""));

        assertNotNull(Utils.getBoldTypeface(app));
        assertNotNull(Utils.getRegularTypeface(app));
        assertNotNull(Utils.getFadeLayoutAnimation(app).getAnimation());
        // initImageLoader returns the loader after initialising it.
        assertTrue(Utils.initImageLoader(app).isInited());
    }
}
