package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * Shows the fragment named by the extra "fragmentClass", with the arguments "fragmentArguments";
 * "layoutIgnoreKeyboard" keeps the layout from resizing for the keyboard.
 */
public class SimpleActivity extends ZMActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        getWindow().setSoftInputMode(intent.getBooleanExtra("layoutIgnoreKeyboard", false)
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        String fragmentClass = intent.getStringExtra("fragmentClass");
        if (savedInstanceState != null || fragmentClass == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass);
        fragment.setArguments(intent.getBundleExtra("fragmentArguments"));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragmentClass).commit();
    }
}
