package com.torreren.widget.devicelist;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torreren.R;

public class DeviceListFragment extends Fragment {
	
    /** View containing the device list fragment. */
	private View rootView;
	
	/** Called by the system on fragment creation. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
        // attachToRoot is false; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.devicelist_fragment, container, false);
        
        return rootView;
	}
}
