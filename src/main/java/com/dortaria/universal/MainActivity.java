package com.dortaria.universal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortaria.universal.custom.CustomAppFragment;
import com.dortaria.universal.custom.CustomHelperService;
import com.dortaria.universal.databinding.FragmentHostBinding;

/** Launcher: hosts CustomAppFragment (login page first) and starts the helper service. */
public class MainActivity extends AppCompatActivity {
    public static final String FRAGMENT_DATA = "fragment_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHostBinding binding = FragmentHostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        startService(new Intent(this, CustomHelperService.class));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rootFrame, new CustomAppFragment()).commit();
        }
    }
}
