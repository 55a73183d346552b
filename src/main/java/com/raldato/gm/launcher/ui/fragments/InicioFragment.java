/*
 * Builds a home screen of six app tiles, each filled from an InicioDetail entry, and launches the
 * matching app when a tile is clicked or an OK key arrives through onKey, falling back to the
 * store page when the app has no launch intent. When a tile's focus changes, the focus listener
 * posts work to the main thread. That work snapshots the tile into a bitmap, places it as an
 * overlay view in outterRelLayout over the tile, and scales it up on gain and back to 1 on loss.
 * The overlays and their hide listeners live in per-tile fields, are built on the first focus
 * change of each tile, and are dropped in onDestroyView so the next view hierarchy gets fresh
 * ones.
 */
package com.raldato.gm.launcher.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.raldato.gm.launcher.RaldatoConstants;
import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.helper.FlurryHelper;
import com.raldato.gm.launcher.helper.GooglePlayHelper;
import com.raldato.gm.launcher.model.InicioDetail;
import com.raldato.gm.launcher.ui.animation.NBXAnimatorShowHideListener;
import com.raldato.gm.launcher.ui.view.NInicioItemView;
import com.raldato.gm.launcher.utils.Utils;

import viewcomponents.FontTextView;

public class InicioFragment extends Fragment implements View.OnKeyListener {

    private String TAG = InicioFragment.class.getSimpleName();
    private Handler mHandler;
    private NInicioItemView chrome;
    private NInicioItemView googleplay;
    private NInicioItemView mediacenter;
    private NInicioItemView youtube;
    private NInicioItemView settings;
    private NInicioItemView netflix;
    /**
     * Parent that receives every overlay copy; the copies are positioned with margins measured
     * from its top-left corner.
     */
    private RelativeLayout outterRelLayout;
    /**
     * Only its width is read, and it is subtracted from each overlay's x position.
     */
    private View fakeitemleft;
    /**
     * Each tile has a pair of fields: an overlay copy, null until the tile's first focus change
     * and again after onDestroyView, and the listener passed to the overlay's shrink animation.
     */
    private View chromeCopyView;
    private NBXAnimatorShowHideListener chromeHideListener;
    private View googleplayCopyView;
    private NBXAnimatorShowHideListener gplayHideListener;
    private View mediacenterCopyView;
    private NBXAnimatorShowHideListener mediacenterHideListener;
    private View youtubeCopyView;
    private NBXAnimatorShowHideListener youtubeHideListener;
    private View netflixCopyView;
    private NBXAnimatorShowHideListener netflixHideListener;
    private View settingsCopyView;
    private NBXAnimatorShowHideListener settingsHideListener;
    private RelativeLayout outterInnerRelLayout;

