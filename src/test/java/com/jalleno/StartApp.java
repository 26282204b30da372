/*
 * Drives the app from its launcher screen through sign-up in Robolectric and prints what each
 * screen shows, asserting nothing. WelcomeActivity is launched with a main intent, and its begin
 * button leads to a start screen, which opens a register form. The form is filled and submitted,
 * and confirming the dialog that follows leads to a BaseActivity whose home, drawer and footer
 * texts are printed. Each step takes the activity that the previous step started, so the clicks
 * and waits must keep this order.
 */
package com.jalleno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher activity (WelcomeActivity) in Robolectric against the stand-in backend, presses Begin,
 * registers a new user as StartActivity asks and prints what each screen shows. Not part of the test run (README).
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        settle();
        show(welcome);
        welcome.findViewById(R.id.btn_begin).performClick();

        // Picks up the screen that the begin click opened, so it must come after the click.
        Activity start = next(welcome);
        show(start);
        // Welcome's permission request is a started intent too: wait for the screen StartActivity opens
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null && shadowOf(start).peekNextStartedActivity().getComponent() != null);

        Activity register = next(start);
        settle();
        show(register);
        ((EditText) register.findViewById(R.id.et_register_name)).setText("Demo User");
        ((EditText) register.findViewById(R.id.et_register_email)).setText("demo@example.com");
        ((EditText) register.findViewById(R.id.et_register_password)).setText("demo-password");
        ((CheckBox) register.findViewById(R.id.cb_register_privacy)).setChecked(true);
        System.out.println("> registering demo@example.com");
        register.findViewById(R.id.btn_user_register).performClick();
        // Submitting answers with a dialog, and its confirm button has to be pressed before the
        // next activity is started.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        System.out.println("[popup]\n" + texts(popup.getWindow().getDecorView()));
        popup.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        BaseActivity base = (BaseActivity) next(register);
        // The home fragment of the base activity is not there at first, so the test waits until
        // current(base) returns one before reading its class.
        waitUntil(() -> current(base) != null);
        settle();
        System.out.println("== " + base.getClass().getSimpleName() + " (" + current(base).getClass().getSimpleName() + ")");
        System.out.println("[home]\n" + texts(base.findViewById(R.id.fragment_container)));
        System.out.println("[drawer]\n" + texts(base.findViewById(R.id.ll_drawer)));
        System.out.println("[footer]\n" + texts(base.findViewById(R.id.ll_footer)));
    }

    /**
     * Prints the activity's class name, then every text in its whole window.
     */
    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView()));
    }
}
