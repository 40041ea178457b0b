/*
 * Builds a six-page swipeable tutorial about trips on top of AbstractTutoFragment, which receives
 * the layout and a pager adapter from this class. The adapter creates one TutoPageFragment per
 * page index and gives every page the same indicator icon. Each page inflates its views in
 * onCreateView. Then, in onActivityCreated, it reads its index from the arguments to pick one
 * image and two texts.
 */
package com.peldeto.mym.activity.trips;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractTutoFragment;
import com.peldeto.mym.activity.BaseFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class TripsTutoFragment extends AbstractTutoFragment {

    @Override
    public View onCreateView(
            final LayoutInflater       inflater,
            final ViewGroup            container,
            final Bundle               savedInstanceState) {
        return initView(R.layout.fragment_trips_tuto, inflater, container, savedInstanceState);
    }

    @Override
    protected FragmentStatePagerAdapter getPagerAdapter() {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // hosting activity.
        return new SlidePagerAdapter(getChildFragmentManager());
    }

    /**
     * SlidePagerAdapter
     */
    private class SlidePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        /**
         * Constructor
         *
         * @param manager Manager
         */
        public SlidePagerAdapter(final FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter may destroy off-screen pages and build them again here, so each
            // page carries its index in its arguments.
            return TutoPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match cases 0 to 5 in TutoPageFragment.onActivityCreated; any index beyond 5
            // falls through the switch with image id 0 and texts left unset.
            return 6;
        }

        @Override
        public int getIconResId(int position) {
            // The same selector drawable is returned for every position.
            return R.drawable.selector_iconpagerindicator;
        }

    }

    public static class TutoPageFragment extends BaseFragment {

        private TextView txtContent1;
        private TextView txtContent2;

        private ImageView img;

        public static TutoPageFragment newInstance(int pos) {

            TutoPageFragment fragment = new TutoPageFragment();

            // Supply index input as an argument.
            Bundle args = new Bundle();
            // Kept in the arguments rather than in a field, so the index survives the system
            // recreating the fragment.
            args.putInt("position", pos);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(
                final LayoutInflater       inflater,
                final ViewGroup            container,
                final Bundle               savedInstanceState) {

            final View mainView = inflater.inflate(R.layout.fragment_trips_tuto_page, container, false);

            txtContent1 = (TextView) mainView.findViewById(R.id.txt_content_1);
            // LinkMovementMethod makes links inside the text respond to taps.
            txtContent1.setMovementMethod(LinkMovementMethod.getInstance());

            txtContent2 = (TextView) mainView.findViewById(R.id.txt_content_2);
            txtContent2.setMovementMethod(LinkMovementMethod.getInstance());

            img = (ImageView) mainView.findViewById(R.id.image);

            return mainView;
        }

        @Override
        public void onActivityCreated(
                final Bundle            savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Bundle args = getArguments();
            // Stays 0 if the position matches no case, so the image call then receives 0.
            int id = 0;

            // Relies on onCreateView having already assigned the text and image views;
            // onActivityCreated runs after it in the fragment lifecycle.
            switch (args.getInt("position")) {
                case 0 : id = R.drawable.image_trips_tuto_1;
                    txtContent1.setText(R.string.TripsTutorial_Page1_SubTitle);
                    txtContent2.setText(R.string.TripsTutorial_Page1_Description);
                    break;
                case 1 : id = R.drawable.image_trips_tuto_2;
                    txtContent1.setText(R.string.TripsTutorial_Page2_SubTitle);
                    txtContent2.setText(R.string.TripsTutorial_Page2_Description);
                    break;
                case 2 : id = R.drawable.image_trips_tuto_3;
                    txtContent1.setText(R.string.TripsTutorial_Page3_SubTitle);
                    txtContent2.setText(R.string.TripsTutorial_Page3_Description);
                    break;
                case 3 : id = R.drawable.image_trips_tuto_4;
                    txtContent1.setText(R.string.TripsTutorial_Page4_SubTitle);
                    txtContent2.setText(R.string.TripsTutorial_Page4_Description);
                    break;
                case 4 : id = R.drawable.image_trips_tuto_5;
                    txtContent1.setText(R.string.TripsTutorial_Page5_SubTitle);
                    txtContent2.setText(R.string.TripsTutorial_Page5_Description);
                    break;
                case 5 : id = R.drawable.image_trips_tuto_6;
                    txtContent1.setText(R.string.TripsTutorial_Page6_SubTitle);
                    txtContent2.setText(R.string.TripsTutorial_Page6_Description);
                    break;
            }

            img.setImageResource(id);
        }

    }

}
