/*
 * Builds WelcomeActivity, idles the main looper and prints the screen, then prints each dialog
 * fragment that has a view and clicks its tv_sure view. It then advances the looper in 500 ms
 * steps, at most 20 times, and prints the welcome screen again after the first step. The first
 * intent the welcome activity starts is built and set up as an activity, given a second to settle,
 * printed, and the run ends. If no activity starts within the 20 steps, the method simply returns.
 */
package com.bratavio.youyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bratavio.youyuan.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as a device would, with Robolectric as its host: the manifest's Application, then
 * its launcher activity. It prints what each screen shows, taps "agree" on the privacy dialog and
 * follows the app to the screen that comes next. Run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Work posted while the activity was set up runs before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(welcome.get());
        // Each dialog fragment with a view is expected to contain a tv_sure view, which is printed
        // and clicked.
        for (Fragment fragment : welcome.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                System.out.println("[dialog " + fragment.getClass().getSimpleName() + "]");
                printViews(fragment.getView(), "  ");
                View agree = fragment.getView().findViewById(R.id.tv_sure);
                System.out.println("-> tap \"" + ((TextView) agree).getText() + "\"");
                agree.performClick();
            }
        }
        for (int step = 0; step < 20; step++) {
            // idleFor advances the looper's clock as well as running tasks, so delayed work fires.
            // Twenty 500 ms steps allow 10 s in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(welcome.get()).getNextStartedActivity();
            if (step == 0) {
                print(welcome.get());
            }
            if (next != null) {
                System.out.println("-> starts " + next.getComponent().getClassName());
                // The intent names its component only by class name, so classOf loads the class to
                // build the activity.
                Activity main = Robolectric.buildActivity(classOf(next), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print(main);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("[screen " + activity.getClass().getSimpleName() + "]");
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView prints its URL and a TextView prints its text only when non-empty. Children
        // get the same indent, so the output is flat.
        if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "WebView " + ((android.webkit.WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
