package com.raldato.gm.launcher.ui.fragments;

import android.support.v4.app.Fragment;

/**
 * Content for a tab index outside 0-2; no tab built by the launcher leads to it.
 */
public class ConfigFragment extends Fragment {
}
