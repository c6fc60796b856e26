/*
 * Inflates the about layout for the main screen's container and hides the host activity's floating
 * action button, which this section does not use.
 */
package app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvetix.realestatleasingmanag.R;

/**
 * Shows what the app is for.
 */
public class AboutFragment extends Fragment {

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("ClassName","FragmentAbout");
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The button is part of the host activity's layout, not this fragment's view, so it is
        // found through getActivity().
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        return view;
    }
}
