/*
 * Shows the about screen: a toolbar titled from resources, the app version, and two links that
 * open resource-held URIs in whatever app handles them. Back, including the toolbar arrow,
 * replaces the whole task with MyPlacesActivity, and each resume records this screen as the
 * current activity.
 */
package br.com.brisaro.am.iot.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.text.MessageFormat;

public class AboutActivity extends AppCompatActivity {

  /** Tag constant for debug */
  private final String tag = AboutActivity.class.getCanonicalName();
  private Toolbar toolbar;

  @Override
  public void onBackPressed() {
    Log.d(tag, "onBackPressed() called");
    super.onBackPressed();
    // CLEAR_TASK only takes effect with NEW_TASK; together they empty the task so MyPlacesActivity
    // becomes its only activity.
    final Intent myPlacesIntent = new Intent(this, MyPlacesActivity.class);
    myPlacesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    myPlacesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(myPlacesIntent);
    finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Null when no support action bar exists, for example if onCreate found no toolbar and the
    // theme provides none.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getResources().getString(R.string.title_about));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    // Passes this activity before onResume reads JCAMApplication.getAppContext().
    JCAMApplication.setAppContext(this);

    final Toolbar my_toolbar = findViewById(R.id.toolbar);
    if (my_toolbar != null) {
      my_toolbar.setTitle(R.string.title_about);
      setSupportActionBar(my_toolbar);
      if (getSupportActionBar() != null) {
        //The Home Button will be enabled
        getSupportActionBar().setHomeButtonEnabled(true);
        //The Home Button will appear like a back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Routes the toolbar arrow through the same back handling, so both restart
            // MyPlacesActivity.
            AboutActivity.this.onBackPressed();
          }
        });
      }
    }

    final TextView version_number = findViewById(R.id.version_number);
    // MessageFormat fills the placeholders of the app_version pattern with the literal version
    // string.
    version_number.setText(
        MessageFormat.format(getApplicationContext().getResources().getString(R.string.app_version), "1.62.0"));

    final TextView privateTermLink = findViewById(R.id.privateTermLink);
    privateTermLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final Uri uri = Uri.parse(getApplicationContext().getResources().getString(R.string.link_jfl));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the URI in whichever app handles ACTION_VIEW for it.
        startActivity(intent);
      }
    });

    final TextView contactLink = findViewById(R.id.contactLink);
    contactLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final Uri uri = Uri.parse(getApplicationContext().getResources().getString(R.string.link_jfl_contact));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Stores this class's name as the current activity, using the context given to setAppContext
    // in onCreate.
    PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(), AboutActivity.class.getName());
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getResources().getString(R.string.title_about));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // onCreate kept its toolbar in a local, so the field is looked up here once and reused on
    // later starts.
    if (toolbar == null) {
      toolbar = findViewById(R.id.toolbar);
    }
    if (toolbar != null) {
      toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);
    }
  }
}
