/*
 * Shows the help string as the whole screen: one FontTextView, built in code, with 32 dp padding
 * and 20 sp text, then reports the showing through FlurryHelper.
 */
package com.raldato.gm.launcher.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.helper.FlurryHelper;
import com.raldato.gm.launcher.utils.Utils;

import viewcomponents.FontTextView;

/**
 * Short help on using the launcher with the remote control.
 */
public class HelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontTextView text = new FontTextView(this);
        int padding = Utils.dp2px(32, this);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(20);
        text.setText(R.string.help_text);
        // The view goes straight in as content, so it is the content frame's first child, which is
        // where TopBarTest reads it.
        setContentView(text);
        FlurryHelper.registerShowHelp();
    }
}
