/*
 * Dialog that redeems a voucher code for publications. The view button runs ProcessCodeTask, which
 * calls processRedeem in the background: it requests the publications tied to the code, parses
 * each pub block into a GPPublication with its issues and attachments, marks the issues free,
 * merges them into the library, starts cover and issue downloads, and picks a current publication.
 * Back on the UI thread, failure shows an alert while success closes the panel and sends a refresh
 * message. The static code field keeps the typed code across dismissal and re-creation.
 */
package cyvaren.fitpro;

import Helpers.FileUtilities;
import Helpers.Helper;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.velsanor.Build13MessageHelper;
import com.oppolis.BaseGPApplication;
import com.oppolis.Constants;
import com.oppolis.gp.DateComparator;
import com.oppolis.gp.GPAttachment;
import com.oppolis.gp.GPDatabase;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPPublication;
import com.oppolis.network.Connectivity;

import download.Downloader;

import java.util.ArrayList;
import java.util.Collections;

public class VoucherPanel extends Dialog {

    /**
     * Static so MainMenu's rebuild after a configuration change keeps the typed code: dismiss
     * stores it and the constructor restores it.
     */
    public static String code = "";
    public Button doneButton = null;
    public Button viewButton = null;
    public EditText vouchercodeEditText = null;
    public StoreView context = null;

    public VoucherPanel(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voucher_panel);

        this.doneButton = this.findViewById(R.id.done);
        this.viewButton = this.findViewById(R.id.view_btn);
        this.vouchercodeEditText = this.findViewById(R.id.vouchercodeText);

        if (code.length() > 0)
            this.vouchercodeEditText.setText(code);

