package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

/**
 * Carte des notices
 */
public class CardDocumentationFragment extends BaseFragment
{
    // Membres de synthèse d'affichage
    private ViewGroup root;

    // Membres de synthèse de l'interface
    private ImageView icon;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate la vue
        root = (ViewGroup) inflater.inflate(R.layout.fragment_card_documentation, container, false);

        // Icône d'activation
        icon = (ImageView) root.findViewById(R.id.icon);

        // Prêt à l'emploi
        return root;
    }

    /**
     * Tint and click handler are set here, after onCreateView has filled root and icon.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Ajustement de la couleur d'activation
        int colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        // SRC_IN paints the background in the inactive colour while keeping its alpha, so this
        // card's icon always shows as inactive.
        icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);

        // Quand on clic sur la notice le véhicule
        root.getChildAt(0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ouvrir l'activité notices du véhicule
                Intent intent = new Intent(getContext(), DocumentationActivity.class);
                startActivity(intent);
            }
        });
    }
}
