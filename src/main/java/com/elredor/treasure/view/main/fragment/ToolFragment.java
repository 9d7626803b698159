/*
 * Tools menu whose three rows each open a separate screen: cropping goes to CropActivity,
 * compression to CompressActivity and size setting to SetsizeActivity. Each tap starts the
 * activity with a plain explicit intent, with no extras and no result read back.
 */
package com.elredor.treasure.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elredor.treasure.R;
import com.elredor.treasure.view.sonview.tool.CompressActivity;
import com.elredor.treasure.view.sonview.tool.CropActivity;
import com.elredor.treasure.view.sonview.tool.SetsizeActivity;

public class ToolFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The three listeners are set on a freshly inflated layout on each call; the view is not
        // cached.
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        view.findViewById(R.id.croply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CropActivity.class));
            }
        });
        view.findViewById(R.id.compressly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CompressActivity.class));
            }
        });
        view.findViewById(R.id.setsizely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetsizeActivity.class));
            }
        });
        return view;
    }

}
