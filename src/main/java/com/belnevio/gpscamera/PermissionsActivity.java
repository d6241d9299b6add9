/*
 * Requests the camera and location permissions in one dialog when first created. After each answer
 * it checks all three with checkSelfPermission instead of reading the result array. Once every one
 * is held, it starts MainActivity and finishes itself.
 */
package com.belnevio.gpscamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the camera and both location permissions. Once all are granted it opens MainActivity;
 * while one is denied it stays, and btnAllow asks again.
 */
public class PermissionsActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        findViewById(R.id.btnAllow).setOnClickListener(view -> askPermissions());
        // Only on a fresh start; after a rotation or a restore, the request is not repeated on its
        // own and the user must tap btnAllow.
        if (savedInstanceState == null) {
            askPermissions();
        }
    }

    private void askPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checking the live state means a permission granted earlier also counts, and any single
        // missing one keeps this screen open.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
