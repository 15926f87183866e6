/*
 * Shows one of three bundled HTML pages in a WebView, picked by the PAGE_TYPE extra ("about",
 * "guide" or "rights", with case ignored), and puts a matching heading in the custom toolbar. Both
 * ways out, Back and the Done button, finish the activity. For every page except "rights" they
 * first start MainActivitySP. A "rights" exit only finishes.
 */
package com.elritor.sacredsleep;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    public WebView webView;
    public Toolbar toolbar;
    public Button doneButton;
    public Typeface typeface;
    public TextView headingText;
    public String pageType = "";

    /**
     * Back mirrors the Done button's logic, but calls AppExitHelper.onExit first.
     */
    @Override
    public void onBackPressed() {
        AppExitHelper.onExit();
        if(!pageType.equalsIgnoreCase("rights")){
            Intent intent = new Intent(getApplicationContext(), MainActivitySP.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        pageType = intent.getStringExtra("PAGE_TYPE");

        webView = findViewById(R.id.webview);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar returns it.
        // Blanking the title and subtitle leaves the toolbar to the custom heading view.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        doneButton = toolbar.findViewById(R.id.done);
        headingText = toolbar.findViewById(R.id.web_heading);
        // Loaded from assets for the Done button; each page branch below loads the same font again
        // for the heading.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
        doneButton.setTypeface(typeface);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!pageType.equalsIgnoreCase("rights")){
                    Intent intent = new Intent(getApplicationContext(), MainActivitySP.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        // A value that matches none of the three branches loads no page and leaves the heading
        // text unchanged.
        if(pageType.equalsIgnoreCase("about")){
            typeface = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
            headingText.setTypeface(typeface);
            headingText.setText("About Author");
            webView.loadUrl("file:///android_asset/about.html");
        }else if(pageType.equalsIgnoreCase("guide")){
            typeface = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
            headingText.setTypeface(typeface);
            headingText.setText("Guide");
            webView.loadUrl("file:///android_asset/guide.html");
        }else if(pageType.equalsIgnoreCase("rights")){
            typeface = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
            headingText.setTypeface(typeface);
            headingText.setText("Rights and Attributions");
            webView.loadUrl("file:///android_asset/credits.html");
        }
    }
}
