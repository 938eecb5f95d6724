// Stand-in for Google Maps Android API (play-services-maps): a support fragment holding one GoogleMap.
// Its view is a plain grey area (no tiles); a tap on it becomes a map click around the camera target.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        final float density = view.getResources().getDisplayMetrics().density;
        final GestureDetector detector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        map.click((e.getX() - view.getWidth() / 2f) / density,
                                (e.getY() - view.getHeight() / 2f) / density);
                        return true;
                    }
                });
        // In this stub only single taps reach the map. Drags and pinches neither pan nor zoom the
        // camera, as they would on a real map.
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        return view;
    }
}
