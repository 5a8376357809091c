/*
 * Exit dialog docked at the bottom of the screen at full width. The ad tag from newInstance
 * travels in the arguments and is read in onCreateView, which makes a native ad for the channel's
 * platform and shows it in ad_container; onDestroyView tears that ad down before the view goes.
 */
package com.lordavia.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.base.NativeAdBase;
import com.lordavia.core.R;
import com.lordavia.core.rate.RateManager;

/**
 * Asks at the bottom of the screen whether to leave the app: exit finishes the activity, rate
 * opens the store, stay closes the dialog. A non-empty ad tag shows that native ad unit above the
 * buttons.
 */
public class BottomExitDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String ARG_AD_TAG = "ad_tag";
    /**
     * Null when the tag is empty or no factory is registered for the channel's platform.
     */
    private NativeAdBase nativeAd;

    public static BottomExitDialogFragment newInstance(String adTag) {
        BottomExitDialogFragment fragment = new BottomExitDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AD_TAG, adTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        view.findViewById(R.id.exit).setOnClickListener(this);
        view.findViewById(R.id.rate).setOnClickListener(this);
        view.findViewById(R.id.stay).setOnClickListener(this);

        // getArguments is only set when the fragment is made through newInstance.
        String adTag = getArguments().getString(ARG_AD_TAG);
        if (!TextUtils.isEmpty(adTag)) {
            nativeAd = AdManager.getInstance().createNativeAd(getActivity(), adTag);
            if (nativeAd != null) {
                try {
                    nativeAd.showIn((ViewGroup) view.findViewById(R.id.ad_container));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then the window is
        // left alone.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        if (nativeAd != null) {
            // Removes the ad's views from ad_container and drops the container before the view is
            // destroyed.
            nativeAd.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit) {
            dismiss();
            getActivity().finish();
        } else if (id == R.id.rate) {
            // Rate leaves the activity running; only exit finishes it.
            RateManager.rateApp(getActivity());
            dismiss();
        } else {
            dismiss();
        }
    }
}
