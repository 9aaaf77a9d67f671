package com.dortaria.universal;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortaria.universal.custom.CustomWebAppInterface;
import com.dortaria.universal.databinding.FragmentHostBinding;
import com.dortaria.universal.util.Log;

/** Hosts the web view screen; finishes on the "custom_finish_webview_activity" broadcast. */
public class HolderActivity extends AppCompatActivity {
    public static final String FINISH_ACTION = "custom_finish_webview_activity";
    static final String EXTRA_URL = "url";
    static final String EXTRA_HIDE_NAVIGATION = "hide_navigation";
    static final String EXTRA_TITLE = "title";

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Opens url in the web view screen, or in the app that handles it when openExternal is set
     * (falling back to the web view when no app does).
     */
    public static void startWebViewActivity(Context context, String url, boolean openExternal, boolean hideNavigation, String title) {
        if (openExternal) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
                Log.e(e.getClass().getName(), String.format("%s: HolderActivity:startWebViewActivity() - %s", e.getClass().getName(), e.getMessage()), e);
            }
        }
        Intent intent = new Intent(context, HolderActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_HIDE_NAVIGATION, hideNavigation)
                .putExtra(EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHostBinding binding = FragmentHostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            if (getIntent().getBooleanExtra(EXTRA_HIDE_NAVIGATION, false)) {
                getSupportActionBar().hide();
            } else if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            }
        }
        IntentFilter filter = new IntentFilter(FINISH_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.rootFrame, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /** The web view screen: loads the url with CustomWebAppInterface registered for the page. */
    public static class WebViewFragment extends Fragment {
        public static final String JS_INTERFACE_NAME = "Android";
        private WebView webView;

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            webView = new WebView(requireContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.addJavascriptInterface(new CustomWebAppInterface(this), JS_INTERFACE_NAME);
            webView.loadUrl(requireArguments().getString(EXTRA_URL, "about:blank"));
            return webView;
        }

        @Override
        public void onDestroyView() {
            webView.destroy();
            super.onDestroyView();
        }
    }
}
