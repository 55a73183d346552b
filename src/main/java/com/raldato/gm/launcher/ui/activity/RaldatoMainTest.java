/*
 * Shows a reduced home screen: the activity adds one PlaceholderFragment on first creation, and it
 * builds a three-tab bar that swaps a child fragment into the tabContent container. It has no
 * status bar icons, key routing, back handling or media receiver. Focus changes on the tabs are
 * only logged.
 */
package com.raldato.gm.launcher.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.ui.fragments.AppsFragment;
import com.raldato.gm.launcher.ui.fragments.ConfigFragment;
import com.raldato.gm.launcher.ui.fragments.InicioFragment;
import com.raldato.gm.launcher.ui.view.ITabSelected;
import com.raldato.gm.launcher.ui.view.NTabGroupView;
import com.raldato.gm.launcher.ui.view.NTabView;

/**
 * A smaller variant of RaldatoMain with a test layout and no key or USB handling.
 */
public class RaldatoMainTest extends ActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raldato_main);

        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

    }

    public static class PlaceholderFragment extends Fragment implements ITabSelected,View.OnFocusChangeListener  {

        public PlaceholderFragment() {
        }

        private NTabGroupView ntabs;
        private InicioFragment inicioFragment;
        private AppsFragment appsFragment;
        private ConfigFragment configFragment;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_raldato_main_test, container, false);
            ntabs = (NTabGroupView) rootView.findViewById(R.id.tabs);
            initTabs(ntabs);
            inicioFragment = new InicioFragment();
            appsFragment = new AppsFragment();
            configFragment = new ConfigFragment();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tabContent, inicioFragment)
                    .commit();

            return rootView;
        }

        /**
         * The tabs use the standard View focus listener, which calls onFocusChange below.
         */
        private void initTabs(NTabGroupView tabs){
            tabs.setListener(this);

            NTabView inicio = new NTabView(getActivity());
            inicio.setTitle(getString(R.string.mnu_ppal_tabs_opt1));
            tabs.addTab(inicio);
            inicio.setOnFocusChangeListener(this);

            NTabView aplicaciones = new NTabView(getActivity());
            aplicaciones.setTitle(getString(R.string.mnu_ppal_tabs_opt2));
            tabs.addTab(aplicaciones);
            aplicaciones.setOnFocusChangeListener(this);

            NTabView config = new NTabView(getActivity());
            config.setTitle(getString(R.string.mnu_ppal_tabs_opt3));
            tabs.addTab(config);
            config.setOnFocusChangeListener(this);

            tabs.setInitialSelection(0);

        }

        @Override
        public void tabSelected(int index, String stringId) {
            Log.i("TAG", "Selected tab is now: "
                    + (stringId == null ? index : stringId));

            // Index 0 shows inicioFragment and 1 shows appsFragment. Every other index, the third
            // tab included, shows configFragment, with no animation and no record of the current
            // tab.
            switch(index){
                case 0:

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.tabContent, inicioFragment)
                            .commit();
                    break;

                case 1:

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.tabContent, appsFragment)
                            .commit();
                    break;

                default:

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.tabContent, configFragment)
                            .commit();
                    break;
            }
        }

        /**
         * Only logs the change; the tab bar's focus state is never updated here.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Log.i("VIEWCHANGE", "GAINED FOCUS: " + v.toString());
            } else {
                Log.i("VIEWCHANGE", "LOST FOCUS: " + v.toString());
            }
        }
    }
}
