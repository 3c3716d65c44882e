/*
 * Follows the app from its launcher intent screen by screen until no further activity is started.
 * It then walks the last screen's view tree and prints its visible texts to standard error.
 */
package sipl.atoexpress;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the app in its host, Robolectric, against the courier API
 * stand-in. Starts the manifest's launcher activity as Android would, with location on and the
 * location prompt answered "Allow", lets the splash run, follows the screens it opens and prints the
 * one it reaches. Not part of the test run: its name matches no test pattern.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationOn();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Each pass builds the activity named by the last started intent, passing that intent
        // along so its extras carry over. It then runs 10 seconds of main-looper time so delayed
        // steps such as the splash timer fire, and takes the next started intent. The loop stops
        // when nothing was started or the intent names no component, as with a settings action.
        while (intent != null && intent.getComponent() != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        StringBuilder out = new StringBuilder("\n=== Screen reached: " + screen.getClass().getName() + " ===\n");
        describe(screen.getWindow().getDecorView(), out);
        System.err.println(out);
    }

    /**
     * Walks the views depth first and skips a hidden view together with its whole subtree. Each
     * TextView prints as one line; an empty one shows its hint in brackets, for example "  field:
     * (hint)".
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and Button are both TextViews, so they are tested first, and any other
            // TextView counts as plain text.
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            out.append("  ").append(kind).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
