/*
 * Starts MainActivity under Robolectric, waits until the map shows station markers, then prints
 * the server port and a tree of the visible views. Each map prints with its marker count, and each
 * non-empty text view with its text and whether it is selected. Nesting is shown by two spaces of
 * indent per level.
 */
package com.zenvafen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host (Robolectric) against the stand-in server and prints what MainActivity
 * shows. Not part of the test suite: run it with `mvn test -Dtest=StartApp`.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MapView map = activity.findViewById(R.id.charge_map);
        // Markers appear after the station data loads, so the wait makes the printout show a
        // filled map.
        waitUntil(() -> !map.getMap().getMarkers().isEmpty());
        System.out.println("== MainActivity (stand-in server at http://127.0.0.1:" + server.port() + "/)");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped along with all their children, so the printout matches
        // what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print an empty id instead of failing the resource name lookup.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof MapView) {
            System.out.println(indent + "map " + id + ": " + ((MapView) view).getMap().getMarkers().size() + " station markers");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText()
                    + (view.isSelected() ? " (selected)" : ""));
        }
        // Walks each child with two more spaces of indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
