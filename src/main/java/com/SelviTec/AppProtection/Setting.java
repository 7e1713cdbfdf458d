/*
 * Shows the settings screen and saves its choices in the "MyPrefsFile" preferences. The lock
 * timeout is saved as an index into timeoutOptions under "Time"; the label reads that index back
 * and TimeoutDialog writes it. When writing, the dialog also pushes the converted seconds into the
 * shared MyApp, so the polling service uses the new value without a restart. The boot toggle flips
 * the "RunBoot" flag and its checkbox image together. The other buttons open LoginActivity, a
 * share chooser, an external link or a MessageDialog, whose mode picks its texts and what its
 * second button does.
 */
package com.SelviTec.AppProtection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Setting extends Activity {

    public TextView timeoutText;
    public boolean runBoot;
    public ImageView runBootCheck;
    /**
     * A position in this array is the value stored under "Time" and passed to getTimeoutSeconds.
     * There are nine entries, so valid stored indexes run from 0 to 8.
     */
    public final String[] timeoutOptions = new String[]{ "None", "30 seconds", "1 minute", "3 minutes", "5 minutes", "10 minutes", "20 minutes", "30 minutes", "1 hour" };
    /**
     * Holds the same application object the service holds, so a timeoutSeconds value set here is
     * what the service's timer reads.
     */
    public static MyApp app;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches on the activity window unconsumed.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // requestFeature has to come before setContentView, which is why the window is configured
        // first.
        win.requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_setting);

        app = (MyApp)getApplication();

        timeoutText = findViewById(R.id.txt_setting_lock_timeout_text);
        updateTimeoutText();

        runBootCheck = findViewById(R.id.setting_runboot_check);
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // RunBoot defaults to true when it was never stored, so the box starts checked.
        runBoot = prefs.getBoolean("RunBoot", true);
        if(runBoot)
            runBootCheck.setImageResource(R.drawable.btn_custom_check_on);
        else
            runBootCheck.setImageResource(R.drawable.btn_custom_check_off);
    }

    /**
     * Reads the stored index on each call instead of caching it. An index outside 0 to 8 would
     * throw ArrayIndexOutOfBoundsException.
     */
    public void updateTimeoutText() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
        int index = prefs.getInt("Time",0);
        timeoutText.setText(timeoutOptions[index]);
    }

    public void mOnClick(final View view)
    {
        switch(view.getId()) {
            case R.id.setting_set_password:
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.setting_lock_timeout:
                TimeoutDialog dialog = new TimeoutDialog(this);
                // Taps outside the dialog do not close it; only choosing an item or pressing Back
                // does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.r_layout_setting_run_boot:
                SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor;
                // The in-memory flag, the image and the stored value are flipped together, so all
                // three stay in step.
                if(runBoot) {
                    runBoot = false;
                    runBootCheck.setImageResource(R.drawable.btn_custom_check_off);
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("RunBoot", false);
                }
                else{
                    runBoot = true;
                    runBootCheck.setImageResource(R.drawable.btn_custom_check_on);
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("RunBoot", true);
                }
                // commit writes synchronously before the click handler returns.
                prefsEditor.commit();
                break;
            case R.id.setting_btn_back:
                finish();
                break;
            case R.id.setting_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addCategory(Intent.CATEGORY_DEFAULT);
                // The two strings are joined with nothing between them.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getString(R.string.applink_text));
                share.setType("text/plain");
                Intent shareIntent = Intent.createChooser(share, "Share Auto call Recorder");
                startActivity(shareIntent);
                break;
            case R.id.setting_star:
                // Mode 1 selects the rating texts and the link action in MessageDialog.
                MessageDialog rateDialog = new MessageDialog(this, 1);
                rateDialog.setCanceledOnTouchOutside(false);
                rateDialog.show();
                break;
            case R.id.setting_more_app:
                Uri consoleUri = Uri.parse(getString(R.string.consolelink_text));
                Intent moreApps = new Intent(Intent.ACTION_VIEW, consoleUri);
                startActivity(moreApps);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Single-choice list of timeoutOptions. It is an inner class so it can reach timeoutOptions
     * and updateTimeoutText of the enclosing activity.
     */
    public class TimeoutDialog extends Dialog implements View.OnClickListener{
        public Context context;
        public ListView list;
        public TimeoutDialog(Context context) {
            super(context);
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popup);
            new ArrayList<String>();

            SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
            // The stored index becomes the checked row when the dialog opens.
            int index = prefs.getInt("Time",0);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Setting.this, R.layout.custom_simple_list_item_single_choice, timeoutOptions);
            list = new ListView(context);
            // findViewById replaces the ListView built on the line above, so only the list from
            // the popup layout is configured and shown.
            list = findViewById(R.id.list_popup);
            list.setAdapter(adapter);
            list.setDivider(new ColorDrawable(Color.WHITE));
            list.setDividerHeight(1);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(index, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    // Updates the in-memory seconds first so the service's next tick uses them,
                    // then saves the index for later launches.
                    app.timeoutSeconds = app.getTimeoutSeconds(position);

                    SharedPreferences prefs = TimeoutDialog.this.context.getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor;
                    prefsEditor = prefs.edit();
                    prefsEditor.putInt("Time", position);
                    prefsEditor.commit();
                    // updateTimeoutText re-reads the preferences, so it has to follow commit to
                    // show the new choice.
                    updateTimeoutText();
                    dismiss();
                }
            });
        }
        @Override
        public void onClick(View v) {
        }
    }
    /**
     * Message popup whose mode picks its texts: 1 rate, 2 feedback, 3 about. Any other value keeps
     * the texts from the layout.
     */
    public class MessageDialog extends Dialog implements View.OnClickListener {
        public Button okButton;
        public Button anyButton;
        public TextView messageText;
        public int mode;
        public Context context;

        public MessageDialog(Context context, int mode) {
            super(context);
            this.context = context;
            this.mode = mode;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_message);

            messageText = new TextView(context);	//dlg_message.xml에서 TextView 찾아줌.
            messageText = findViewById(R.id.dlg_text);
            okButton = new Button(context);	//dlg_message.xml에서 OK버튼 찾아줌.
            okButton = findViewById(R.id.dlg_okbutton);
            anyButton = new Button(context);	//dlg_message.xml에서 any 버튼  찾아줌.
            anyButton = findViewById(R.id.dlg_anybutton);

            // Mode 3 hides the second button, leaving only OK with its text from the layout.
            switch (this.mode) {
                case 1: //Rate
                    okButton.setText(getText(R.string.cancel_text));
                    messageText.setText(getText(R.string.ratestar_text));
                    anyButton.setText(getText(R.string.rateok_text));
                    break;
                case 2://Help
                    okButton.setText(getText(R.string.cancel_text));
                    messageText.setText(getText(R.string.feedback_text));
                    anyButton.setText(getText(R.string.feedbackok_text));
                    break;
                case 3://About
                    messageText.setText(getText(R.string.about_text));
                    anyButton.setText(getText(R.string.close_text));
                    anyButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            okButton.setOnClickListener(this);
            anyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;

            // OK only dismisses the dialog. The second button acts on the mode and then dismisses.
            // Any other view returns without dismissing.
            switch (v.getId()) {
                case R.id.dlg_okbutton:
                    break;
                case R.id.dlg_anybutton:
                    switch (this.mode) {
                        case 1: //Rate
                            // Opens the app link string in whatever app handles viewing it.
                            Uri uri = Uri.parse(getString(R.string.applink_text));
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                            break;
                        case 2://Help
                            // Opens a mail composer through a mailto URI.
                            Uri mailUri = Uri.parse("mailto:feedback@mail.example");
                            intent = new Intent(Intent.ACTION_SENDTO, mailUri);
                            startActivity(intent);
                            break;
                        case 3://About
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    return;
            }
            this.dismiss();
        }
    }
}
