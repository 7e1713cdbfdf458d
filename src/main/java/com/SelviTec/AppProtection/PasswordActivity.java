/*
 * Gates entry to the main screen behind a numeric PIN stored under the "password" key of the
 * "MyPrefsFile" preferences. onCreate loads that PIN and, if none is stored, hands off to
 * LoginActivity and closes. Otherwise the digit buttons, routed through mOnClick, grow
 * inputPassword one character at a time. After every digit checkPassword echoes the input and
 * compares it with the stored PIN, opening MainActivity on a match, so the OK button only matters
 * for reporting a wrong entry.
 */
package com.SelviTec.AppProtection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.AppLockDatabase;

public class PasswordActivity extends Activity {

    /**
     * Shows the digits typed so far and is rewritten from inputPassword after every change.
     */
    public TextView passwordView = null;

    /**
     * Loaded once in onCreate and compared by checkPassword, so a PIN changed elsewhere while this
     * screen stays open is not seen here.
     */
    public String savedPassword = null;

    public SharedPreferences prefs;
    public TextView appNameView;
    /**
     * Starts empty rather than null, so appending the first digit gives "5" and not "null5".
     */
    public String inputPassword = "";
    public AppLockDatabase mDBHelper = null;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);	//패스워드를 입력하는 창을 띄워줌.

        passwordView = findViewById(R.id.password_input);
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        savedPassword = prefs.getString("password", null);
        prefs.getBoolean("Login_Check", false);
        appNameView = findViewById(R.id.password_appname);
        appNameView.setText(R.string.app_name);

        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, and both send
        // the user to LoginActivity.
        if (TextUtils.isEmpty(savedPassword)) {
            final Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
            // NEW_TASK is needed because the intent starts from the application context; CLEAR_TOP
            // and SINGLE_TOP reuse an existing LoginActivity instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }



    /**
     * Returns true only when the buffer is non-empty and equals the stored PIN exactly. For a
     * stored "1234", typing 1, 2 and 3 returns false each time, and the fourth digit returns true
     * and moves to MainActivity. A longer entry such as "12345" can never match, because digits
     * only lengthen the buffer.
     */
    public final boolean checkPassword() {
        // Refreshes the display before comparing, so the latest digit appears whether or not it
        // matches.
        passwordView.setText(inputPassword);
        if(inputPassword != null && !"".equals(inputPassword)){	//저장된 비밀번호와 입력된 비밀번호를 비교함.
            if(savedPassword.equals(inputPassword)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // finish removes the PIN screen so that Back from MainActivity does not return to
                // it.
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Keypad click handler. Each digit case appends one character and checks at once, so a correct
     * PIN unlocks without pressing OK.
     */
    public void mOnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.relative_0:
                inputPassword = inputPassword + "0";
                checkPassword();
                break;
            case R.id.relative_1:
                inputPassword = inputPassword + "1";
                checkPassword();
                break;
            case R.id.relative_2:
                inputPassword = inputPassword + "2";
                checkPassword();
                break;
            case R.id.relative_3:
                inputPassword = inputPassword + "3";
                checkPassword();
                break;
            case R.id.relative_4:
                inputPassword = inputPassword + "4";
                checkPassword();
                break;
            case R.id.relative_5:
                inputPassword = inputPassword + "5";
                checkPassword();
                break;
            case R.id.relative_6:
                inputPassword = inputPassword + "6";
                checkPassword();
                break;
            case R.id.relative_7:
                inputPassword = inputPassword + "7";
                checkPassword();
                break;
            case R.id.relative_8:
                inputPassword = inputPassword + "8";
                checkPassword();
                break;
            case R.id.relative_9:
                inputPassword = inputPassword + "9";
                checkPassword();
                break;
            case R.id.relative_delete:
                // The guard keeps substring from getting an end index of -1 when the buffer is
                // empty.
                if(inputPassword.length() > 0) {
                    inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
                    passwordView.setText(inputPassword);
                }
                break;
            case R.id.relative_ok:	// OK버튼을 누르지 않더라도 핀번호를 정확하게 입력했으면 checkPassword()에서 메인화면으로 넘어가도록 되어 있음.
                // An empty buffer skips the comparison and goes straight to the failure toast. A
                // correct buffer breaks out. Anything else shows the toast and then clears both
                // the buffer and the display.
                if (inputPassword.length() > 0) {
                    if (checkPassword()) {
                        break;
                    }
                }
                Toast.makeText(this, getString(R.string.login_fail_text), Toast.LENGTH_SHORT).show();
                inputPassword = "";
                passwordView.setText(inputPassword);
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Brings the home screen forward before the default Back handling finishes this activity.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override

    public void onPause() {
        super.onPause();
    }

    @Override

    public void onResume() {
        super.onResume();
    }

    @Override

    public void onDestroy() {
        super.onDestroy();
        // The helper is closed only if one was assigned.
        if (mDBHelper != null) mDBHelper.close();
    }
}
