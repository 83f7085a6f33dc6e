/*
 * Shows the sports list: onCreateView inflates type_layout, registers the fragment with
 * ViewController, attaches a SportsTypeAdapter and asks NetworkController to fill it in the
 * background. onShowEmptyView swaps between the list and the empty view.
 */
package com.renbevia.velderioModule.fragments.type;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.types.SportsTypeAdapter;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;

/**
 * The sports list; an empty view stands in its place when there are no sports.
 */
public class SportsTypeFragment extends Fragment {
    private ListView sportsList;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.type_layout, container, false);
        sportsList = view.findViewById(R.id.sports_list);
        emptyView = view.findViewById(R.id.empty_view);
        // The adapter takes its host from ViewController, so the fragment registers first.
        ViewController.getViewController().setSportTypeFragment(this);
        SportsTypeAdapter adapter = new SportsTypeAdapter(this);
        sportsList.setAdapter(adapter);
        // The request runs after setAdapter, so the list starts empty and fills when the posted
        // result calls notifyDataSetChanged.
        NetworkController.getNetworkController().getSportsTypes(adapter);
        return view;
    }

    /**
     * Exactly one of the two views is visible at a time; GONE rather than INVISIBLE frees the
     * hidden view's space.
     */
    public void onShowEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        sportsList.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
