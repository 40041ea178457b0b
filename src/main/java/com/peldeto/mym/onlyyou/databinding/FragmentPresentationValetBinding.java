/*
 * Binds the fragment_presentation_valet layout to a holder of its ConstraintLayout root and three
 * children: an image, the titleValet text and a subtitle. inflate builds the tree and hands the
 * root to bind. bind reuses the root as bottomSheetViewPager, then looks up the children in order
 * and throws on the first one missing. The structure and failure rules match the privilege
 * presentation binding; only the layout and the title id differ.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomTextView;

public final class FragmentPresentationValetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bottomSheetViewPager;

    @NonNull
    public final ImageView imgOnlyYou;

    @NonNull
    public final CustomTextView titleValet;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    private FragmentPresentationValetBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bottomSheetViewPager, @NonNull ImageView imgOnlyYou,
            @NonNull CustomTextView titleValet, @NonNull AppCompatTextView tvSubtitle) {
        this.rootView = rootView;
        this.bottomSheetViewPager = bottomSheetViewPager;
        this.imgOnlyYou = imgOnlyYou;
        this.titleValet = titleValet;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPresentationValetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPresentationValetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params. Attachment is a separate addView, so bind
        // always receives the root whether or not it was attached, and attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_presentation_valet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPresentationValetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            ConstraintLayout bottomSheetViewPager = (ConstraintLayout) rootView;

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.img_only_you;
            ImageView imgOnlyYou = rootView.findViewById(id);
            if (imgOnlyYou == null) {
                break missingId;
            }

            // titleValet is typed CustomTextView, so a view under this id of another class fails
            // with ClassCastException rather than the missing-view message.
            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.titleValet;
            CustomTextView titleValet = rootView.findViewById(id);
            if (titleValet == null) {
                break missingId;
            }

            id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.tvSubtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            return new FragmentPresentationValetBinding((ConstraintLayout) rootView, bottomSheetViewPager,
                    imgOnlyYou, titleValet, tvSubtitle);
        }
        // id holds the failed id. For example, a layout missing only titleValet reaches here after
        // img_only_you was found, and it reports titleValet's resource name without searching for
        // tvSubtitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
