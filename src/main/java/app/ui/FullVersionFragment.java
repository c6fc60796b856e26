/*
 * Shows the app's registration status, read from shared preferences, and offers two buttons that
 * open the registration screen. onCreateView loads the preferences, hides the shared floating
 * button, fills both text views through updateStatus and wires the buttons.
 */
package app.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvetix.realestatleasingmanag.R;
import com.calvetix.realestatleasingmanag.Registeration;

public class FullVersionFragment extends Fragment {

    SharedPreferences prefs;
    TextView numText;
    TextView regText;
    Button sendIdButton;
    Button enterCodeButton;
    int counter=0;

    public FullVersionFragment() {

    }

    /**
     * When a key is absent the defaults apply: max is 20 and ads is true, which shows as not
     * registered. A max of exactly 36000 shows the unlimited string, and any other value, such as
     * 20, shows as digits. ads false shows as registered.
     */
    void updateStatus(){
        int  max = prefs.getInt("max",20);
        boolean ads = prefs.getBoolean("ads",true);
        if(max==36000)
        {
            numText.setText(R.string.unlimited);
        }
        else
        {
            numText.setText(String.valueOf(max));
        }
        regText.setText( ads ? getString(R.string.not_registered) : getString(R.string.registered));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

       getString(R.string.licencKey);

        Log.d("ClassName","FragmentFullVer");
        // find view of layout
        View view = inflater.inflate(R.layout.fragment_full_ver, container, false);
        //get TextViews
        numText = view.findViewById(R.id.tvNumOfRE);
        regText  = view.findViewById(R.id.tvRegistered);
        // prefs must be set before updateStatus runs, since that method reads from it.
        prefs = getActivity().getSharedPreferences(getString(R.string.shpref), Context.MODE_PRIVATE);

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_full);
        // GONE, unlike VISIBLE in the other list screens, removes the shared floating button while
        // this screen shows.
        fab.setVisibility(View.GONE);


        // The status is filled only here, when the view is created, so preference changes appear
        // only after the view is rebuilt.
        updateStatus();


        sendIdButton = view.findViewById(R.id.btnSendIDAndGenCode);
        sendIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Registeration.class);
                // Both buttons open the same activity and differ only in the tag extra: 1 here, 2
                // below.
                intent.putExtra("tag",1);
                startActivity(intent);
            }
        });

        enterCodeButton = view.findViewById(R.id.btnEnterRegCode);
        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Registeration.class);
                intent.putExtra("tag",2);
                startActivity(intent);
            }
        });



        return view;
    }



}
