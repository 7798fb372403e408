package com.mitevia.qcsuser.act;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevia.qcsuser.Host;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;

import org.robolectric.shadows.ShadowToast;

/** What the tests of acting on an order share: the logged-in user on an order's detail, its buttons and dialogs. */
class ActHost {
    final Host host = new Host();
    private boolean loggedIn;

    void reset() {
        Host.server("POST", "/__stub/reset");
        host.grantAll();
    }

    static JsonObject state() {
        return JsonParser.parseString(Host.server("GET", "/__stub/state")).getAsJsonObject();
    }

    static JsonObject order(String id) {
        return state().getAsJsonObject("orders").getAsJsonObject(id);
    }

    static void patch(String json) {
        Host.post("/__stub/state", json);
    }

    static void setStatus(String id, String status) {
        patch("{\"orders\":{\"" + id + "\":{\"status\":\"" + status + "\"}}}");
    }

    /** Logs in and opens the order's detail as the order list does. */
    OrderDetailsActivity detail(String id) {
        if (!loggedIn) host.login("13800000000", "123456");
        loggedIn = true;
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("createVersionStr", "1");
        return host.start(OrderDetailsActivity.class, new Intent().putExtra("bundle", b));
    }

    /** The detail's bottom button showing the text, once the button info has come. */
    View button(String text) {
        View[] found = new View[1];
        host.runUntil(() -> {
            for (int id : new int[]{R.id.serviceUserInfo, R.id.orderStatusName}) {
                View v = host.current().findViewById(id);
                if (v != null && v.isShown() && text.equals(((TextView) v).getText().toString())) found[0] = v;
            }
            return found[0] != null;
        }, 20000);
        assertTrue("no button " + text + " in " + Host.texts(host.current().getWindow().getDecorView()), found[0] != null);
        return found[0];
    }

    boolean toast(String text) {
        return host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /** The showing dialog whose views hold the text (after the reply that opens it). */
    Dialog dialogWith(String text) {
        Dialog[] d = new Dialog[1];
        host.runUntil(() -> {
            Dialog l = host.dialog();
            if (l != null && l.isShowing() && find(l.getWindow().getDecorView(), text) != null) d[0] = l;
            return d[0] != null;
        }, 20000);
        assertTrue("no dialog with " + text, d[0] != null);
        return d[0];
    }

    /** Clicks the view showing the text (or its nearest clickable parent) in the dialog. */
    static void click(Dialog d, String text) {
        View v = find(d.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertTrue("nothing clickable shows " + text, v != null);
        Host.click(v);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
