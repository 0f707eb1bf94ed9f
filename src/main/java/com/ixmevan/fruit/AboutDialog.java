/*
 * Shows about_layout as a dialog over the game activity; onCreate fills only the version line,
 * from AppActivity.getVersion(), and the layout supplies every other text.
 */
package com.ixmevan.fruit;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Options-menu "关于": the game's name, its version, the company and the about text.
 */
public class AboutDialog extends Dialog {
    private AppActivity activity;

    public AboutDialog(AppActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        TextView versionText = (TextView) findViewById(R.id.versionText);
        // setText replaces the whole text, so the string from getVersion carries any label shown
        // with it, as in "版本：1.0".
        versionText.setText(activity.getVersion());
    }
}
