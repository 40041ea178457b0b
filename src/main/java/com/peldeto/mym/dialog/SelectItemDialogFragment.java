/*
 * Shows a dialog that lists cars as clickable rows, hands the tapped car to a listener, then
 * closes. newInstance packs the car list and the current car into arguments, and onCreate unpacks
 * them into fields. onCreateDialog inflates the layout and caches the row container. onStart
 * builds the click listener before it fills the container. Each row carries its car as the view
 * tag, and the listener reads it back on click. onStop drops the listener field, and the next
 * onStart builds a new listener and rebuilds every row.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.view.ItemSelectCar;

import java.util.ArrayList;
import java.util.List;

public class SelectItemDialogFragment extends BaseDialogFragment {
    private Context ctx;
    private UserCarBO carSelected;
    private List<UserCarBO> listCar;
    private LinearLayout rgSelectItem;

    private static final String ARG1 = "ARG1";
    private static final String ARG2 = "ARG2";

    public static SelectItemDialogFragment newInstance(List<UserCarMergeBO> list, UserCarBO carSelected) {
        SelectItemDialogFragment dialogFragment = new SelectItemDialogFragment();

        Bundle args = new Bundle();
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
        args.putParcelableArrayList(ARG1, (ArrayList<? extends Parcelable>) list);
        args.putParcelable(ARG2, carSelected);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must have come from newInstance. Otherwise getArguments returns null and
        // this line throws.
        listCar = (List) args.getParcelableArrayList(ARG1);
        carSelected = args.getParcelable(ARG2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ViewGroup dialogLayout = (ViewGroup) inflater.inflate(R.layout.dialog_radio_button, null);

        findViewById(dialogLayout);

        // Cancel is turned off on the builder, the fragment and the dialog alike, so back presses
        // and outside touches leave it open. A row click is the only path that dismisses it.
        builder.setCancelable(false);
        setCancelable(false);
        builder.setView(dialogLayout);

        final AlertDialog dialog = builder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Needs rgSelectItem from onCreateDialog and a non-null carSelected, whose VIN goes to every
     * row. Rows replace any already in the container.
     */
    private void initView() {
        rgSelectItem.removeAllViews();
        for (UserCarBO userCar : listCar) {
            ItemSelectCar itemRadioButton = new ItemSelectCar(ctx);
            itemRadioButton.setView(userCar, carSelected.getVin());
            itemRadioButton.setTag(userCar);
            itemRadioButton.setOnClickListener(onClickListener);
            rgSelectItem.addView(itemRadioButton);
        }
    }

    private View.OnClickListener onClickListener;

    public interface OnSelectItemDialogListener {
        void getValue(UserCarBO value);
    }

    /**
     * This must be set before any row is clicked, because the click handler calls it without a
     * null check.
     */
    private OnSelectItemDialogListener onSelectItemDialogListener;

    public void setOnSelectItemDialogListener(OnSelectItemDialogListener onSelectItemDialogListener) {
        this.onSelectItemDialogListener = onSelectItemDialogListener;
    }

    private void findViewById(ViewGroup dialogLayout) {
        rgSelectItem = (LinearLayout) dialogLayout.findViewById(R.id.radio);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is created before initView because each row copies the field when
        // setOnClickListener runs. Rows built while the field is null would ignore clicks.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in initView holds the row's car, so the listener receives that exact
                // object.
                onSelectItemDialogListener.getValue((UserCarBO) v.getTag());
                dismiss();
            }
        };


        initView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rows already built keep their own reference to the old listener. Only rows built later
        // would see this null.
        onClickListener = null;
    }

}
