/*
 * Fragment that inflates the horizontal audio bar layout as its view and can later hide that
 * layout's settings button.
 */
package com.torreren.widget.audiobar;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.torreren.R;

public class AudioBarHorizontalFragment extends Fragment {
	
    /** View containing the audio bar horizontal fragment. */
	private View rootView;
	
	/** Called by the system on fragment creation. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
        // Passing false leaves attaching the returned view to the framework.
        rootView = inflater.inflate(
                R.layout.audiobar_horizontal_fragment, container, false);
        
        return rootView;
	}
	
	/**
	 * Only works after onCreateView, since rootView is set there.
	 */
	public void hideSettingsButton()
	{
		((ImageButton) rootView.findViewById(R.id.settingsBtn)).setVisibility(View.GONE);
	}
	
}
