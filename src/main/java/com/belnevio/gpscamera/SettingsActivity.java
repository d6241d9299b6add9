/*
 * A settings screen that edits preferences kept in the AppManager singleton: true or magnetic
 * north, metric or imperial units, a date format and a time format. It also shows the chosen
 * coordinate display format. Each click handler writes one AppManager field and then calls
 * reloadData, which rebuilds every button's selected state from AppManager, so the screen keeps no
 * copy of its own. AppManager.save() runs in onPause rather than on each click. A remove-ads
 * purchase goes through BillingManager: the first product offered is cached, and the button is
 * hidden once a purchase succeeds or is restored.
 */
package com.belnevio.gpscamera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belnevio.gpscamera.utils.AppManager;
import com.belnevio.gpscamera.utils.CustomTypefaceSpan;

import in.LunaDev.Vennela;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    private TextView btnTrue,
            btnMagnetic,
            btnMetric,
            btnImperial,
            btnDateFormat2,
            btnDateFormat1,
            btnTimeFormat24,
            btnTimeFormat12,
            btnRemoveAds,
            btnSelectedCoordinates;

    private BillingManager billingManager;
    /**
     * This stays null until the billing listener delivers items, and while it is null the
     * remove-ads button shows a retry toast instead of buying.
     */
    private SkuDetails skuDetails;
    /**
     * These labels are indexed directly by AppManager.cordType in onResume, so cordType must stay
     * within 0 to 6.
     */
    static String[] arrTitles = {"Dec Degs", "Dec Degs Micro", "Dec Mins", "Deg Min Secs", "Dec Mins Secs", "UTM", "MGRS, USNG"};


    /**
     * This must run after setContentView and before initListeners and reloadData, because both
     * dereference these fields.
     */
    private void findViews() {
        btnRemoveAds = findViewById(R.id.btnRemoveAds);
        btnSelectedCoordinates = findViewById(R.id.btnSelectedCoordinates);

        btnMagnetic = findViewById(R.id.btnMagnetic);
        btnTrue = findViewById(R.id.btnTrue);
        btnMetric = findViewById(R.id.btnMetric);
        btnImperial = findViewById(R.id.btnImperial);
        btnDateFormat1 = findViewById(R.id.btnDateFormat1);
        btnDateFormat2 = findViewById(R.id.btnDateFormat2);
        btnTimeFormat24 = findViewById(R.id.btnTimeFormat24);
        btnTimeFormat12 = findViewById(R.id.btnTimeFormat12);
    }

    /**
     * The purchase callbacks set isAdsRemoved and call save() at once instead of waiting for
     * onPause.
     */
    private void initBillingLibrary() {
        billingManager = new BillingManager(this, new BillingManager.BillingManagerListener() {
            @Override
            public void onItemsAvailable(@NonNull List<SkuDetails> skuDetails) {
                // Only the first item is kept. An empty list leaves any product cached earlier in
                // place.
                if (!skuDetails.isEmpty()) {
                    SettingsActivity.this.skuDetails = skuDetails.get(0);
                }
            }

            @Override
            public void onPurchaseSucceed(@NonNull Purchase purchase) {
                Log.e("BillingManager", "PurchaseSucceed");

                btnRemoveAds.setVisibility(View.GONE);
                AppManager.getInstance().isAdsRemoved = true;
                AppManager.getInstance().save();
            }

            @Override
            public void onPurchaseRestored() {
                btnRemoveAds.setVisibility(View.GONE);
                AppManager.getInstance().isAdsRemoved = true;
                AppManager.getInstance().save();
            }
        });
    }

    /**
     * Each handler writes a single AppManager field and then refreshes the buttons; nothing is
     * saved until onPause.
     */
    private void initListeners() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        btnMagnetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().isTrueNorth = false;

                reloadData();
            }
        });
        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().isTrueNorth = true;

                reloadData();
            }
        });
        btnMetric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().isMetric = true;

                reloadData();
            }
        });
        btnImperial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().isMetric = false;

                reloadData();
            }
        });
        btnDateFormat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateFormatType 0 belongs to btnDateFormat1 and 1 to btnDateFormat2, matching the
                // tests in reloadData.
                AppManager.getInstance().dateFormatType = 0;

                reloadData();
            }
        });
        btnDateFormat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().dateFormatType = 1;

                reloadData();
            }
        });
        btnTimeFormat24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeFormatType 0 is the 24-hour button and 1 is the 12-hour button.
                AppManager.getInstance().timeFormatType = 0;

                reloadData();
            }
        });
        btnTimeFormat12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().timeFormatType = 1;

                reloadData();
            }
        });
    }

    /**
     * Selected states come straight from AppManager. Each boolean pair therefore has exactly one
     * button selected, while for the two integer formats neither button is selected if the stored
     * value is anything other than 0 or 1.
     */
    private void reloadData() {
        btnTrue.setSelected(AppManager.getInstance().isTrueNorth);
        btnMagnetic.setSelected(!AppManager.getInstance().isTrueNorth);

        btnMetric.setSelected(AppManager.getInstance().isMetric);
        btnImperial.setSelected(!AppManager.getInstance().isMetric);

        btnDateFormat1.setSelected(AppManager.getInstance().dateFormatType == 0);
        btnDateFormat2.setSelected(AppManager.getInstance().dateFormatType == 1);

        btnTimeFormat24.setSelected(AppManager.getInstance().timeFormatType == 0);
        btnTimeFormat12.setSelected(AppManager.getInstance().timeFormatType == 1);
    }

    /**
     * The public method with a single View parameter matches the shape Android requires for click
     * handlers named in a layout's onClick attribute.
     */
    public void btnSelectCoord_Click(View view) {
        startActivity(new Intent(this, DisplayingCoordActivity.class));
    }

    /**
     * Opens the system share chooser with a fixed plain-text recommendation message.
     */
    public void btnTell_Click(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "Hey! I found great app. I think you'll enjoy it!\n\nhttps://play.google.com/store/apps/details?id=com.belnevio.gpscamera";
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share Photo Stamp Camera"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Vennela.Luna(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);
        findViews();

        initListeners();
        reloadData();
        // Sends the SHOW_AD action through the local broadcast manager each time this screen is
        // created.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NVApplication.SHOW_AD));

        // Applies the msyi font to the last 10 characters of the label. For example, a
        // 25-character label gets the span from 15 to 25. A label shorter than 10 characters would
        // give a negative start, and setSpan would throw.
        SpannableString text1 = new SpannableString(btnDateFormat1.getText());
        text1.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.msyi)), text1.length() - 10, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnDateFormat1.setText(text1);

        SpannableString text2 = new SpannableString(btnDateFormat2.getText());
        text2.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.msyi)), text2.length() - 10, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnDateFormat2.setText(text2);

        SpannableString text3 = new SpannableString(btnTimeFormat24.getText());
        // The 24-hour label styles its last 8 characters and the 12-hour label its last 7, so each
        // count depends on that label's text.
        text3.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.msyi)), text3.length() - 8, text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnTimeFormat24.setText(text3);

        SpannableString text4 = new SpannableString(btnTimeFormat12.getText());
        text4.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.msyi)), text4.length() - 7, text4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnTimeFormat12.setText(text4);

        // skuDetails is filled asynchronously after initBillingLibrary, so a tap made before the
        // products arrive only shows the toast.
        btnRemoveAds.setOnClickListener(view -> {
            if (skuDetails != null) {

                billingManager.purchaseItem(skuDetails);
            } else {

                Toast.makeText(SettingsActivity.this, "Pleas try again later", Toast.LENGTH_SHORT).show();
            }
        });

        // The button is hidden at the start if ads were already removed; otherwise the purchase
        // callbacks hide it later.
        btnRemoveAds.setVisibility(AppManager.getInstance().isAdsRemoved ? View.GONE : View.VISIBLE);

        // This runs after btnRemoveAds is bound, so billing callbacks that arrive later can hide
        // it.
        initBillingLibrary();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All the toggle changes made on this screen are saved together here.
        AppManager.getInstance().save();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label is set in onResume so that it reflects any cordType change made while another
        // activity was in front, such as the one opened by btnSelectCoord_Click.
        btnSelectedCoordinates.setText(arrTitles[AppManager.getInstance().cordType]);
    }
}
