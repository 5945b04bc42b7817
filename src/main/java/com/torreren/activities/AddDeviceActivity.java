/*
 * Shows a two-row picker of connection types and returns the chosen row to the caller through the
 * activity result, then closes.
 */
package com.torreren.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.torreren.R;

import timber.log.Timber;

public class AddDeviceActivity extends Activity
{

    @BindView(R.id.add_device_list)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);

        // Set up front so leaving with Back reports RESULT_CANCELED with no extra.
        setResult(RESULT_CANCELED);

        String[] stringArray = {"Bluetooth", "Wi-Fi"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_list_item, android.R.id.text1, stringArray);

        mListView.setAdapter(adapter);


    }


    @OnItemClick(R.id.add_device_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Timber.d("Selected item: %d", position);
        Intent intent = new Intent();
        // The caller gets the row index, so 0 means the Bluetooth row and 1 the Wi-Fi row,
        // following the order of stringArray.
        intent.putExtra("selected_option", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
