/*
 * A Fragment that only inflates the preparation_environment_selection layout, without attaching it
 * to the container. It keeps no state and adds no listeners, so anything it shows comes from that
 * layout.
 */
package com.jalsano.dreamcurtains.preparation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsano.dreamcurtains.R;

public class PreparationEnvironmentSelection extends Fragment {
	
	public PreparationEnvironmentSelection() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.preparation_environment_selection, container, false);
	}
	
}
