/*
 * Displays the saved try-on image from the path in the starting intent and offers four share
 * buttons, each passing that same path to ShareHelper. All checks on the intent come before any
 * view is looked up, so none of the listeners is ever set up with a null path. After the checks,
 * the Pelsanex is passed to setData, which shows the image from the file only. onNewIntent stores
 * the new intent but does not rebuild the screen.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseActivity;
import com.dorvenor.hairfitapp.data.Pelsanex;

import app.util2.ShareHelper;

import java.io.File;

/**
 * Shows the saved try-on image with share buttons. It needs a Pelsanex extra keyed by its simple
 * class name and the saved file's path, or it finishes at once.
 */
public class ExperienceSaveActivity extends BaseActivity {

    static final String TAG = "ExperienceSaveActivity";

    private ImageView close = null;
    private ImageView imageView = null;
    private ImageView kakao = null;
    private ImageView insta = null;
    private ImageView facebook = null;
    private ImageView other = null;

    /**
     * Set once in onCreate, then read by every share listener and by setData.
     */
    private String savedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_save_activity);
        if (getIntent() == null || !getIntent().hasExtra(Pelsanex.class.getSimpleName())) {
            finish();
            return;
        }

        // A key that is present with a null value still passes hasExtra, so the parcel is checked
        // again here.
        Pelsanex pelsanex = getIntent().getParcelableExtra(Pelsanex.class.getSimpleName());
        if(pelsanex == null){
            finish();
            return;
        }

        // Without the saved image there is nothing to show or share.
        savedImagePath = getIntent().getStringExtra("PARAM_SAVED_FILE_NAME");
        if(savedImagePath == null){
            finish();
            return;
        }

        // The toast appears only after every check has passed.
        Toast.makeText(this, "이미지 저장이 완료되었습니다.",Toast.LENGTH_SHORT).show();

        close = findViewById(R.id.close);
        close.setOnClickListener(view -> {
            // The close button behaves like the back key.
            this.onBackPressed();
        });

        imageView = findViewById(R.id.image_view);

        kakao = findViewById(R.id.kakao);
        kakao.setOnClickListener(view -> {
            ShareHelper.getInstance().shareToKakao(this, savedImagePath);
        });

        insta = findViewById(R.id.insta);
        insta.setOnClickListener(view -> {
            ShareHelper.getInstance().shareToInstagram(this, savedImagePath);
        });

        facebook = findViewById(R.id.facebook);
        facebook.setOnClickListener(view -> {
            ShareHelper.getInstance().shareToFacebook(this, savedImagePath);
        });

        other = findViewById(R.id.other);
        other.setOnClickListener(view -> {
            ShareHelper.getInstance().shareToOthers(this, savedImagePath);
        });

        setData(pelsanex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns the newest intent. onCreate does not run again, so the image
        // shown and savedImagePath stay those of the first intent.
        setIntent(intent);
    }

    private void setData(Pelsanex pelsanex){
        // Builds a file URI from savedImagePath and lets the ImageView decode the image from it.
        Uri imageUri = Uri.fromFile(new File(savedImagePath));
        imageView.setImageURI(imageUri);
    }

}