        this.WireButtons();
        vouchercodeEditText.requestFocus();

    }

    @Override
    public void dismiss() {
        // Saved on every dismissal, including the one after a successful redeem, which is then
        // cleared in onPostExecute.
        code = this.vouchercodeEditText.getText().toString();
        super.dismiss();
    }

    public void WireButtons() {

        this.doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VoucherPanel.this.dismiss();
            }
        });

        this.viewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty code only shows an alert; no redeem task is started.
                if (vouchercodeEditText.getText().toString().length() == 0) {
                    StoreView.showAlert("Voucher Code", "Please enter a voucher code");
                } else
                    processCode();

            }
        });

    }

    public void processCode() {
        new ProcessCodeTask().execute();
    }

    private class ProcessCodeTask extends AsyncTask<Void, Void, Void> {
        public boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (vouchercodeEditText.getText().toString().length() > 0) {
                // success mirrors processRedeem's result: true only when at least one redeemed
                // publication carried issues.
                this.success = processRedeem(vouchercodeEditText.getText().toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The same message covers a rejected code and a reply that yields no issues.
            if (this.success == false) {
                StoreView.showAlert("Redeem", "The code provided you entered is not valid, please try again.");
            } else {
                VoucherPanel.this.dismiss();
                // Cleared after dismiss, which has just stored the code, so the next panel opens
                // empty.
                code = "";
                Build13MessageHelper.sendRefreshAfterPublicationChange();
            }
        }
    }

    public boolean processRedeem(String inviteStr) {
        ArrayList<GPPublication> pubArray = new ArrayList<GPPublication>();
        int pubID = BaseGPApplication.pubID;
        // The request carries the app's pubID and the entered code as the invite string.
        String urlString = BaseGPApplication.getURLFormatter().formatListPubIssuesURL(pubID, -1, inviteStr, Constants.NO, -1, -1);
        Helper.oppLog(Log.DEBUG, "processRedeem", urlString);
        // Turns YES only when a parsed publication has at least one issue; otherwise the method
        // returns NO.
        boolean gotData = Constants.NO;
        while (urlString != null) {
            String responseStr = BaseGPApplication.getURLFormatter().ExecuteFunction(urlString);
            // A reply beginning with "-1^" is logged and treated as a rejection, leaving gotData
            // at NO.
            if (responseStr.startsWith("-1^")) {
                Helper.oppLog(Log.DEBUG, "Response notification to GPPublication", responseStr);
                break;
            } else {
                // split the response into <pub> blocks
                while (true) {
                    // Each pass takes the text up to the next closing pub tag, parses it and drops
                    // it with the tag. Example: "<pub>A</pub><pub>B</pub>" yields two publications
                    // and then an empty string, which ends the loop; trailing text without a
                    // closing tag ends it through endPos -1.
                    String endDelim = "</pub>";

                    int endPos = responseStr.indexOf(endDelim);
                    if (endPos == -1) {
                        break;
                    }
                    String tmpStr = responseStr.substring(0, endPos);
                    GPPublication pub = new GPPublication();
                    pub.name = GPDatabase.extractStringParamFromString("name", tmpStr);
                    pub.pubID = GPDatabase.extractIntParamFromString("id", tmpStr);
                    // Every redeemed publication is marked for streaming video.
                    pub.streamVideo = Boolean.TRUE;
                    int issuePos = tmpStr.indexOf("<issue>");
                    if (issuePos != -1) {
                        // Issues are parsed from the first issue tag to the end of this
                        // publication's block.
                        pub.issueList = GPEdition.getIssueListFromXML(tmpStr.substring(issuePos), pub);
                    }
                    pubArray.add(pub);
                    String attachStartTag = "<attachments>";
                    String attachEndTag = "</attachments>";
                    int attachStart = tmpStr.indexOf(attachStartTag);
                    int attachEnd = tmpStr.indexOf(attachEndTag);
                    // Attachments are parsed only when both tags are present, from the text
                    // between them.
                    if (attachStart != -1 && attachEnd != -1) {
                        pub.attachmentsList = GPAttachment.getAttachmentsListFromXML(tmpStr.substring(attachStart + attachStartTag.length(), attachEnd));
                    }
                    responseStr = responseStr.substring(endPos + endDelim.length());
                    if (responseStr.length() <= 0) {
                        break;
                    }
                }

            }
            if (pubArray.size() != 0) {
                // Creates the list when missing so the adds below have a list to append to.
                if (BaseGPApplication.getLibrary().getPubList() == null) {
                    BaseGPApplication.getLibrary().setPubList(new ArrayList<GPPublication>());
                }

                for (GPPublication pub : pubArray) {
                    // Publications without issues are skipped entirely and do not count toward
                    // success.
                    if (pub.issueList != null && pub.issueList.size() > 0) {
                        // redeemed issues are free
                        for (GPEdition ie : pub.getIssueList()) {
                            // "FREE" matches the case-insensitive "free" test in
                            // StoreView.CanShowIssue, so redeemed issues below volume 100 count as
                            // free there.
                            ie.setProductID("FREE");
                        }
                        gotData = Constants.YES;

                        // A false result means the library had no matching publication, so this
                        // one is appended and, with two or more issues, its issues are sorted with
                        // DateComparator.
                        boolean foundPub = BaseGPApplication.getLibrary().addNewIssues(pub, true);

                        if (!foundPub) {
                            BaseGPApplication.getLibrary().getPubList().add(pub);
                            if (pub.issueList != null && pub.issueList.size() > 1)
                                Collections.sort(pub.issueList, new DateComparator());

                        }

                        for (GPEdition edition : pub.issueList) {
                            // Checked per edition: without a fast connection each edition raises
                            // an alert, which showAlert posts to the main thread because this runs
                            // in the background; otherwise the cover and the issue download start.
                            if (!Connectivity.isConnectedFast(getContext())) {

                                StoreView.showAlert("Connection Error", "Please connect to a Wi-Fi network to download this issue.");

                            } else {
                                DownloadCoverTask downloadCovTask = new DownloadCoverTask();
                                downloadCovTask.ed = edition;
                                // The cover is saved under the same name it is requested by.
                                downloadCovTask.fname = "frontP.jpg";
                                downloadCovTask.execute();
                                new Downloader().startIssueDownload(edition, false);
                            }

                        }
                    }
                }

                // A current publication is chosen only when none is set: the one whose pubID
                // equals the app's pubID, else the first in the list. Example: app pubID 7 and
                // list [pub 3, pub 7] gives pub 7; app pubID 0 gives pub 3.
                if (gotData == Constants.YES) {
                    if (BaseGPApplication.getLibrary().getPubList() != null
                            && BaseGPApplication.getLibrary().getPubList().size() >= 1) {
                        if (BaseGPApplication.getLibrary().currentPub == null && BaseGPApplication.getLibrary().getPubList().size() > 0) {
                            boolean same_pub = Constants.NO;
                            if (pubID > 0) {
                                for (GPPublication pub : BaseGPApplication.getLibrary().getPubList()) {
                                    if (pubID == pub.pubID) {
                                        BaseGPApplication.getLibrary().currentPub = pub;
                                        same_pub = Constants.YES;
                                        break;
                                    }
                                }
                            }
                            if (!same_pub)
                                BaseGPApplication.getLibrary().currentPub = BaseGPApplication.getLibrary().getPubList().get(0);
                        }
                    } else {
                        BaseGPApplication.getLibrary().currentPub = null;
                    }
                }
            }
            // Returns after the first response is processed, so each call makes a single request.
            return gotData;
        }

        // Reached after a rejected reply or when no URL was built; gotData is still NO here.
        return gotData;
    }

    /**
     * Downloads one cover file for an edition; ed and fname must be set before execute, as
     * processRedeem does.
     */
    protected class DownloadCoverTask extends AsyncTask<Void, Void, Void> {
        public GPEdition ed;
        public String fname;
        String portraitUrl = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The URL is formed from the file name and the edition's path, publication ID and
            // issue ID.
            portraitUrl = BaseGPApplication.getURLFormatter().formatDocumentURL(fname, ed.getPath(), ed.getPubID(), ed.getIssueID());

            Helper.oppLog(Log.INFO, "DownloadCoverTask", "Downloading Cover " + portraitUrl);

            // The file is stored in the edition's issue folder under fname.
            FileUtilities.FileToStorage(portraitUrl, ed._getIssueFolder(), fname, null, false);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

}
