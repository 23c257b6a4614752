/*
 * Tests the code-gated text screens: TextDeveloper checks a typed code and the network connection,
 * then starts TextFetch and finishes, while TextFetch saves typed text under "text" in Firebase
 * Realtime Database and shows it. typeAndPress drives both screens the same way, and storedTitles
 * reads the saved entries back as Text objects. The tests cover a wrong code, a missing network, a
 * save that raises exactly one notice after the screen is restarted, and a new TextFetch that
 * shows the saved text.
 */
package com.bradebex.leledometrostratou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shared-text screen: TextDeveloper, started by an explicit intent, and the TextFetch it opens. */
@RunWith(RobolectricTestRunner.class)
public class SharedTextTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Types into the screen's field and presses the button beside it (the layout's only other view). */
    private static void typeAndPress(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.setText(text);
        ((ViewGroup) edit.getParent()).getChildAt(1).performClick();
        // Idling the main looper lets the work posted by the click run before the caller checks
        // toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles stored under "text" in the database stand-in, read as TextFetch reads them. */
    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // The listener is registered and the list is returned at once. The assertion that reads it
        // right after expects the first callback to have filled it already.
        FirebaseDatabase.getInstance().getReference("text").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only the first delivery fills the list, so later changes under "text" do not add
                // entries twice.
                if (titles.isEmpty()) for (DataSnapshot c : snapshot.getChildren()) titles.add(c.getValue(Text.class).getTitle());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return titles;
    }

    @Test
    public void rightCodeOpensTextFetchWhichSavesAndShowsTheText() throws Exception {
        Intent start = new Intent().setComponent(new ComponentName(app, TextDeveloper.class));
        // getActivityInfo throws NameNotFoundException when the component is not declared.
        app.getPackageManager().getActivityInfo(start.getComponent(), 0); // throws if not in the manifest
        TextDeveloper developer = Robolectric.buildActivity(TextDeveloper.class, start).setup().get();
        // "0147" is the code that opens TextFetch; the next test shows that "1234" is refused.
        typeAndPress(developer, R.id.edit, "0147");
        Intent next = shadowOf(developer).getNextStartedActivity();
        assertEquals(TextFetch.class.getName(), next.getComponent().getClassName());
        assertTrue(developer.isFinishing());

        // The nanoTime suffix makes the text different on every run.
        String typed = "Αύριο αναφορά στις " + System.nanoTime();
        ActivityController<TextFetch> shown = Robolectric.buildActivity(TextFetch.class, next).setup();
        // The count is cleared after setup, so only toasts raised by this save are counted.
        ShadowToast.reset();
        typeAndPress(shown.get(), R.id.txt, typed);
        assertEquals(List.of(typed), storedTitles());
        // Sent to the background and reopened, the screen still hears each save once.
        int toasts = ShadowToast.shownToastCount();
        shown.pause().stop().restart().resume(); // restart() runs onStart too
        ShadowToast.reset();
        typeAndPress(shown.get(), R.id.txt, typed);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A new TextFetch built from the same intent must load the saved text into its field.
        TextFetch again = Robolectric.buildActivity(TextFetch.class, next).setup().get();
        assertEquals(typed, ((EditText) again.findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void wrongCodeOrNoNetworkShowsItsToastAndOpensNothing() {
        TextDeveloper developer = Robolectric.buildActivity(TextDeveloper.class).setup().get();
        typeAndPress(developer, R.id.edit, "1234");
        assertEquals("Λάθος Κωδικός", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(developer).getNextStartedActivity());

        // With a null active network, ConnectivityManager reports that no connection is available.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typeAndPress(developer, R.id.edit, "0147");
        assertEquals("Δεν είσαι συνδεμένος στο ίντερνετ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(developer).getNextStartedActivity());
    }
}
