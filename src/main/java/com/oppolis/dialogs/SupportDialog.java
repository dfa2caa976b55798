/*
 * Shows a dialog with no title, filled from the package manager with the app's label and version
 * name, and closed by its button.
 */
package com.oppolis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oppolis.R;

/**
 * The about dialog: the app's name and version, and a Close button.
 */
public class SupportDialog extends Dialog {

    public SupportDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the platform rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.support_dialog);
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        ((TextView) findViewById(R.id.supportName)).setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        ((TextView) findViewById(R.id.supportVersion)).setText("Version " + version);
        findViewById(R.id.supportClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
