/*
 * Shows one picture of the image viewer: newInstance keeps the picture address in the arguments,
 * and onCreateView builds an ImageView, loads that address into it with xUtils BitmapUtils and
 * passes taps on to the host's handler.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.activity.ImagePagerActivity;

/**
 * One picture of the image viewer, fitted to the screen; a tap shows or hides the viewer's caption.
 */
public class ImageDetailFragment extends Fragment {

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cast ties this fragment to ImagePagerActivity as host; each tap sends message 1001
        // to that activity's handler field.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImagePagerActivity) getActivity()).handler.sendEmptyMessage(1001);
            }
        });
        String url = getArguments().getString("url");
        // With no address in the arguments the view stays empty.
        if (url != null) {
            new BitmapUtils(getActivity()).display(image, url);
        }
        return image;
    }
}
