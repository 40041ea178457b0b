/*
 * Binds view_letter_item, a ConstraintLayout root holding a MaterialCardView and a CustomTextView,
 * as the card and letter fields. Inflating either way hands the tree to bind. bind requires the
 * card first and then the letter, and throws naming whichever is missing. The result is a holder
 * whose three references are fixed at construction.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lantera.amimobilemodule.tool_widgetcomponents.R;
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView;

public final class ViewLetterItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final CustomTextView letter;

    private ViewLetterItemBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull MaterialCardView card, @NonNull CustomTextView letter) {
        this.rootView = rootView;
        this.card = card;
        this.letter = letter;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * One-argument inflate uses no parent, so the item's root has no layout params from a
     * container.
     */
    @NonNull
    public static ViewLetterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is added to parent only when attachToParent is true, and parent must then be
     * non-null. The inflated root, not the parent, is always what gets bound.
     */
    @NonNull
    public static ViewLetterItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_letter_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewLetterItemBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            // The card is resolved before the letter. If the card is absent, the letter is never
            // searched for.
            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.letter;
            CustomTextView letter = ViewBindings.findChildViewById(rootView, id);
            if (letter == null) {
                break missingId;
            }

            // Built only after both lookups succeed. The root must be a ConstraintLayout for this
            // cast to pass.
            return new ViewLetterItemBinding((ConstraintLayout) rootView, card, letter
            );
        }
        // The exception names the id that failed through its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
