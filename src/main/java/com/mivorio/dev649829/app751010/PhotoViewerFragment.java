/*
 * Builds one pager page from its arguments. It fetches the photo through AdHelper: tag the view,
 * ask the cache, and let a pending ImageLoadTask fill the view later if the tag still matches.
 * setCaptionVisible records the caption choice in the arguments before touching the view. A page
 * whose view is built again therefore shows the same state.
 */
package com.mivorio.dev649829.app751010;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. Its state lives in its
 * arguments, so a page that the pager rebuilds after a configuration change keeps it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /** Null in a page rebuilt by the pager, which then uses the shared cache. */
    private AdHelper imageCache;

    /**
     * Null whenever the page has no view; setCaptionVisible then only records the choice.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, AdHelper cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // This is not part of the arguments, so it is lost when the system rebuilds the fragment.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Reads the argument that setCaptionVisible keeps current, so a rebuilt view shows the
        // last choice.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // Loaded as the grid loads its thumbnails: the tag marks the path the view waits for.
        ImageView photo = view.findViewById(R.id.photo);
        if (imageCache == null) {
            imageCache = AdHelper.getInstance(getActivity());
        }
        // The tag must be set before the loader can start, because the loader's main-thread step
        // compares against it.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit no loader was started, so the tag is cleared.
            photo.setTag(null);
        }
        // A long press reaches the screen's onCreateContextMenu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a page kept without its view neither holds the old view nor animates it.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is true.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first and unconditionally, because onCreateView reads this argument whenever the
        // view is built again.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView != null) {
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionView.startAnimation(fade);
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
