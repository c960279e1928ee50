package com.torrino.audioserverclient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command, not a test of the suite: launches the app as Android does, answers
 * its permission request with Allow, lets it run a few seconds and prints what the screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity main = StartScreenTest.launch(true);
        pump(3000);
        print(main.findViewById(android.R.id.content), "");
    }

    static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
