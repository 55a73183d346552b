/*
 * Shows four fixed recommended-app tiles, sets each one's title, background, screenshot and
 * package name, and launches the chosen app or falls back to Google Play. Clicks and OK-key
 * presses both end in launchApplication(NInicioItemView, String), with a different method string
 * for each. When a tile's outer layout gains focus, a bitmap snapshot of it is drawn into a plain
 * View laid over outterRelLayout and scaled up; on blur the copy scales back with a hide listener
 * attached. Copies are built lazily on first focus and are dropped in onDestroyView, so a
 * recreated view hierarchy gets fresh ones.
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

import com.raldato.gm.launcher.RaldatoApp;
import com.raldato.gm.launcher.RaldatoConstants;
import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.helper.FlurryHelper;
import com.raldato.gm.launcher.helper.GooglePlayHelper;
import com.raldato.gm.launcher.ui.animation.NBXAnimatorShowHideListener;
import com.raldato.gm.launcher.ui.view.NInicioItemView;
import com.raldato.gm.launcher.utils.Utils;

import viewcomponents.FontTextView;

public class RecomendadosFragment extends Fragment implements View.OnKeyListener {

    /**
     * Snapshot copies, one per tile. Each stays null until its tile first gains focus and is
     * reused after that, until onDestroyView clears it.
     */
    private View recomendado1CopyView, recomendado2CopyView, recomendado3CopyView, recomendado4CopyView;
    /**
     * Each listener is built in the same step as its copy view and wraps that copy with View.GONE.
     * It is attached only to the shrink animation on blur.
     */
    private NBXAnimatorShowHideListener recomendado1HideListener,recomendado2HideListener,recomendado3HideListener,recomendado4HideListener;
    protected FontTextView name;
    private RelativeLayout outterRelLayout;
    private NInicioItemView recomendado1;
    private String TAG = RecomendadosFragment.class.getSimpleName();
    /**
     * Created in onCreateView on the main looper. Focus handling is posted through it, so the copy
     * is built after the focus callback has returned.
     */
    private Handler mHandler;
    private NInicioItemView recomendado3;
    private NInicioItemView recomendado2;
    private NInicioItemView recomendado4;
    /**
     * Its width is subtracted from every copy's x position. Before layout it reads 0.
     */
    private View fakeitemleft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_tab_recomendados2, container, false);

        outterRelLayout = (RelativeLayout) rootView.findViewById(R.id.outterRelLayout);
        recomendado1 = (NInicioItemView) rootView.findViewById(R.id.recomendado1);
        recomendado2 = (NInicioItemView) rootView.findViewById(R.id.recomendado2);
        recomendado3 = (NInicioItemView) rootView.findViewById(R.id.recomendado3);
        recomendado4 = (NInicioItemView) rootView.findViewById(R.id.recomendado4);
        fakeitemleft = rootView.findViewById(R.id.fakeitemleft);

        // The title also serves as the lookup key for OK-key launches, matched against the view
        // tag. The package name picks the launch intent or the Play Store page.
        recomendado1.setTitle("Spotify");
        recomendado1.setBackgroundColor(RaldatoApp.getContext().getResources().getColor(R.color.googleplay));
        recomendado1.setIconImage(RaldatoApp.getContext().getResources().getDrawable(R.drawable.screenshot4));
        recomendado1.setPackageName("com.spotify.music");
        recomendado1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks pass the pointer method string, while onKey passes the key method string.
                // Both reach FlurryHelper.registerApp.
                launchApplication((NInicioItemView) v,getString(R.string.input_method_pointer));
            }
        });


        recomendado2.setTitle("Odeon");
        recomendado2.setBackgroundColor(RaldatoApp.getContext().getResources().getColor(R.color.googleplay));
        recomendado2.setIconImage(RaldatoApp.getContext().getResources().getDrawable(R.drawable.screenshot2));
        recomendado2.setPackageName("com.arsat.odeon.mobile");
        recomendado2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApplication((NInicioItemView) v,getString(R.string.input_method_pointer));
            }
        });

        recomendado3.setTitle("RedBull TV");
        recomendado3.setBackgroundColor(RaldatoApp.getContext().getResources().getColor(R.color.googleplay));
        recomendado3.setIconImage(RaldatoApp.getContext().getResources().getDrawable(R.drawable.screenshot1));
        recomendado3.setPackageName("com.nousguide.android.rbtv");
        recomendado3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApplication((NInicioItemView) v,getString(R.string.input_method_pointer));
            }
        });


        recomendado4.setTitle("Teclado Google");
        recomendado4.setBackgroundColor(RaldatoApp.getContext().getResources().getColor(R.color.googleplay));
        recomendado4.setIconImage(RaldatoApp.getContext().getResources().getDrawable(R.drawable.screenshot3));
        recomendado4.setPackageName("com.google.android.inputmethod.latin");
        recomendado4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApplication((NInicioItemView) v,getString(R.string.input_method_pointer));
            }
        });

        // A single interpolator shared by every grow and shrink animation of all four copies.
        final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
        mHandler = new Handler(Looper.getMainLooper());


        View.OnFocusChangeListener focusManager = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                Log.d("TAG", "manageFocus: " + v.toString());
                // Posting defers the snapshot and animation to a later main-thread pass instead of
                // running them inside focus dispatch.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the fragment's view also takes the focus from a tile; by then the fragment
                        // may be detached and has no resources to draw a copy with.
                        if (!isAdded()) return;


                        // Duplico la vista en una copia que se escala al tomar el foco
                        if (v.equals(recomendado1.getOutterLayout())) {
                            // The copy is created only once per tile. Later focus changes reuse it
                            // and only animate it.
                            if (recomendado1CopyView == null) {
                                BitmapDrawable bDrawable = getCanvasView(v);

                                if (bDrawable != null) {
                                    recomendado1CopyView = createResizeableView(v, bDrawable);
                                    recomendado1HideListener = new NBXAnimatorShowHideListener(recomendado1CopyView, View.GONE);
                                }
                            }
                        } else if (v.equals(recomendado2.getOutterLayout())) {
                            if (recomendado2CopyView == null) {
                                BitmapDrawable bDrawable = getCanvasView(v);

                                if (bDrawable != null) {
                                    recomendado2CopyView = createResizeableView(v, bDrawable);
                                    recomendado2HideListener = new NBXAnimatorShowHideListener(recomendado2CopyView, View.GONE);
                                }
                            }

                        }else if (v.equals(recomendado3.getOutterLayout())) {
                            if (recomendado3CopyView == null) {
                                BitmapDrawable bDrawable = getCanvasView(v);

                                if (bDrawable != null) {
                                    recomendado3CopyView = createResizeableView(v, bDrawable);
                                    recomendado3HideListener = new NBXAnimatorShowHideListener(recomendado3CopyView, View.GONE);
                                }
                            }

                        }else if (v.equals(recomendado4.getOutterLayout())) {
                            if (recomendado4CopyView == null) {
                                BitmapDrawable bDrawable = getCanvasView(v);

                                if (bDrawable != null) {
                                    recomendado4CopyView = createResizeableView(v, bDrawable);
                                    recomendado4HideListener = new NBXAnimatorShowHideListener(recomendado4CopyView, View.GONE);
                                }
                            }
                        }








                        // On focus the copy is made visible and raised above its siblings in
                        // outterRelLayout. The hide listener is cleared first, so finishing the
                        // grow animation cannot hide the copy.
                        if (hasFocus) {

                            if (v.equals(recomendado1.getOutterLayout())) {
                                recomendado1CopyView.setVisibility(View.VISIBLE);
                                recomendado1CopyView.bringToFront();
                                recomendado1CopyView.animate().setListener(null).setDuration(300);
                                // Tile 1 grows to 1.1 while the others grow to 1.2. A 200 px copy
                                // ends at 220 px here and at 240 px for the others.
                                recomendado1CopyView.animate().setInterpolator(sDecelerator).scaleX(1.1f).scaleY(1.1f);
                            } else if (v.equals(recomendado2.getOutterLayout())) {
                                recomendado2CopyView.setVisibility(View.VISIBLE);
                                recomendado2CopyView.bringToFront();
                                recomendado2CopyView.animate().setListener(null).setDuration(300);
                                recomendado2CopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);
                            }else if (v.equals(recomendado3.getOutterLayout())) {
                                recomendado3CopyView.setVisibility(View.VISIBLE);
                                recomendado3CopyView.bringToFront();
                                recomendado3CopyView.animate().setListener(null).setDuration(300);
                                recomendado3CopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);

                            }else if (v.equals(recomendado4.getOutterLayout())) {
                                recomendado4CopyView.setVisibility(View.VISIBLE);
                                recomendado4CopyView.bringToFront();
                                recomendado4CopyView.animate().setListener(null).setDuration(300);
                                recomendado4CopyView.animate().setInterpolator(sDecelerator).scaleX(1.2f).scaleY(1.2f);

                            }







                        } else {


                            // On blur each copy shrinks back to 1.0 over 300 ms. Its hide listener
                            // is attached this time, so the end of the shrink acts on the copy.
                            if (v.equals(recomendado1.getOutterLayout())) {
                                recomendado1CopyView.animate().setListener(recomendado1HideListener).setDuration(300);
                                recomendado1CopyView.animate().setInterpolator(sDecelerator).scaleX(1.0f).scaleY(1.0f);

                            } else if (v.equals(recomendado2.getOutterLayout())) {
                                recomendado2CopyView.animate().setListener(recomendado2HideListener).setDuration(300);
                                recomendado2CopyView.animate().setInterpolator(sDecelerator).scaleX(1.0f).scaleY(1.0f);

                            }else if (v.equals(recomendado3.getOutterLayout())) {
                                recomendado3CopyView.animate().setListener(recomendado3HideListener).setDuration(300);
                                recomendado3CopyView.animate().setInterpolator(sDecelerator).scaleX(1.0f).scaleY(1.0f);

                            }else if (v.equals(recomendado4.getOutterLayout())) {
                                recomendado4CopyView.animate().setListener(recomendado4HideListener).setDuration(300);
                                recomendado4CopyView.animate().setInterpolator(sDecelerator).scaleX(1.0f).scaleY(1.0f);

                            }

                        }


                    }
                });

            }


        };


        // One listener serves all four tiles and tells them apart by comparing the view it
        // receives with each tile's getOutterLayout(). Only focus reports from those outer layouts
        // trigger a copy.
        recomendado1.setNFocusChangeListener(focusManager);
        recomendado3.setNFocusChangeListener(focusManager);
        recomendado2.setNFocusChangeListener(focusManager);
        recomendado4.setNFocusChangeListener(focusManager);

        return rootView;
    }

    /**
     * Wraps the snapshot in a new View, computes its pixel position inside outterRelLayout and
     * adds it there. The new view is returned so the caller can keep and animate it.
     */
    private View createResizeableView(View v, BitmapDrawable bDrawable) {
        View nview = new View(getActivity());
        nview.setBackgroundDrawable(bDrawable);

        // Posición de la copia dentro de outterRelLayout, ajustada con márgenes fijos
        int fakewidth = fakeitemleft.getWidth();
        // Worked at density 1.0: a tile with top 10 in a row with top 50 gets y = 10 + 20 - 3 + 50
        // = 77. A relative left of 300 with fakeitemleft 40 wide gives x = 300 + 32 + 20 + 110 - 4
        // - 40 = 418.
        int innermargin = Utils.dp2px(20, getActivity());
        int outermostmargin = Utils.dp2px(16, getActivity());
        int y = v.getTop();
        y = y + innermargin - 3;
        int parentTop = ((View) v.getParent()).getTop();
        y = y + parentTop;
        int x = getRelativeLeft(v, outterRelLayout);
        // The 110 here and the 3 subtracted from y are raw pixels. The dp terms scale with density
        // but these two do not.
        x = x + (outermostmargin * 2) + innermargin + 110;
        x = x - Utils.dp2px(4, getActivity()) - fakewidth;
        addCopyViewWithParams(outterRelLayout, v, nview, x, y);
        return nview;
    }

    /**
     * The copy takes the original's measured width and height. With no layout rules set, the
     * margins place it from outterRelLayout's top-left corner.
     */
    private void addCopyViewWithParams(RelativeLayout parentLayout, View originalView, View copyview, int x, int y) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalView.getWidth(),
                originalView.getHeight());
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        parentLayout.addView(copyview, layoutParams);
    }

    // Left offset of the view within rootToStop, summed up the parent chain
    private int getRelativeLeft(View myView, View rootToStop) {
        // Recursion ends at the view whose direct parent is rootToStop. A tile at left 20 inside a
        // row at left 100 inside rootToStop yields 120.
        if (myView.getParent() == rootToStop)
            return myView.getLeft();
        return myView.getLeft() + getRelativeLeft((View) myView.getParent(), rootToStop);
    }

    // Recursive, calculates until parent view is same as root parent of view
    private int getRelativeLeft(View myView ) {
        // Sums left offsets up to the view whose parent is the root view. Any exception along the
        // way is logged and yields 0.
        try {
            if (myView.getParent() == myView.getRootView())
                return myView.getLeft();
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
        }catch (Exception e){
            Log.e("TAG", "getRelativeLeft: " + e.toString());
            return 0;
        }
    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the same size.
     * Bitmap.createBitmap throws for a zero width or height, so the view must already be laid out.
     */
    private BitmapDrawable getCanvasView(View v){

        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);

        // getResources() needs the fragment to be attached, which is why the posted focus work
        // checks isAdded() first.
        return new BitmapDrawable(getResources(), bmp);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * Clears the copies so the next onCreateView builds new ones in the new layout. Old copies
     * belong to the discarded outterRelLayout, and the hide listeners are replaced whenever a copy
     * is rebuilt.
     */
    @Override
    public void onDestroyView() {
        recomendado1CopyView = null;
        recomendado2CopyView = null;
        recomendado3CopyView = null;
        recomendado4CopyView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the two OK key codes act. The view's tag text must equal a tile title for any
        // launch to happen.
        if (keyCode == RaldatoConstants.NBX_KEY_OK || keyCode == RaldatoConstants.NBX_KEY_OK_2) {
            Object tag = v.getTag();
            if (tag != null) {
                launchApplication(tag.toString(),getString(R.string.input_method_key));
            }
        }

        // Returns false in every case, so this method never consumes the key event.
        return false;

    }

    /**
     * Launches the first tile whose title equals the text, matched case-sensitively. Text that
     * matches no tile does nothing.
     */
    private void launchApplication(String texto, String method) {
        Log.d(TAG, "launchApplication " + texto + " " + method);
        if(recomendado1.getTitle().equals(texto)){
            launchApplication(recomendado1,method);
        }else if(recomendado2.getTitle().equals(texto)){
            launchApplication(recomendado2,method);
        }else if(recomendado3.getTitle().equals(texto)){
            launchApplication(recomendado3,method);
        }else if(recomendado4.getTitle().equals(texto)){
            launchApplication(recomendado4,method);
        }

    }
    /**
     * Records the launch with FlurryHelper first, then asks PackageManager for the package's
     * launch intent. A null intent sends the user to Google Play instead.
     */
    private void launchApplication(NInicioItemView view,String methodDisparo) {
        Log.d(TAG, "launchApplication " + view.getTitle() + " " + methodDisparo);
        try {
            FlurryHelper.registerApp(view,methodDisparo);


            PackageManager pm = getActivity().getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(view.getPackageName());

            if(launchIntent!=null) {
                startActivity(launchIntent);
            }else{
                GooglePlayHelper.takeMeToGooglePlay(view.getPackageName());
            }



        }catch(Exception e){
            // Any exception is logged and swallowed, including a failed startActivity or a null
            // getActivity() on a detached fragment.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        }
}
