/*
 * Binds a list of Application entries to rows showing a title, description and icon, plus a
 * button. The button opens the app if it is installed and otherwise opens its store page. getView
 * reuses recycled rows through a view holder kept in the row tag. Install state is checked on
 * every bind, so the label and action follow the current device state. Only the store path pushes
 * an analytics click through the shared view model.
 */
package com.peldeto.mym.activity.hubapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.base.view.activities.BaseActivityViewModel;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.Application;
import com.peldeto.mym.utilities.UIUtils;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class HubAppAdapter extends ArrayAdapter<Application> {

    /**
     * Used to obtain the LayoutInflater when a row must be inflated.
     */
    private Context context;
    private final List<Application> apps;
    /**
     * Resolved from Koin only to push the download click event.
     */
    private final BaseActivityViewModel baseActivityViewModel = KoinJavaComponent.get(BaseActivityViewModel.class);

    private AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);

    public HubAppAdapter(Context context, List<Application> apps) {
        super(context, R.layout.item_carinfo_child_documentation, apps);
        this.context = context;
        this.apps = apps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A new row gets a fresh holder stored as its tag. A recycled row returns its holder
        // through getTag, so findViewById runs once per row view.
        HubAppHolder holder = null;

        // reuse views
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Crée une nouvelle View à partir du fichier layout item_carinfo_child_documentation
            rowView = inflater.inflate(R.layout.item_carinfo_child_documentation, parent, false);

            // Instanciation et sauvegarde dans le holder
            holder = new HubAppHolder();

            // Les tvs récupérés
            holder.txtTitle = rowView.findViewById(R.id.title);
            holder.txtDoc = rowView.findViewById(R.id.textDoc);
            holder.imgDoc = rowView.findViewById(R.id.ic_doc);
            holder.btnDoc = rowView.findViewById(R.id.btn_doc);

            rowView.setTag(holder);
        } else
            holder = (HubAppHolder) rowView.getTag();

        final Application appBO = apps.get(position);
        // A null entry binds nothing, and the row is returned as inflated or as last bound.
        if (appBO != null) {

            // on remplie les tvs
            holder.txtTitle.setText(appBO.getName());
            holder.txtDoc.setText(appBO.getDescription());
            // The icon field holds a drawable name that UIUtils resolves to a resource id.
            holder.imgDoc.setImageResource(UIUtils.getDrawableResourceByName(getContext(), appBO.getIcon()));

            final boolean isInstalled = appUtils.isApplicationInstalled(appBO.getId());

            if (isInstalled) holder.btnDoc.setText(R.string.HubApp_Access_Button);
            else holder.btnDoc.setText(R.string.HubApp_Install_Button);

            // The listener is replaced on every bind, so a recycled row acts for the app now at
            // this position.
            holder.btnDoc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isInstalled) {
                        // Launching uses getId as the package name, while the store uses the
                        // separate getStoreId.
                        appUtils.launchApplicationByPackageName(appBO.getId());
                    } else {
                        baseActivityViewModel.pushClickEvent("MY_APPS", "CLICK_DOWNLOAD", "OPEN_APP", "");
                        appUtils.lauchPlayStoreForPackage(appBO.getStoreId());
                    }
                }
            });
        }

        return rowView;
    }

    /**
     * Holder adaptant contenant les informations des composants graphiques de la liste
     */
    private static class HubAppHolder {
        TextView txtTitle;
        ImageView imgDoc;
        TextView txtDoc;
        TextView btnDoc;
    }
}
