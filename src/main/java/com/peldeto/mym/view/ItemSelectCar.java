package com.peldeto.mym.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * A car in the car-choice dialog: a radio button with the car's name (its model when it has
 * none), checked for the car that is selected now.
 */
public class ItemSelectCar extends AppCompatRadioButton {

    public ItemSelectCar(Context context) {
        super(context);
    }

    public ItemSelectCar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(UserCarBO car, String selectedVin) {
        setText(!TextUtils.isEmpty(car.getName()) ? car.getName() : car.getShortModel());
        setChecked(car.getVin() != null && car.getVin().equals(selectedVin));
    }
}
