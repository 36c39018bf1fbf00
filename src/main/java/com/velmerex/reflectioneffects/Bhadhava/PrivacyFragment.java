/*
 * Shows the privacy policy screen: onCreateView inflates the fragment_privacy layout without
 * attaching it to the container, and the fragment keeps no state of its own.
 */
package com.velmerex.reflectioneffects.Bhadhava;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmerex.reflectioneffects.R;

/** The app's privacy policy. */
public class PrivacyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }
}
