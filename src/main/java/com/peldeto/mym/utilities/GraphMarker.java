/*
 * Marker view for an MPAndroidChart chart that shows the highlighted entry's formatted value. Its
 * background depends on whether the entry's x index equals the index of the maximum value, the
 * minimum value, both, or neither. The offsets place the marker horizontally centred above the
 * touched point.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.peldeto.mym.R;
import com.peldeto.mym.stats.EnumTypeData;

import java.text.Format;

public class GraphMarker extends MarkerView {

    /*
     * Attributes
     */
    private Format valueFormatter;

    /**
     * Appended in upper case after the formatted value, except for DURATION data.
     */
    private final String unit;

    private TextView textViewValue = null;
    private EnumTypeData typeData ;
    /**
     * x indexes of the highest and lowest points, given by the caller; when they are equal, every
     * point gets the normal background.
     */
    private int indexMax, indexMin;
    Context context;
    public GraphMarker(Context context, int layoutResource, EnumTypeData typeData, Format valueFormatter, String unit, int indexMin, int indexMax) {
        super(context, layoutResource);
        this.context=context;
        this.valueFormatter = valueFormatter;
        this.unit = unit;
        this.typeData = typeData;
        this.indexMax = indexMax;
        this.indexMin = indexMin;
        // The value label is looked up once from the inflated layout and reused on every refresh.
        textViewValue = (TextView) findViewById(R.id.textValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Reset to white on each refresh because the DS branch below changes the colour, which
        // would otherwise carry over to later highlights.
        textViewValue.setTextColor(Color.WHITE);
        if (e.getXIndex() == indexMax  && indexMax  == indexMin) findViewById(R.id.marker).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_normal));
        else   if (e.getXIndex() == indexMax ) findViewById(R.id.marker).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_max));
        else   if (e.getXIndex() == indexMin ) findViewById(R.id.marker).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_min));
        else {
            findViewById(R.id.marker).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_graph_marker_background_normal));
            if(("DS").equalsIgnoreCase(context.getResources().getString(R.string.brand_name))){
                textViewValue.setTextColor(context.getResources().getColor(R.color.normalTextColorEtiquette));
            }
        }

        // With a null formatter the text is not updated, so the label keeps whatever it showed
        // before.
        if (valueFormatter != null  && EnumTypeData.DURATION != typeData){

            textViewValue.setText(valueFormatter.format(e.getVal()) +  UIUtils.toUppercase(getContext(), unit));

        }else{
            if (valueFormatter != null ){

                textViewValue.setText(valueFormatter.format(e.getVal()));
            }
        }
    }

    @Override
    public int getXOffset(float xpos) {

        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {

        return -getHeight();
    }
}
