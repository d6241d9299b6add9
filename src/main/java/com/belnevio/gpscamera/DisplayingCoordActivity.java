/*
 * Shows the coordinate format titles as a single-choice list with AppManager.cordType checked. A
 * tap stores the tapped index in cordType and closes the screen.
 */
package com.belnevio.gpscamera;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevio.gpscamera.utils.AppManager;

/** Lists the coordinate formats with the current one checked; a tap picks one and returns. */
public class DisplayingCoordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaying_coord);
        ListView list = findViewById(R.id.lstCoord);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                SettingsActivity.arrTitles));
        list.setItemChecked(AppManager.getInstance().cordType, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only the in-memory value changes; it reaches SharedPreferences only when
            // AppManager.save runs.
            AppManager.getInstance().cordType = position;
            finish();
        });
    }
}