    protected FontTextView name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tab_inicio2, container, false);

        outterRelLayout = (RelativeLayout) rootView.findViewById(R.id.outterRelLayout);
        outterInnerRelLayout = (RelativeLayout) rootView.findViewById(R.id.outterInnerRelLayout);
        googleplay = (NInicioItemView) rootView.findViewById(R.id.googleplay);
        youtube = (NInicioItemView) rootView.findViewById(R.id.youtube);
        chrome = (NInicioItemView) rootView.findViewById(R.id.chrome);
        mediacenter = (NInicioItemView) rootView.findViewById(R.id.mediacenter);
        settings = (NInicioItemView) rootView.findViewById(R.id.miracast);
        netflix = (NInicioItemView) rootView.findViewById(R.id.netflix);
        fakeitemleft = rootView.findViewById(R.id.fakeitemleft);

        // Each tile takes its title, colour and icon from the entry with that title; the click
        // handlers later read the title back from the view and look it up again, so the displayed
        // title must be one getByTitle resolves.
        InicioDetail item = InicioDetail.getByTitle("Google Play");
        googleplay.setTitle(item.title);
        googleplay.setBackgroundColor(item.color);
        googleplay.setIconImage(item.icon);
        googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pointer input-method string tells launchApplication the launch came from a
                // click, in contrast to the key string used by onKey.
                launchApplication(((NInicioItemView) view).getTitle(), getString(R.string.input_method_pointer));
            }
        });
        item = InicioDetail.getByTitle("YouTube");
        youtube.setTitle(item.title);
        youtube.setBackgroundColor(item.color);
        youtube.setIconImage(item.icon);
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApplication(((NInicioItemView) view).getTitle(), getString(R.string.input_method_pointer));
            }
        });
        item = InicioDetail.getByTitle("Chrome");
        chrome.setTitle(item.title);
        chrome.setBackgroundColor(item.color);
        chrome.setIconImage(item.icon);
        chrome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApplication(((NInicioItemView) view).getTitle(), getString(R.string.input_method_pointer));
            }
        });
        item = InicioDetail.getByTitle("Multimedia");
        mediacenter.setTitle(item.title);
        mediacenter.setBackgroundColor(item.color);
        mediacenter.setIconImage(item.icon);
        mediacenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApplication(((NInicioItemView) view).getTitle(), getString(R.string.input_method_pointer));
            }
        });
        // The settings field holds the view with id miracast, yet it shows whatever entry
        // getFavorite returns, so its title, and therefore what it launches, is not fixed here.
        item = InicioDetail.getFavorite();
        settings.setTitle(item.title);
        settings.setBackgroundColor(item.color);
        settings.setIconImage(item.icon);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApplication(((NInicioItemView) view).getTitle(), getString(R.string.input_method_pointer));
            }
        });
        item = InicioDetail.getByTitle("Netflix");
        netflix.setTitle(item.title);
        netflix.setBackgroundColor(item.color);
        netflix.setIconImage(item.icon);
        netflix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApplication(((NInicioItemView) view).getTitle(), getString(R.string.input_method_pointer));
            }
        });

        // One interpolator instance is shared by every grow and shrink animation of all six
        // overlays.
        final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
        // Focus work is queued on the main looper, so it runs as a later message on the UI thread,
        // after the current focus dispatch has finished.
        mHandler = new Handler(Looper.getMainLooper());
        View.OnFocusChangeListener focusManager = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean b) {

                Log.d("TAG","manageFocus: " + view.toString());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the fragment's view also takes the focus from a tile; by then the fragment
                        // may be detached and has no resources to draw a copy with.
                        if (!isAdded()) return;
                        BitmapDrawable d;

                        // Copy the view to the outterRelLayout
                        if (view.equals(googleplay.getOutterLayout())){
                            // The first focus change of a tile, gain or loss, builds its overlay
                            // from the tile's appearance at that moment; later changes reuse the
                            // cached copy, so a change in the tile's look after that is not
                            // reflected.
                            if (googleplayCopyView == null){
                                if ((d = getCanvasView(view))!=null) {
                                    googleplayCopyView = createResizeableView(view, d);
                                    gplayHideListener = new NBXAnimatorShowHideListener(googleplayCopyView, View.GONE);
                                }
                            }
                        }
                        else if (view.equals(youtube.getOutterLayout())){
                            if (youtubeCopyView == null){
                                if ((d = getCanvasView(view))!=null) {
                                    youtubeCopyView = createResizeableView(view, d);
                                    youtubeHideListener = new NBXAnimatorShowHideListener(youtubeCopyView, View.GONE);
                                }
                            }
                        }
                        else if (view.equals(chrome.getOutterLayout())){
                            if (chromeCopyView == null){
                                if ((d = getCanvasView(view))!=null) {
                                    chromeCopyView = createResizeableView(view, d);
                                    chromeHideListener = new NBXAnimatorShowHideListener(chromeCopyView, View.GONE);
                                }
                            }
                        }
                        else if (view.equals(mediacenter.getOutterLayout())){
                            if (mediacenterCopyView == null){
                                if ((d = getCanvasView(view))!=null) {
                                    mediacenterCopyView = createResizeableView(view, d);
                                    mediacenterHideListener = new NBXAnimatorShowHideListener(mediacenterCopyView, View.GONE);
                                }
                            }
                        }
                        else if (view.equals(settings.getOutterLayout())){
                            if (settingsCopyView == null){
                                if ((d = getCanvasView(view))!=null) {
                                    settingsCopyView = createResizeableView(view, d);
                                    settingsHideListener = new NBXAnimatorShowHideListener(settingsCopyView, View.GONE);
                                }
                            }
                        }
                        else if (view.equals(netflix.getOutterLayout())){
                            if (netflixCopyView == null){
                                if ((d = getCanvasView(view))!=null) {
                                    netflixCopyView = createResizeableView(view, d);
                                    netflixHideListener = new NBXAnimatorShowHideListener(netflixCopyView, View.GONE);
                                }
                            }
                        }

                        /* Do Animations */
                        if (b){
                            if (view.equals(googleplay.getOutterLayout())){
                                // Visibility is restored first because a previous focus loss may
                                // have hidden the copy. bringToFront moves it to the end of
                                // outterRelLayout's child list, so the enlarged copy draws over
                                // its neighbours.
                                googleplayCopyView.setVisibility(View.VISIBLE);
                                googleplayCopyView.bringToFront();
                                // animate() returns the same animator for a view on each call, so
                                // the cleared listener and 300 ms duration set here still apply to
                                // the scale started on the next line. Clearing the listener keeps
                                // the hide listener from an earlier shrink from acting when this
                                // grow ends.
                                googleplayCopyView.animate().setListener(null).setDuration(300);
                                // This tile grows to 1.1 while the other five grow to 1.2; for a
                                // 200 px wide tile that is 220 px against 240 px, scaled about the
                                // view's pivot.
                                googleplayCopyView.animate().setInterpolator(sDecelerator).scaleX(1.1f).scaleY(1.1f);
                            }
                            else if (view.equals(youtube.getOutterLayout())){
                                youtubeCopyView.setVisibility(View.VISIBLE);
                                youtubeCopyView.bringToFront();
                                youtubeCopyView.animate().setListener(null).setDuration(300);
                                youtubeCopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);
                            }
                            else if (view.equals(chrome.getOutterLayout())){
                                chromeCopyView.setVisibility(View.VISIBLE);
                                chromeCopyView.bringToFront();
                                chromeCopyView.animate().setListener(null).setDuration(300);
                                chromeCopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);
                            }
                            else if (view.equals(mediacenter.getOutterLayout())){
                                mediacenterCopyView.setVisibility(View.VISIBLE);
                                mediacenterCopyView.bringToFront();
                                mediacenterCopyView.animate().setListener(null).setDuration(300);
                                mediacenterCopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);
                            }
                            else if (view.equals(settings.getOutterLayout())){
                                settingsCopyView.setVisibility(View.VISIBLE);
                                settingsCopyView.bringToFront();
                                settingsCopyView.animate().setListener(null).setDuration(300);
                                settingsCopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);
                            }
                            else if (view.equals(netflix.getOutterLayout())){
                                netflixCopyView.setVisibility(View.VISIBLE);
                                netflixCopyView.bringToFront();
                                netflixCopyView.animate().setListener(null).setDuration(300);
                                netflixCopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);
                            }

                        }
                        else{
                           // On focus loss the copy scales back to 1 with the hide listener built
                           // for it with View.GONE attached, so that listener runs at the end of
                           // the shrink rather than at once.
                           if (view.equals(googleplay.getOutterLayout())){
                                googleplayCopyView.animate().setListener(gplayHideListener).setDuration(300);
                                googleplayCopyView.animate().setInterpolator(sDecelerator).scaleX(1).scaleY(1);
                            }
                            else if (view.equals(youtube.getOutterLayout())){
                                youtubeCopyView.animate().setListener(youtubeHideListener).setDuration(300);
                                youtubeCopyView.animate().setInterpolator(sDecelerator).scaleX(1).scaleY(1);
                            }
                           else if (view.equals(chrome.getOutterLayout())){
                                chromeCopyView.animate().setListener(chromeHideListener).setDuration(300);
                                chromeCopyView.animate().setInterpolator(sDecelerator).scaleX(1).scaleY(1);
                            }
                            else if (view.equals(settings.getOutterLayout())){
                                settingsCopyView.animate().setListener(settingsHideListener).setDuration(300);
                                settingsCopyView.animate().setInterpolator(sDecelerator).scaleX(1).scaleY(1);
                            }
                            else if (view.equals(mediacenter.getOutterLayout())){
                                mediacenterCopyView.animate().setListener(mediacenterHideListener).setDuration(300);
                                mediacenterCopyView.animate().setInterpolator(sDecelerator).scaleX(1).scaleY(1);
                            }
                            else if (view.equals(netflix.getOutterLayout())){
                                netflixCopyView.animate().setListener(netflixHideListener).setDuration(300);
                                netflixCopyView.animate().setInterpolator(sDecelerator).scaleX(1).scaleY(1);
                            }
                        }

                    }
                });
            }
        };

        // Focus change listeners
        googleplay.setNFocusChangeListener(focusManager);
        chrome.setNFocusChangeListener(focusManager);
        youtube.setNFocusChangeListener(focusManager);
        mediacenter.setNFocusChangeListener(focusManager);
        settings.setNFocusChangeListener(focusManager);
        netflix.setNFocusChangeListener(focusManager);



        return rootView;
    }

    private View createResizeableViewOLD(View view, BitmapDrawable d) {
        // Create a view with a copy of its content and add it to the source view position
        View newview = new View(getActivity());
        newview.setBackgroundDrawable(d);
        int fakewidth = fakeitemleft.getWidth();
        int innermargin = Utils.dp2px(20, getActivity());
        int outermostmargin = Utils.dp2px(16, getActivity());

        // Position y
        int y = view.getTop();
        y = y + innermargin;
        y = y + ((View)view.getParent()).getTop();

        // Position x
        int x = getRelativeLeft(view, outterRelLayout);
        x = x + outermostmargin * 2 + innermargin;
        x -= Utils.dp2px(4, getActivity());
        x -= fakewidth;

        // Add
        addCopyViewWithParams(outterRelLayout, view, newview, x, y);
        return newview;
    }

    /**
     * The overlay's x comes from the full left offset of the tile within outterRelLayout, while y
     * adds only the tile's own top and its direct parent's top. For example, if the conversions
     * give inner margin 40, outer margin 32 and 8 px for the 4 dp step, and fakeitemleft is 100
     * wide, a tile at relative left 300 gets x = 300 + 64 + 40 − 8 − 100 = 296. A tile at top 12
     * in a parent at top 30 gets y = 12 + 40 + 30 = 82.
     */
    private View createResizeableView(View view, BitmapDrawable d) {
        // Create a view with a copy of its content and add it to the source view position
        View newview = new View(getActivity());
        // The snapshot is the copy's background, so it stretches to whatever size the layout
        // params give the copy view.
        newview.setBackgroundDrawable(d);
        int fakewidth = fakeitemleft.getWidth();
        int innermargin = Utils.dp2px(20, getActivity());
        int outermostmargin = Utils.dp2px(16, getActivity());

        // Position y
        int y = view.getTop();
        y = y + innermargin;
        y = y + ((View)view.getParent()).getTop();

        // Position x
        int x = getRelativeLeft(view, outterRelLayout);
        x = x + outermostmargin * 2 + innermargin;
        x -= Utils.dp2px(4, getActivity());
        x -= fakewidth;

        // Add
        addCopyViewWithParams(outterRelLayout, view, newview, x, y);
        return newview;
    }

    /**
     * The copy takes the original's width and height at this moment, so tiles that have not been
     * laid out yet produce zero-sized copies. It is added last, with no alignment rules, so it
     * sits at the given margins above earlier children.
     */
    private void addCopyViewWithParams(RelativeLayout parentLayout, View originalView, View copyview, int x, int y){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalView.getWidth(), originalView.getHeight());
        params.leftMargin = x;
        params.topMargin = y;
        parentLayout.addView(copyview, params);
    }

    /**
     * Sums getLeft up the parent chain until the parent is rootToStop. For example, a tile at
     * left 10 inside a row at left 40, where the row's parent is rootToStop, gives 50.
     */
    private int getRelativeLeft(View myView, View rootToStop) {
        // rootToStop must be an ancestor of myView. Otherwise the climb reaches the top of the
        // hierarchy, where getParent is no longer a View and the cast fails.
        if (myView.getParent() == rootToStop)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent(), rootToStop);
    }

    private int getRelativeLeft(View myView) {
        try{if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
        }
        catch (Exception e){
            Log.e("TAG","getRelativeLeft: " + e.toString());
        }
        return 0;
    }

    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Draws the view's current state, including any focus styling, into a new ARGB_8888 bitmap at
     * its current size. That costs 4 bytes per pixel, so a 200×120 tile takes 96,000 bytes.
     * Bitmap.createBitmap throws when the width or height is 0.
     */
    private BitmapDrawable getCanvasView(View targetView) {
        Bitmap b = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        targetView.draw(c);
        return new BitmapDrawable(getResources(), b);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the copies makes the next onCreateView build new overlays inside the new
        // outterRelLayout. Without this, the null checks in the focus listener would skip creation
        // and animate views from the destroyed hierarchy. The hide listeners are not cleared here,
        // but each is replaced whenever its copy is rebuilt.
        googleplayCopyView = null;
        chromeCopyView = null;
        youtubeCopyView = null;
        settingsCopyView = null;
        netflixCopyView = null;
        mediacenterCopyView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
        // Only the two OK key codes act, and the view's tag must hold a tile title for the lookup
        // to succeed. The method returns false in every case, so the key event is never consumed
        // and normal handling of it continues.
        if (keycode == RaldatoConstants.NBX_KEY_OK || keycode == RaldatoConstants.NBX_KEY_OK_2){
            Object tag = view.getTag();
            if (tag!=null)
                launchApplication(tag.toString(), getString(R.string.input_method_key));
        }
        return false;
    }

    /**
     * The title goes through getByTitle to reach the entry's package name. The launch is recorded
     * with the method string, which separates pointer launches from key launches. A null launch
     * intent, meaning the package has no launchable activity here, sends the user to the store
     * page instead.
     */
    private void launchApplication(String texto, String method) {
        Log.d(TAG,"launchApplication " + texto + " " + method);
        // Any exception, for example from getActivity() returning null once the fragment is
        // detached, is only logged, so a failed launch leaves the screen unchanged.
        try{
            InicioDetail item = InicioDetail.getByTitle(texto);
            FlurryHelper.registerApp(item, method);
            PackageManager manager = getActivity().getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(item.packageName);
            if (i != null) {
                startActivity(i);
            } else {
                GooglePlayHelper.takeMeToGooglePlay(item.packageName);
            }
        }
        catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}
