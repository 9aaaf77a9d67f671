// Stand-in for the sign-in service's phone/email sign-in fragment (its form talks to the sign-in
// server). It shows the sign-in arguments it was given and whether it waits for the server.
package com.belrozo.videobox.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ZmPhoneEmailLoginFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Bundle custom = args.getBundle("loginCustomiedModel");
        TextView text = new TextView(inflater.getContext());
        text.setPadding(48, 48, 48, 48);
        text.setTextSize(16);
        text.setText("Sign in with phone or email\n\nsns type: " + args.getInt("login_sns_type")
                + "\nlogin type: " + args.getInt("support_login_type")
                + "\naccount: " + args.getString("login_account")
                + "\ncustom model: " + (custom == null ? "none" : String.join(", ", custom.keySet())));
        return text;
    }

    /** Ends the wait for the sign-in server; no request is sent here, so there is none to end. */
    public void dismissWaiting() {
    }
}
