/*
 * Shows a full-screen house ad that cannot be dismissed for about two seconds. Companion.start
 * picks the least used entry, puts its index in the intent, sets the shared close deadline and
 * launches for a result. onCreate fills the views from that entry and starts a countdown that
 * polls the deadline until closing is allowed. Until then, back and the close button do nothing.
 * If the ad's action reports the click unhandled, the activity returns RESULT_OK with the entry
 * index and finishes.
 */
package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.evsalia.wild.ads.R;

public final class BuiltinAdActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    /**
     * Shared deadline in elapsed-realtime milliseconds. It starts at class-load time, so it has
     * already passed unless start() moves it forward.
     */
    private static long NEXT_TIME = SystemClock.elapsedRealtime();

    private boolean mayClose;

    @Override
    public void onBackPressed() {
        closeAdIfMay();
    }

    private final void closeAd() {
        this.finish();
        // Passing 0, 0 removes the exit animation, matching the no-animation flag used at launch.
        this.overridePendingTransition(0, 0);
    }

    private final void closeAdIfMay() {
        if (this.mayClose) {
            this.closeAd();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.builtin_ad_wrapper);
        Intent intent = this.getIntent();
        // A missing intent or extra gives -1, which falls back to the first entry.
        int startIndex = intent != null ? intent.getIntExtra(START_EXTRA_INDEX_KEY, -1) : -1;
        BuiltinAdEntry entry = BuiltinAds.INSTANCE.getEntryByIndexOrDefault(startIndex);
        ((ImageView)findViewById(R.id.adImage)).setImageResource(entry.getAd().getIcon(this));
        ((Button)findViewById(R.id.adButton)).setText(entry.getAd().getActionText(this));
        findViewById(R.id.adButton).setOnClickListener((p) -> {
            boolean handled = entry.getAd().onAction(BuiltinAdActivity.this);
            if (handled) {
                return;
            }
            // An unhandled action, as from the remove-ads entry, ends the screen and hands the
            // entry index to the launching activity.
            Intent setResultIntent = new Intent();
            setResultIntent.putExtra(RESULT_EXTRA_INDEX_KEY, entry.getIndex());
            setResult(Activity.RESULT_OK, setResultIntent);
            this.closeAd();
        });
        TextView title = findViewById(R.id.adTextTitle);
        String titleText = entry.getAd().getTitle(this);
        if (titleText == null) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        }
        ((TextView)findViewById(R.id.adTextBody)).setText(entry.getAd().getText(this));
        findViewById(R.id.adButtonClose).setOnClickListener((p) -> {
            this.closeAdIfMay();
        });
        check(new Handler(Looper.getMainLooper()));
    }

    private void check(Handler handler) {
        if (mayClose) return;
        AppCompatImageButton closeButton = findViewById(R.id.adButtonClose);
        TextView closeTextView = findViewById(R.id.adButtonCloseText);
        long remainingTimeMs = NEXT_TIME - SystemClock.elapsedRealtime();
        if (remainingTimeMs > 0) {
            // Rounds to the nearest second: 1500 ms shows 2, 1200 ms shows 1, and under 500 ms
            // shows 0 until the close icon appears.
            int leftSeconds = kotlin.math.MathKt.roundToInt(Math.nextUp(remainingTimeMs / 1000.0));
            closeButton.setImageDrawable(null);
            closeTextView.setText(String.valueOf(leftSeconds));
            closeTextView.setVisibility(View.VISIBLE);
            // Polls again every 100 ms on the main looper until the deadline passes.
            handler.postDelayed(() -> check(handler), 100);
        } else {
            closeButton.setImageResource(R.drawable.builtin_ad_close);
            closeTextView.setText("");
            closeTextView.setVisibility(View.GONE);
            // Once this is set, the loop stops and back or close can finish the activity.
            mayClose = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes a still-pending countdown return at its first check instead of touching views of a
        // destroyed activity.
        mayClose = true;
    }

    public static final int REQ_CODE = 601;

    public static final String START_EXTRA_INDEX_KEY = "com.evsalia.BuiltinAdActivity.start.index";

    public static final String RESULT_EXTRA_INDEX_KEY = "com.evsalia.BuiltinAdActivity.result.index";

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NonNull Activity activity) {
            Intent startIntent = new Intent(activity, BuiltinAdActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startIntent.putExtra(START_EXTRA_INDEX_KEY, BuiltinAds.INSTANCE.getNextEntry().getIndex());
            // The two-second lock is set before launch, so the new screen sees it on its first
            // check.
            NEXT_TIME = SystemClock.elapsedRealtime() + 2000;
            activity.startActivityForResult(startIntent, REQ_CODE);
        }
    }
}
