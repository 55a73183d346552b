/*
 * Runs the launcher's home screen. The activity hosts one PlaceholderFragment, which draws a
 * status bar (logo, clock, network and USB icons) and a three-tab bar whose selection swaps a
 * child fragment into the tabContent container. Key events caught by the activity go to the
 * fragment, which offers them first to the tab bar and then to the selected tab's fragment. A
 * media broadcast receiver, registered from onResume to onPause, records USB state in the
 * fragment. The clock widget's tick then refreshes every status icon and retries the one-time app
 * list load, while back never leaves the activity and only returns to the first tab.
 */
package com.raldato.gm.launcher.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldato.gm.launcher.RaldatoConstants;
import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.model.AppDetail;
import com.raldato.gm.launcher.ui.fragments.AppsFragment;
import com.raldato.gm.launcher.ui.fragments.ConfigFragment;
import com.raldato.gm.launcher.ui.fragments.InicioFragment;
import com.raldato.gm.launcher.ui.fragments.RecomendadosFragment;
import com.raldato.gm.launcher.ui.view.INClockListener;
import com.raldato.gm.launcher.ui.view.ITabSelected;
import com.raldato.gm.launcher.ui.view.NClockWidget;
import com.raldato.gm.launcher.ui.view.NTabGroupView;
import com.raldato.gm.launcher.ui.view.NTabView;
import com.raldato.gm.launcher.utils.Utils;

import java.util.ArrayList;

public class RaldatoMain extends ActionBarActivity {

    private String TAG = RaldatoMain.class.getSimpleName();

    protected ArrayList<AppDetail> apps;
    /**
     * Set in onCreate, either to a new fragment or to the one restored under the key "detailfrag";
     * the key handlers and the receiver reach the screen through it.
     */
    private PlaceholderFragment mainFragment;


    /**
     * Last USB state seen by mUsbReceiver; it is copied into the fragment on each broadcast.
     */
    private boolean usbConnected = false;
    //Broadcast Receiver to determine if USB is connected
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored and leaves both flags unchanged.
            if (intent != null) {
                String action = intent.getAction();
                // Only MOUNTED sets the flag; UNMOUNTED or any other action clears it.
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    usbConnected = true;
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    usbConnected = false;
                } else{
                    usbConnected = false;
                }

