/*
 * Sets a password, or changes it, and stores it as a new login. The mode from KEY_MODE decides
 * whether the verification field is shown and whether the stored login is loaded to check the
 * current password. onCreate binds the fields and clear icons, then populateViews wires the create
 * and cancel buttons. onCreatePassword runs the checks and, when all pass, saves the login and
 * returns RESULT_OK with KEY_RESULT set to SUCCESS.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Login;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class NewPasswordActivity extends SherlockFragmentActivity implements ISimpleDialogListener{

   @SuppressWarnings("unused")
   private static final String TAG = NewPasswordActivity.class.getName();
   
   private EditText mPassword;
   private EditText mConfirmation;
   private EditText mVerification;
   /**
    * Loaded only in MODE_UPDATE, and read only by that mode's verification branch.
    */
   private Login mLogin;
   private LinearLayout mVerificationLayout;
   
   public static final String KEY_MODE = "key_mode";
   public static final int MODE_NEW = 0;
   public static final int MODE_UPDATE = 1;
   private int mMode;
   
   /**
    * The result extra carries SUCCESS so the caller can tell a saved password from a cancel.
    */
   public static final String KEY_RESULT = "key_result";
   public static final int SUCCESS = 12;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.new_password);
      
      GuiHandler.changeGlowEffect(this);
      
      mPassword = (EditText) findViewById(R.id.newPassword_password);
      mVerification = (EditText) findViewById(R.id.newPassword_verification);
      mConfirmation = (EditText) findViewById(R.id.newPassword_confirmation);
      mVerificationLayout = (LinearLayout) findViewById(R.id.newPassword_verificationLayout);
      
      ActionBar actionBar = getSupportActionBar();
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      
      // A missing extra means MODE_NEW, which hides the verification field and skips loading the
      // login.
      mMode = getIntent().getIntExtra(KEY_MODE, MODE_NEW);
      if (mMode == MODE_UPDATE) {
         mVerificationLayout.setVisibility(View.VISIBLE);
         mLogin = MyApplication.getInstance().getDataManager().getLogin();
         actionBar.setTitle(R.string.newPassword_update);
      } else {
         mVerificationLayout.setVisibility(View.GONE);
         actionBar.setTitle(R.string.newPassword_new);
      }
      
      ImageView clearConfirmation = (ImageView) findViewById(R.id.newPassword_clearConfirmation);
      clearConfirmation.setOnClickListener(new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
           mConfirmation.setText("");
        }
      });
      
      ImageView clearPassword = (ImageView) findViewById(R.id.newPassword_clearPassword);
      clearPassword.setOnClickListener(new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
           mPassword.setText("");
        }
      });
      
      ImageView clearVerification = (ImageView) findViewById(R.id.newPassword_clearVerification);
      clearVerification.setOnClickListener(new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
           mVerification.setText("");
        }
      });
      // Binds the create and cancel buttons; the fields were already looked up above.
      populateViews();
   }
   
   private void populateViews() {     
      ImageButton btnCreate = (ImageButton) findViewById(R.id.new_password_create);
      btnCreate.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            onCreatePassword();
         }
      });

      ImageButton btnCancel = (ImageButton) findViewById(R.id.new_password_cancel);
      btnCancel.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Sends a mode-specific cancel event, then finishes without a result, so the caller
            // receives RESULT_CANCELED.
            if (mMode == MODE_NEW) {
               Analytics.sendEvent(NewPasswordActivity.this, Analytics.SCREEN_NEW_PASSWORD, "new_password_cancel");
            } else {
               Analytics.sendEvent(NewPasswordActivity.this, Analytics.SCREEN_NEW_PASSWORD, "update_password_cancel");
            }
            finish();
         }
      });
   }
   
   /**
    * Checks run in a fixed order and stop at the first failure: empty password, then (in update
    * mode) empty verification and a wrong current password, then confirmation mismatch. Example:
    * in update mode with a correct verification, password "abc" and confirmation "abd" show the
    * mismatch warning and save nothing.
    */
   private void onCreatePassword() {
      String password = mPassword.getText().toString();
      String confirmation = mConfirmation.getText().toString();
      
      if (password.equals("")) {
         showWarningMessage(R.string.newPassword_warn_emptyPassword);
      } else {
         if (mMode == MODE_UPDATE) {
            // verification
            String verification = mVerification.getText().toString();
            
            if (verification.equals("")) {
               showWarningMessage(R.string.newPassword_warn_emptyVerification);
               return;
            }
            
            // The typed current password is checked against the hash held by the stored login.
            if (!mLogin.verifyHash(verification)) {
               showWarningMessage(R.string.newPassword_warn_verificationFailed);
               return;
            }
         }
         
         if (!password.equals(confirmation)) {
            showWarningMessage(R.string.newPassword_warn_confirmationMatchFailed);
         } else {   
            // success
            if (mMode == MODE_NEW) {
               Analytics.sendEvent(NewPasswordActivity.this, Analytics.SCREEN_NEW_PASSWORD, "new_password_create");
            } else {
               Analytics.sendEvent(NewPasswordActivity.this, Analytics.SCREEN_NEW_PASSWORD, "update_password_create");
            }
            // The new login is saved only after every check has passed.
            Login newLogin = new Login(true, password);
            MyApplication.getInstance().getDataManager().saveNewLogin(newLogin);

            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_RESULT, SUCCESS);
            setResult(RESULT_OK, returnIntent);
            finish();
         }
      }  
   }
   
   /**
    * Each failure shows one warning dialog and leaves the form open for correction.
    */
   private void showWarningMessage(int messageId) {
      Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, messageId);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The home/up button finishes without a result, like cancel.
      boolean result = true;
      switch (item.getItemId()) {
         case android.R.id.home:
            finish();
            break;
         default:
            result = super.onOptionsItemSelected(item);
      }
      return result;
   }
   
   @Override
   public void onStart() {
      super.onStart();
      // Google Analytics
      EasyTracker.getInstance(this).activityStart(this);
   }
   
   @Override
   public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
   }

   /**
    * The warning dialogs here need no answer, so both button callbacks are empty.
    */
   @Override
   public void onPositiveButtonClicked(int requestCode) {
      // do nothing
   }

   @Override
   public void onNegativeButtonClicked(int requestCode) {
      // do nothing
   }
}
