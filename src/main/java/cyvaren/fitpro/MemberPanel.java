/*
 * Dialog in which the user enters a membership id and logs in. The login button rejects an empty
 * id with an alert; otherwise LoginTask calls the subscription module's connect method in the
 * background. On success it shows an alert, closes the panel and asks the purchase module to send
 * a purchase update. The static code field carries the typed id across dismissal and re-creation.
 */
package cyvaren.fitpro;

import Helpers.Helper;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.oppolis.BaseGPApplication;

public class MemberPanel extends Dialog {

    /**
     * Static so the text survives when MainMenu dismisses and rebuilds the panel: dismiss writes
     * it and the constructor reads it back.
     */
    public static String code = "";
    public Button doneButton = null;
    public Button cancelButton = null;
    public Button loginButton = null;
    public EditText memberidEditText = null;
    public StoreView context = null;

    public MemberPanel(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_panel);

        this.doneButton = this.findViewById(R.id.done);

        this.cancelButton = this.findViewById(R.id.cancel_btn);

        this.loginButton = this.findViewById(R.id.login_btn);

        this.memberidEditText = this.findViewById(R.id.memberidText);

        // An empty saved code leaves the field as the layout defines it.
        if (code.length() > 0)
            this.memberidEditText.setText(code);


        this.WireButtons();
        memberidEditText.requestFocus();

    }

    @Override
    public void dismiss() {
        // Saved on every dismissal, whether from Done, Cancel, a configuration change or a
        // successful login.
        code = this.memberidEditText.getText().toString();
        super.dismiss();
    }

    public void WireButtons() {

        this.doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Done and Cancel behave the same: both only dismiss, which saves the typed id.
                MemberPanel.this.dismiss();

            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemberPanel.this.dismiss();

            }
        });
        this.loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty id only shows an alert; no login task is started.
                if (memberidEditText.getText().toString().length() == 0) {
                    StoreView.showAlert("Membership", "Please enter your membership id");
                } else
                    login();

            }
        });

    }

    public void login() {
        new LoginTask().execute();

    }

    private class LoginTask extends AsyncTask<Void, Void, Void> {
        public boolean logged_in = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // With empty text logged_in stays false and the task reports failure.
            if (memberidEditText.getText().toString().length() > 0) {
                // Uses the same module choice as MainMenu.onCreate, so the login goes to the
                // service matching the installed purchase module.
                if (BaseGPApplication.isKindleFire()) {
                    this.logged_in = FitProSubscriptionModuleAmazon.connectToFitProSubscriptionService(memberidEditText.getText().toString(), false);
                } else {
                    this.logged_in = FitProSubscriptionModule.connectToFitProSubscriptionService(memberidEditText.getText().toString(), false);

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (this.logged_in == true) {
                StoreView.showAlert("Membership", "Logged In");

                MemberPanel.this.dismiss();
                // Relies on MainMenu.onCreate having installed BaseGPApplication.purchaseModule.
                BaseGPApplication.purchaseModule.sendPurchaseUpdateMessage();
            } else {
                Helper.oppLog(Log.INFO, "Membership", "Failed to log in to Server");
            }


            // Cleared on both outcomes. After success this overrides the id just saved by dismiss,
            // so the next panel opens empty; after failure the panel stays open with its text,
            // which the next dismiss saves again.
            code = "";
        }
    }
}