                // The fragment only stores the value, so the USB icon changes at its next clock
                // tick rather than at once.
                if(mainFragment != null)
                    mainFragment.setUsbConnected(usbConnected);

            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raldato_main);

        // On first creation a new fragment is added. After recreation the fragment manager has
        // already restored it, so only the reference is fetched back, using the key written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mainFragment = new PlaceholderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mainFragment)
                    .commit();
        }else{
            mainFragment = (PlaceholderFragment) getSupportFragmentManager().getFragment(savedInstanceState, "detailfrag");
        }

        Log.d(TAG,"onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores a reference to the live fragment before the superclass saves state, so onCreate
        // can look up that same instance instead of adding a second one.
        getSupportFragmentManager().putFragment(outState, "detailfrag", mainFragment);
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu key opens the system recents screen instead of a menu
        Intent intent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
        // Opens the recents screen in its own task and keeps that launch out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"));
        // A device without this recents screen only logs the failure.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // Returning false tells the framework not to show an options menu, so the menu key only
        // opens the recents screen.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG,"onUserLeaveHint");
    }

    @Override
    public void onBackPressed() {
        //ONLY USE THE BACK BUTTON TO GO BACK TO HOME
        // DO NOT EXIT APP WITH BACK BUTTON
        if(mainFragment != null){
            // super is never called, so back cannot finish the launcher. From tab 1 or 2 it
            // selects tab 0; on tab 0 it does nothing. currentTab is kept up to date by
            // tabSelected.
            if(mainFragment.getCurrentTab() > 0){
                mainFragment.ntabs.setSelected(0);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        //Receiver for usb plug state
        try {
            // The same receiver is registered under two filters, one per action. Both need the
            // file data scheme, because media broadcasts carry the mount point path as their data.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addDataScheme("file");
            registerReceiver(mUsbReceiver, intentFilter);

            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter2.addDataScheme("file");
            registerReceiver(mUsbReceiver, intentFilter2);

        }catch(Exception e){}
        Log.d(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver removes every filter registered for this receiver, so one call
            // undoes both registrations from onResume; errors here are ignored.
            unregisterReceiver(mUsbReceiver);
        }catch(Exception e){}
        Log.d(TAG,"onPause");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean returnVal = true;
        // For the two OK key codes, tracking the event and returning true lets the framework call
        // onKeyLongPress if the key is held. Every other key goes to the default handling.
        if(keyCode == RaldatoConstants.NBX_KEY_OK || keyCode == RaldatoConstants.NBX_KEY_OK_2){
            event.startTracking();
        }else{
            returnVal = super.onKeyDown(keyCode, event);

        }
        return returnVal;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event){

        // Page up moves one tab left and stops at 0: from 2 it goes to 1, and from 1 or 0 it goes
        // to 0.
        if(keyCode == RaldatoConstants.NBX_KEY_PG_UP){
            if(mainFragment.ntabs.getCurrentSelection() == 2)
                mainFragment.ntabs.setSelected(1);
            else
                mainFragment.ntabs.setSelected(0);
        }


        // Page down moves one tab right and stops at 2: from 0 it goes to 1, and from 1 or 2 it
        // goes to 2.
        if(keyCode == RaldatoConstants.NBX_KEY_PG_DOWN){
            if(mainFragment.ntabs.getCurrentSelection() == 0)
                mainFragment.ntabs.setSelected(1);
            else
                mainFragment.ntabs.setSelected(2);
        }



        // Every key release, the page keys included, is also forwarded to the fragment with the
        // focused view as a normal press. With no focused view, nothing is forwarded.
        View focusedV = this.getCurrentFocus();
        if(focusedV != null){
            if(mainFragment != null)
                mainFragment.onKeyCustom(focusedV,keyCode,event,false);
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event){
        // Called for tracked keys, such as the OK keys from onKeyDown, so the fragment gets them
        // here with the long-press flag set.
        View focusedV = this.getCurrentFocus();
        if(focusedV != null){
            if(mainFragment != null)
                mainFragment.onKeyCustom(focusedV,keyCode,event,true);
        }
        return super.onKeyLongPress(keyCode,event);
    }

    /**
     * Owns the status icons, the tab bar and the four tab content fragments. It is both the tab
     * bar's selection listener and the focus listener of each tab view.
     */
    public static class PlaceholderFragment extends Fragment implements ITabSelected,View.OnFocusChangeListener  {

        public PlaceholderFragment() {


        }

        private ImageView logo;
        private ImageView usb;
        private ImageView wifi;
        private ImageView bluetooth;
        private ImageView ethernet;

        private NClockWidget clockWidget;

        private NTabGroupView ntabs;

        private TextView infoText;

        private ImageView infoImage;

        private InicioFragment inicioFragment;
        private AppsFragment appsFragment;
        private RecomendadosFragment recomendadosFragment;
        private ConfigFragment configFragment;

        private String TAG = PlaceholderFragment.class.getSimpleName();

        /**
         * Mirror of the activity's USB flag, read on each clock tick.
         */
        private boolean usbConnected = false;
        /**
         * Index last reported by tabSelected; the activity's back handler reads it.
         */
        private int currentTab = 0;
        /**
         * Keeps the app list to a single load into appsFragment, done by onStart or by the first
         * clock tick, whichever runs first while appsFragment is set.
         */
        private boolean isAppLoaded = false;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.d(TAG, "onCreateView init");

            View rootView = inflater.inflate(R.layout.fragment_raldato_main, container, false);

            logo = (ImageView)rootView.findViewById(R.id.logo);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(),Utils.getLauncherInfo(),Toast.LENGTH_LONG).show();
                }
            });
            ntabs = (NTabGroupView) rootView.findViewById(R.id.tabs);

            ethernet =(ImageView) rootView.findViewById(R.id.ethernet);
                usb =(ImageView) rootView.findViewById(R.id.usb);

            clockWidget = (NClockWidget) rootView.findViewById(R.id.clock);
            clockWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }
            });

            bluetooth= (ImageView) rootView.findViewById(R.id.bluetooth);
            bluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
            });

            wifi = (ImageView) rootView.findViewById(R.id.wifi);
            wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            initTabs(ntabs);
            inicioFragment = new InicioFragment();
            appsFragment = new AppsFragment();
            recomendadosFragment = new RecomendadosFragment();
            configFragment = new ConfigFragment();


            // The first tab's content is shown at once, placed through the activity's fragment
            // manager into the tabContent container of this fragment's layout.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tabContent, inicioFragment)
                    .commit();

            // The info icon and the info text open the same help screen.
            infoImage = (ImageView)rootView.findViewById(R.id.infoImage);
            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                }
            });

            infoText = (TextView)rootView.findViewById(R.id.infoText);
            infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                }
            });

            Log.d(TAG, "onCreateView finish");

            return rootView;
        }

        @Override
        public void onStart(){
            super.onStart();
            // onStart runs after onCreateView, so appsFragment is normally set by now.
            if (!isAppLoaded) {
                if(appsFragment != null) {
                    appsFragment.setApps(Utils.loadApps(getActivity()));
                    isAppLoaded = true;
                }
            }
        }

        public int getCurrentTab(){
            return currentTab;
        }

        public void gotoInicio(){
            ntabs.setSelected(0);
        }

        public void setUsbConnected(boolean isConnected){
            usbConnected = isConnected;
        }

        /**
         * Adds three tabs in order, so their indexes 0, 1 and 2 match the cases in tabSelected and
         * onKeyCustom. Each tab also reports focus changes to onFocusChange.
         */
        private void initTabs(NTabGroupView tabs){
            tabs.setListener(this);

            NTabView inicio = new NTabView(getActivity());
            inicio.setTitle(getString(R.string.mnu_ppal_tabs_opt1));
            tabs.addTab(inicio);
            inicio.setOnFocusChangedListener(this);

            NTabView aplicaciones = new NTabView(getActivity());
            aplicaciones.setTitle(getString(R.string.mnu_ppal_tabs_opt2));
            tabs.addTab(aplicaciones);
            aplicaciones.setOnFocusChangedListener(this);

            NTabView recomendados = new NTabView(getActivity());
            recomendados.setTitle(getString(R.string.mnu_ppal_tabs_opt3));
            tabs.addTab(recomendados);
            recomendados.setOnFocusChangedListener(this);

            tabs.setInitialSelection(0);

        }

        @Override
        public void tabSelected(int index, String stringId) {
            Log.i("TAG", "Selected tab is now: "
                    + (stringId == null ? index : stringId));
            // currentTab and the tab bar's own selection are set together, so back handling and
            // key routing agree on the current tab.
            currentTab = index;
            ntabs.setCurrentSelection(index);


            // Each case swaps the content with the same fade animations for enter, exit and
            // back-stack pops. Any index other than 0, 1 or 2 shows configFragment.
            switch(index){
                case 0:
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout,
                            R.anim.fadein, R.anim.fadeout);
                    fragmentTransaction.replace(R.id.tabContent, inicioFragment);
                    fragmentTransaction.commit();
                    break;

                case 1:
                    FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.setCustomAnimations(R.anim.fadein, R.anim.fadeout,
                            R.anim.fadein, R.anim.fadeout);
                    fragmentTransaction1.replace(R.id.tabContent, appsFragment);
                    fragmentTransaction1.commit();
                    break;

                case 2:
                    FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction2.setCustomAnimations(R.anim.fadein, R.anim.fadeout,
                            R.anim.fadein, R.anim.fadeout);
                    fragmentTransaction2.replace(R.id.tabContent, recomendadosFragment);
                    fragmentTransaction2.commit();
                    break;

                default:
                    FragmentTransaction fragmentTransaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction3.setCustomAnimations(R.anim.fadein, R.anim.fadeout,
                            R.anim.fadein, R.anim.fadeout);
                    fragmentTransaction3.replace(R.id.tabContent, configFragment);
                    fragmentTransaction3.commit();
                    break;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.i("VIEWCHANGE", "GAINED FOCUS: " + v.toString());
            // Views without a child of id selected are ignored. For the others, the tab is found
            // again by its String tag and marked focused or unfocused in the tab bar, and nothing
            // changes if no tab has that tag.
            View selector = v.findViewById(R.id.selected); // grab this view from the tab view

            if (selector != null) {
                if (hasFocus) {
                    String tag = (String) v.getTag();
                    Log.d("TAG ONFOCUSCHANGE", tag);
                    NTabView tabToCheck = ntabs.getTabWithTag(tag);
                    if(tabToCheck != null) {
                        ntabs.setTabFocused(tabToCheck, hasFocus);
                    }
                } else {
                    String tag = (String) v.getTag();
                    Log.d("TAG ONFOCUSCHANGE", tag);
                    NTabView tabToCheck = ntabs.getTabWithTag(tag);
                    if(tabToCheck != null) {
                        ntabs.setTabUnFocused(tabToCheck);
                    }
                }
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The tick listener is set before ticking starts. Ticking stops in onPause and
            // restarts in onResume, so the icons refresh only between those calls.
            if(clockWidget != null) {
                clockWidget.setClockListener(new INClockListener() {
                    @Override
                    public void clockTickedSignal() {
                        //Do this on every clock tick
                        if (!isAppLoaded) {
                            if(appsFragment != null) {
                                appsFragment.setApps(Utils.loadApps(getActivity()));
                                isAppLoaded = true;
                            }

                        }

                        // Updates all navbar icons

                        if(Utils.isBluetoothAvailable()){
                            // Each status icon is VISIBLE when its check holds and GONE, taking no
                            // space, otherwise. The USB icon reads usbConnected from the broadcast
                            // instead of a live query.
                            bluetooth.setVisibility(View.VISIBLE);
                        }else{
                            bluetooth.setVisibility(View.GONE);
                        }

                        if(usbConnected){
                            usb.setVisibility(View.VISIBLE);
                        } else{
                            usb.setVisibility(View.GONE);
                        }

                        if(Utils.isEthernetConnected()){
                            ethernet.setVisibility(View.VISIBLE);
                        } else{
                            ethernet.setVisibility(View.GONE);
                        }

                        if(Utils.isWifiConnected()){
                            wifi.setVisibility(View.VISIBLE);
                        } else{
                            wifi.setVisibility(View.GONE);
                        }

                 /* 4 => >= 90
                 * 3 => 75-89
                 * 2 => 50-74
                 * 1 => 25-49
                 * 0 => < 25
                 */

                        int wifiTemp = Utils.getWifiStrength();
                        // Buckets the reading with the thresholds above, checked from the top. 80
                        // fails >= 90 but passes >= 75, so it becomes 3; exactly 75 is also 3, 74
                        // falls to 2, and anything below 25, negatives included, ends at 0.
                        int wifiSignalStrength;
                        if(wifiTemp >= 90){
                            wifiSignalStrength = 4;
                        }else if(wifiTemp >= 75){
                            wifiSignalStrength = 3;
                        }else if(wifiTemp >= 50){
                            wifiSignalStrength = 2;
                        }else if(wifiTemp >= 25){
                            wifiSignalStrength = 1;
                        }else{
                            wifiSignalStrength = 0;
                        }

                        updateWifiState(wifiSignalStrength);


                    }

                });
                clockWidget.startTimeTicking();
            }
        }

        @Override
        public void onDestroyView(){
            super.onDestroyView();
        }

        @Override
        public void onResume(){
            super.onResume();
            if(clockWidget != null) {
                clockWidget.startTimeTicking();
            }
        }

        @Override
        public void onPause(){
            super.onPause();
            if(clockWidget != null) {
                clockWidget.stopClock();
            }
        }

        /** Forwards a key event to the tab bar, or else to the fragment of the selected tab.
         *
         * @return whether the event was handled
         */
        public boolean onKeyCustom(View view, int keycode, KeyEvent event,boolean isLongKeyPress){
            Log.d(TAG, "onKeyCustom");

            try {
                // The tab bar gets the first chance at the key; if it consumes it, the tab content
                // never sees it.
                if(ntabs.onKey(view, keycode, event))
                    return true;
                // Only the apps tab receives the long-press flag; the other two get a plain onKey.
                // A selection outside 0 to 2, or any exception while routing, ends in false.
                int currentTabVal = ntabs.getCurrentSelection();


                if (currentTabVal == 0) {
                    return inicioFragment.onKey(view, keycode, event);
                } else if (currentTabVal == 1) {
                    return appsFragment.onKeyCustom(view, keycode, event, isLongKeyPress);
                } else if (currentTabVal == 2) {
                    return recomendadosFragment.onKey(view, keycode, event);
                }
            }catch(Exception e){

            }
            return false;
        }



        /**
         * Maps levels 0 to 4 to the matching icon. Any other value, for example 5 or -1, shows the
         * level 0 icon, and visibility is left to the clock tick.
         */
        public void updateWifiState(int signalPower){
            if(signalPower == 0 ){
                wifi.setImageResource(R.mipmap.wifi_ic_0);

                //Set image to wifi below 25
            }else if(signalPower == 1){
                wifi.setImageResource(R.mipmap.wifi_ic_1);
                //Set image to wifi 25 - 50
            }else if(signalPower == 2){
                wifi.setImageResource(R.mipmap.wifi_ic_2);
                //Set image to wifi 50 - 75
            }else if(signalPower == 3){
                wifi.setImageResource(R.mipmap.wifi_ic_3);
                //Set image to wifi 75 - 90
            }else if(signalPower == 4){
                wifi.setImageResource(R.mipmap.wifi_ic_4);
                //Set image to wifi 90 +
            }else{
                wifi.setImageResource(R.mipmap.wifi_ic_0);
                //Set image to wifi for any other value
            }
        }

    }
}
