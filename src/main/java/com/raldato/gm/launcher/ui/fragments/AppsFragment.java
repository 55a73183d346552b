/*
 * Shows installed apps in a horizontally scrolling three-row grid. A tap launches an app, and a
 * long press or long key press opens a per-app options list: launch, add to the home favourites,
 * uninstall, or open its store page. The list is reloaded from Utils.loadApps on every onResume
 * and pushed into AppsAdapter with setItems followed by notifyDataSetChanged, while setApps only
 * stores a list for the next onCreateView. Adding a favourite also starts LoadPackageImage, which
 * downloads a store icon off the main thread and puts it into the current favourite entry.
 */
package com.raldato.gm.launcher.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.raldato.gm.launcher.RaldatoApp;
import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.helper.GooglePlayHelper;
import com.raldato.gm.launcher.model.AppDetail;
import com.raldato.gm.launcher.model.InicioDetail;
import com.raldato.gm.launcher.model.MarketDetail;
import com.raldato.gm.launcher.ui.adapter.AppsAdapter;
import com.raldato.gm.launcher.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppsFragment extends Fragment {


    private String TAG = AppsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ArrayList<AppDetail> apps;
    private AppsAdapter adapter;
    private PackageManager manager;
    Bitmap bitmap;
    private String[] more_options;
    private String[] more_options_system;
    private ArrayAdapter<String> arrayAdapterMore;
    private ArrayAdapter<String> arrayAdapterMoreSystem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_tab_apps, container, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // Span count 3 with horizontal orientation gives three rows filled column by column: index
        // 0 to 2 fill the first column and index 3 starts the second.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        this.recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip re-measuring itself on each update.
        this.recyclerView.setHasFixedSize(true);

        this.manager = getActivity().getPackageManager();
        this.adapter = new AppsAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maps the tapped tile back to its adapter position, which getItemAt turns into
                // the AppDetail to act on.
                int itemPosition = recyclerView.getChildPosition(view);
                AppDetail item = adapter.getItemAt(itemPosition);

                // Lanzamos la app.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppsFragment.this.getString(R.string.apps_open_app_attempt_which), item.name);
                params.put(AppsFragment.this.getString(R.string.apps_open_app_attempt_which_displayname), item.label);
                // item.name serves as the package name here, in the uninstall URI and in the store
                // lookup.
                Intent i = manager.getLaunchIntentForPackage(item.name);
                startActivity(i);

                Log.d(TAG, "startActivity " + item.name);
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int itemPosition = recyclerView.getChildPosition(view);
                AppDetail item = adapter.getItemAt(itemPosition);

                // Abrimos las opciones de la aplicación
                showOptionSelectionDialog(item);

                return true;
            }
        });

        this.recyclerView.setAdapter(adapter);

        // Cargamos las opciones "More Options".
        loadMoreOptionsArray();

        // Shows whatever list setApps stored, if any, until onResume replaces it with a fresh
        // load.
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();

        // Puts initial focus on the grid so key navigation starts inside it.
        this.recyclerView.requestFocus();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume brings in apps installed or removed while the fragment was
        // away, including after returning from the uninstall screen.
        apps = Utils.loadApps(getActivity());
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();
    }

    private void loadMoreOptionsArray() {
        Resources res = getResources();
        more_options = res.getStringArray(R.array.more_options);
        more_options_system = res.getStringArray(R.array.more_options_system);

        // Carga cada lista de opciones en el arrayaAdapter
        arrayAdapterMore = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, more_options);
        // The system list is used for system apps; both arrays must keep launch, favourite,
        // uninstall and store at indexes 0 to 3 to match the switch in showOptionSelectionDialog.
        arrayAdapterMoreSystem = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, more_options_system);
    }

    private void showOptionSelectionDialog(final AppDetail item) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(getString(R.string.more_options_title));


        DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // No importa que array está seleccionado here
                // Coincide con el index del arrayAdapter
                switch (which) {
                    case 0: {
                        // start application
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(AppsFragment.this.getString(R.string.apps_open_app_attempt_which), item.name);
                        params.put(AppsFragment.this.getString(R.string.apps_open_app_attempt_which_displayname), item.label);
                        Intent i = manager.getLaunchIntentForPackage(item.name);
                        startActivity(i);

                        Log.d(TAG, "startActivity " + item.name);

                        break;
                    }
                    case 1: {
                        // Agregar a Inicio Favoritos Apps.
                        RaldatoApp.setInicioAppsFavorite(item.label, item.name, item.icon);
                        // The favourite is first stored with the local icon; the background task
                        // may later replace it with the downloaded store icon.
                        new AppsFragment.LoadPackageImage().execute(item);
                        Log.d(TAG, "Favorite app: " + item.name);
                        break;
                    }
                    case 2: {
                        // uninstall application

                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        // ACTION_DELETE takes the app to remove as a package: URI, for example
                        // package: followed by item.name.
                        intent.setData(Uri.parse("package:" + item.name));
                        startActivity(intent);

                        // Reload grid
                        apps = Utils.loadApps(getActivity());
                        adapter.setItems(apps);
                        adapter.notifyDataSetChanged();


                        break;
                    }
                    case 3: {
                        // visit application on google play
                        GooglePlayHelper.takeMeToGooglePlay(item.name);
                        Log.d(TAG, "TakeMeToGooglePlay: " + item.name);
                        break;
                    }
                }
            }
        };

        // The isSystemApp flag decides which option array is shown, but the same click listener
        // handles both.
        if (item.isSystemApp) {
            builderSingle.setAdapter(arrayAdapterMoreSystem, clicklistener);
        } else {
            builderSingle.setAdapter(arrayAdapterMore, clicklistener);
        }

        builderSingle.show();
    }

    /**
     * Builds a yes/no dialog titled with borrar_title; Yes runs the given listener, or a no-op
     * that only closes the dialog when the listener is null, and No always just dismisses.
     */
    private void showMessage(Activity activity, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(getString(R.string.borrar_title));
        alert.setMessage(msg);

        if (listener != null) {
            alert.setPositiveButton(getString(R.string.yes), listener);
        } else {
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
        }

        alert.setNegativeButton(getString(R.string.no), null);
        alert.show();
    }

    public void setApps(ArrayList<AppDetail> apps) {
        this.apps = apps;
    }


    /**
     * Only a long key press does anything, by opening the options dialog for the item under the
     * given view. False is always returned, so the key event stays unconsumed, and any exception
     * is silently dropped.
     */
    public boolean onKeyCustom(final View view, final int icode, final KeyEvent keyEvent, boolean longkeypress) {
        try {
            final int itemPosition = this.recyclerView.getChildPosition(view);
            // A negative position means the view is not a tile the RecyclerView can place, so
            // nothing happens.
            if (itemPosition >= 0) {
                AppDetail item = adapter.getItemAt(itemPosition);
                if (longkeypress) {
                    showOptionSelectionDialog(item);
                }

            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Downloads the store icon for one app: doInBackground runs the network work on a worker
     * thread, and onPostExecute applies the result on the main thread.
     */
    private class LoadPackageImage extends AsyncTask<AppDetail, Integer, Bitmap> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Bitmap doInBackground(AppDetail... args) {

            Bitmap bitmap = null;

            try {
                final AppDetail appDetail = args[0];

                Log.d(TAG, "Package: " + args[0].name);
                // The request URL is the googleScraperUrl string resource with the package name
                // appended, and the JSON reply is parsed into a MarketDetail.
                String response = Utils.getHttp(getString(R.string.googleScraperUrl) + appDetail.name);
                Log.d(TAG, response);
                Gson gson = new Gson();
                MarketDetail marketDetail = gson.fromJson(response, MarketDetail.class);

                // Response
                Log.d(TAG, marketDetail.title);
                Log.d(TAG, marketDetail.genre);
                Log.d(TAG, marketDetail.id);

                // Prefixing http: only forms a full address if the icon field starts with two
                // slashes followed by the host.
                String url = "http:" + marketDetail.icon;
                URL iconUrl = new URL(url);
                InputStream iconStream = (InputStream) iconUrl.getContent();
                marketDetail.bitmap = BitmapFactory.decodeStream(iconStream);
                iconStream.close();

                // The passed AppDetail also keeps the market data. Any failure in the fetch, the
                // parse or the decode skips this, leaves the result null and is only printed.
                appDetail.marketDetail = marketDetail;

                bitmap = marketDetail.bitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;


        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // A null image changes nothing, so the favourite keeps the icon given by
            // setInicioAppsFavorite.
            if (image != null) {
                // Update Inicio Fragment
                try {
                    // Replaces the icon of whichever entry InicioDetail.getFavorite returns; any
                    // exception here, including one from that call, is ignored.
                    InicioDetail item = InicioDetail.getFavorite();
                    item.icon = new BitmapDrawable(getResources(), image);

                } catch (Exception ex) {
                }

            }
        }


    }


}
