/*
 * newInstance packs the path, title, caption and caption flag into the arguments, which the
 * framework keeps across recreation, and hands the image cache over directly. onCreateView fills
 * the views from the arguments and shows the photo from the cache, or tags the view and lets a
 * BitmapLoadTask fill it in later. setCaptionVisible writes the flag back into the arguments, so a
 * page whose view is rebuilt later, even after recreation, shows the latest state.
 */
package com.mivorio.dev628990.app738686;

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
 * One page of the photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";
	
	private ImageCache imageCache;
	private TextView captionView;
	
	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageCache imageCache)
	{
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// Set as a plain field, not an argument, so it is gone after recreation; onCreateView then
		// falls back to the shared instance.
		fragment.imageCache = imageCache;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView)view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Read from the arguments rather than a field, so the value setCaptionVisible stored last
		// wins.
		captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
		
		// A page the fragment manager recreated was handed no cache
		if (imageCache == null)
			imageCache = ImageCache.getInstance(getActivity());
		
		String path = args.getString(ARG_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// The view is tagged before the lookup, because a miss starts the task, which checks this
		// tag when it finishes.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.getDrawable(path, new BitmapLoadTask(photo, path));
		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			// On a hit no task runs; clearing the tag matches the state the task leaves after it
			// serves a miss.
			photo.setTag(null);
		}
		registerForContextMenu(photo);
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dropped together with the view, so a later setCaptionVisible only updates the arguments
		// and touches no detached view.
		captionView = null;
	}
	
	/**
	 * Remembered for a view not made yet; a shown caption fades in or out when animate is set.
	 */
	public void setCaptionVisible(boolean visible, boolean animate)
	{
		// Written before the early return, so the flag holds even when there is no view or nothing
		// changes.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		// Returns when there is no view, or when the caption already shows the wanted state. For
		// example, visible=false on a GONE caption does nothing, so repeated calls start no
		// animation.
		if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible)
			return;
		
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (animate)
		{
			// Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, over the platform's
			// short animation time.
			AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionView.startAnimation(fade);
		}
	}
}
