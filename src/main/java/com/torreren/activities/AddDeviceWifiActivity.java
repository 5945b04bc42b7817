/*
 * Offers two Wi-Fi setup routes: opening the system Wi-Fi settings, or opening the tethering
 * settings and falling back to the main settings screen when that screen cannot be found. Either
 * choice starts a settings screen, shows a hint toast and finishes this activity. No result other
 * than RESULT_CANCELED is ever set, so the caller only learns that the activity closed.
 */
package com.torreren.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.torreren.R;

import timber.log.Timber;

public class AddDeviceWifiActivity extends Activity
{
    @BindView(R.id.add_device_wifi_list) ListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_wifi);
        ButterKnife.bind(this);

        setResult(RESULT_CANCELED);

        String[] stringArray = {getString(R.string.join_network), getString(R.string.tethering_settings)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_list_item, android.R.id.text1, stringArray);

        mListView.setAdapter(adapter);

    }

    @OnItemClick(R.id.add_device_wifi_list)
    public void onItemClick(int position) {
        Timber.d("Selected item: %d", position);
        switch (position) {
            case 0: {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                Toast.makeText(getApplicationContext(),
                        getApplicationContext().getApplicationContext().getText(R.string.join_wifi_warning),
                        Toast.LENGTH_LONG).show();
                finish();
                break;
            } case 1: {
                try {
                    Intent intent = new Intent();
                    // Explicit component of the system settings app's tethering screen; where it
                    // does not exist startActivity throws ActivityNotFoundException and the catch
                    // below takes over.
                    intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.d( "Can't open wifi tethering!!");
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getApplicationContext().getText(R.string.tethering_wifi_warning),
                            Toast.LENGTH_LONG).show();
                    // Fallback to the general settings screen, followed by a toast hinting how to
                    // reach tethering from there.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getApplicationContext().getText(R.string.tethering_wifi_hint),
                            Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            }
            // Any other position does nothing and leaves the activity open.
            default: {

            }
        }
    }
}
