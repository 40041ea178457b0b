/*
 * Shows each operation as a collapsible card in a RecyclerView, listing its packages (forfaits) as
 * checkboxes with prices and, under each package, a panel of sub-package checkboxes. bindView
 * rebuilds a row's package views from scratch on each bind, records every checkbox in the caller's
 * map keyed by PackageBO, and ticks those matching selectedPackages. expandedState holds one
 * open/closed flag per row, kept in step with items by the constructor, setItems and removeAll.
 * parentViews links each package checkbox to its sub-package checkboxes so checkSubPackagesChecked
 * can check them later. Every checkbox click ends by calling
 * OperationsListener.onOperationSelected.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.CustomCheckBox;
import com.peldeto.mym.view.CustomTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCompat;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListForfaitAdapter extends RecyclerView.Adapter<ListForfaitAdapter.ViewHolder> {

    /**
     * Milliseconds used when the user toggles a header; rebinds pass 0 instead so colours jump
     * straight to their final value.
     */
    private static final int ANIMATION_DURATION = 300;
    private Context context;
    private int colorBackgroundExpanded;
    private int colorBackgroundCollapsed;
    private int colorTitleExpanded;
    private int colorTitleCollapsed;
    private List<OperationBO> items;
    /**
     * One flag per row position, true when its forfaits panel is open; read at the end of bindView
     * and written by header clicks and by preselected packages.
     */
    private List<Boolean> expandedState = new ArrayList<>();
    private OperationsListener operationsListener;
    /**
     * Shared with the caller: every package and sub-package checkbox created here is put in it,
     * replacing any earlier checkbox for an equal key on rebind.
     */
    private Map<PackageBO, CustomCheckBox> map;
    ArrayList<OperationBO> selectedOperationBOs;
    /**
     * Count of leading rows that start expanded in the constructor.
     */
    private int firstoperationListSize;
    private List<PackageBO> selectedPackages;
    /**
     * Maps a package checkbox to the sub-package checkboxes under it; entries for a row are
     * dropped before that row's views are rebuilt.
     */
    private Map<CustomCheckBox, List<CustomCheckBox>> parentViews = new HashMap<>();

    public ListForfaitAdapter(OperationsListener operationsListener, Context context, List<OperationBO> items,
                              ArrayList<OperationBO> selectedOperationBO, Map<PackageBO, CustomCheckBox> map, int firstoperationListSize,
                              List<PackageBO> selectedPackages) {
        this.context = context;
        this.items = items;
        this.operationsListener = operationsListener;
        this.map = map;
        this.selectedOperationBOs = selectedOperationBO;
        this.firstoperationListSize = firstoperationListSize;
        this.selectedPackages = selectedPackages;
        // Collapsed and expanded colours for the header background and title are resolved once
        // here and reused by every animateColors call.
        colorBackgroundCollapsed = UIUtils.getColorFromStyle(context, R.style.DealerAppointment_Group_LayoutCard, R.attr
                .cardBackgroundColor);
        colorBackgroundExpanded = context.getResources().getColor(R.color.SelectedPackageColor);
        colorTitleExpanded = UIUtils.getTextColor(context, R.style.DealerAppointment_Group_TextTitle);
        colorTitleCollapsed = UIUtils.getTextColor(context, R.style.DealerAppointment_Group_TextOperation);
        parentViews.clear();
        // For example 5 items with firstoperationListSize 2 gives expandedState [true, true,
        // false, false, false].
        for (int i = 0; i < items.size(); i++) {
            if (i < firstoperationListSize)
                expandedState.add(true);
            else expandedState.add(false);
        }
    }

    @Override
    public ListForfaitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.list_forfait_item
                        , parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the type handed to ViewHolder is always 0.
        return 0;
    }


    /**
     * Matches by reference and parent reference rather than object identity, so freshly loaded
     * PackageBO instances still count as selected; a null selectedPackages means nothing is
     * preselected.
     */
    private boolean wasSelected(PackageBO packageBO) {
        if (selectedPackages != null) {
            for (PackageBO packageBO1 : selectedPackages) {
                if (packageBO.getReference().equals(packageBO1.getReference()) && packageBO.getParentReference().equals(packageBO1.getParentReference()))
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sets the title and icon, wires the header toggle, rebuilds the package lines and then
     * applies the stored expanded state, which addInterventionLine may have just set to true for a
     * preselected package.
     */
    private void bindView(ViewHolder holder, final int position) {
        final OperationBO operationBO = items.get(position);
        holder.txtName.setText(operationBO.getTitle());

        // Load icon
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A recycled holder may have been rebound since this load started; only the Target
                // stored by the latest bind may set the icon, so late results from older binds are
                // dropped.
                if (holder.iconTarget != this) return;
                Drawable d = new BitmapDrawable(bitmap);
                d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Explicit bounds are needed because setCompoundDrawablesRelative does not size
                // the drawable itself.
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, d, null, null, null);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if (holder.iconTarget != this) return;
                // Failed loads fall back to the generic maintenance icon.
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName,
                        ContextCompat.getDrawable(context, R.drawable.ic_dealer_appointment_maintenance), null, null, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        holder.iconTarget = target;

        PicassoCompat.with(context)
                .load(operationBO.getIcon())
                .into(target);

        // Tints the left drawable at once, before Picasso delivers the bitmap.
        UIUtils.colorCompoundDrawableLeft(context, R.style.DealerAppointment_Group_TextTitle, holder.txtName, true);

        // Toggles the panel and records the new state at this position so a later rebind restores
        // it.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.forfaitsView.getVisibility() == View.VISIBLE) {
                    holder.forfaitsView.setVisibility(View.GONE);
                    expandedState.set(position, false);
                    if (!UIUtils.isDS(context)) {
                        GradientDrawable shape = (GradientDrawable) holder.txtName.getBackground();
                        // GradientDrawable radii come in pairs for top-left, top-right,
                        // bottom-right and bottom-left; all eight at 15 rounds the whole header
                        // when the panel is closed.
                        shape.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
                    }
                } else {
                    holder.forfaitsView.setVisibility(View.VISIBLE);
                    expandedState.set(position, true);
                    if (!UIUtils.isDS(context)) {
                        GradientDrawable shape = (GradientDrawable) holder.txtName.getBackground();
                        // With packages showing, only the top corners stay rounded so the header
                        // joins the panel, whose own background rounds the bottom; an empty
                        // operation keeps all corners rounded.
                        if (operationBO.getPackages() == null || operationBO.getPackages().size() == 0) shape.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
                        else shape.setCornerRadii(new float[]{15, 15, 15, 15, 0, 0, 0, 0});
                    }
                }
                // Colours only animate when the list has more than one row and no package in this
                // row is ticked, so a row with a selection keeps its expanded colours when
                // collapsed.
                if (items.size() > 1) {
                    if (!hasForfaitChecked(holder))
                        animateColors(holder.txtName, holder.forfaitsView.getVisibility() == View.VISIBLE, ANIMATION_DURATION);
                }
            }
        });

        // Display intervention line
        for (int i = 0; i < holder.forfaitsView.getChildCount(); i++) {
            View line = ((ViewGroup) holder.forfaitsView.getChildAt(i)).getChildAt(0);
            // The no-intervention line has a text view there instead of a ViewGroup, so it is
            // skipped.
            if (line instanceof ViewGroup) parentViews.remove(((ViewGroup) line).getChildAt(0));
        }
        holder.forfaitsView.removeAllViews();
        if (operationBO.getPackages() == null || operationBO.getPackages().size() <= 0) {
            addNoInterventionLine(holder);
        } else {
            for (PackageBO packageBO : operationBO.getPackages()) {
                // Only the final package hides its separator line.
                boolean isLast = (operationBO.getPackages().indexOf(packageBO) == operationBO.getPackages().size() - 1);
                addInterventionLine(holder, packageBO, position, isLast);
            }
        }
        // The size check covers a position beyond expandedState, which is then treated as
        // collapsed.
        if (position < expandedState.size() && expandedState.get(position)) {
            // Duration 0 applies the expanded colours without a visible animation on rebind.
            animateColors(holder.txtName, true, 0);
            holder.forfaitsView.setVisibility(View.VISIBLE);
            if (!UIUtils.isDS(context)) {
                GradientDrawable shape = (GradientDrawable) holder.txtName.getBackground();
                if (operationBO.getPackages() == null || operationBO.getPackages().size() == 0) shape.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
                else shape.setCornerRadii(new float[]{15, 15, 15, 15, 0, 0, 0, 0});
            }
        } else {
            animateColors(holder.txtName, false, 0);
            holder.forfaitsView.setVisibility(View.GONE);
            if (!UIUtils.isDS(context)) {
                GradientDrawable shape = (GradientDrawable) holder.txtName.getBackground();
                shape.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
            }
        }

        // The panel background is replaced on each bind, after its children are rebuilt.
        setForFaitView(holder);
    }

    /**
     * Placeholder line shown when an operation has no packages; its first child is the text view
     * that gets the no-quote message.
     */
    private void addNoInterventionLine(ViewHolder holder) {
        ViewGroup noIntervention = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.item_dealer_empty_appointment_intervention, holder.forfaitsView, false);

        // Add area
        holder.forfaitsView.addView(noIntervention);

        // Set information
        CustomTextView textView = (CustomTextView) noIntervention.getChildAt(0);
        textView.setText(context.getString(R.string.Appointment_Quotation_NoQuote));
    }

    /**
     * Adds the heading line as child 0 of the sub-packages container, which is why the uncheck
     * loop in addInterventionLine starts at index 1.
     */
    private void addSubPackageTitleLine(ViewHolder holder, LinearLayout subPackagesContainer) {
        ViewGroup noIntervention = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.item_dealer_appointment_intervention_title, holder.forfaitsView, false);

        // Add
        subPackagesContainer.addView(noIntervention);

        ImageView imageView = (ImageView) noIntervention.getChildAt(1);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heading's info icon opens the details screen with no package.
                DealerAppointmentForfaitDetailsActivity.launchActivity(context, null);
            }
        });

        // mutate gives this drawable its own state so the tint does not spread to other users of
        // the same resource.
        Drawable wrappedInfo = DrawableCompat.wrap(imageView.getDrawable()).mutate();
        DrawableCompat.setTint(wrappedInfo, UIUtils.getTextColorFromStyle(context, R.style.DealerAppointment_Group_Radio));
    }

    /**
     * Returns true as soon as one package checkbox in the row is ticked; lines without a ViewGroup
     * at index 0, such as the no-intervention line, are skipped.
     */
    private boolean hasForfaitChecked(ViewHolder holder) {
        for (int i = 0; i < holder.forfaitsView.getChildCount(); i++) {
            ViewGroup interventionContainer = (ViewGroup) holder.forfaitsView.getChildAt(i);
            if (!(interventionContainer.getChildAt(0) instanceof ViewGroup)) continue;
            ViewGroup viewGroup = (ViewGroup) interventionContainer.getChildAt(0);
            CustomCheckBox customCheckBox = (CustomCheckBox) viewGroup.getChildAt(0);
            if (customCheckBox.isChecked())
                return true;
        }
        return false;
    }

    public void setForFaitView(ViewHolder holder) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Rounds only the bottom corners (last four radii) to close off the card under the header;
        // when UIUtils.isDS(context) is true the corners stay square.
        if (!UIUtils.isDS(context)) shape.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15, 15, 15});
        shape.setColor(context.getResources().getColor(R.color.ForfaitViewBackground));
        holder.forfaitsView.setBackgroundDrawable(shape);
    }


    /**
     * The inflated layout has the package line at index 0 (checkbox, info icon and price at
     * children 0, 1 and 2) and the sub-packages container at index 1; later code finds views by
     * these indexes.
     */
    private void addInterventionLine(ViewHolder holder, final PackageBO packageBO, final int position, boolean isLast) {
        ViewGroup interventionStubBinding = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.item_dealer_appointment_intervention, holder.forfaitsView, false);


        final ViewGroup interventionView = (ViewGroup) interventionStubBinding.getChildAt(0);
        final LinearLayout subPackagesContainer = (LinearLayout) interventionStubBinding.getChildAt(1);
        // Add area
        holder.forfaitsView.addView(interventionStubBinding);

        View separator = interventionView.findViewById(R.id.separator);
        if (isLast)
            separator.setVisibility(View.GONE);
        else
            separator.setVisibility(View.VISIBLE);
        // Set information
        final CustomCheckBox checkbox = (CustomCheckBox) interventionView.getChildAt(0);
        checkbox.setText(packageBO.getTitle());
        // Clears any listener before setChecked below, so restoring a preselected state cannot
        // fire a change callback.
        checkbox.setOnCheckedChangeListener(null);
        map.put(packageBO, checkbox);

        // A preselected package ticks its checkbox, colours the header, forces the row open and
        // shows its sub-packages; bindView reads the forced flag right after the lines are built.
        if (wasSelected(packageBO)) {
            checkbox.setChecked(true);
            animateColors(holder.txtName, true, 0);
            expandedState.set(position, true);
            subPackagesContainer.setVisibility(View.VISIBLE);
        }


        interventionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the checkbox and the sub-package panel together keeps the panel open
                // exactly while the package is ticked, as long as both started in step.
                checkbox.setChecked(!checkbox.isChecked());
                if (subPackagesContainer.getVisibility() == View.VISIBLE) {
                    subPackagesContainer.setVisibility(View.GONE);
                } else {
                    subPackagesContainer.setVisibility(View.VISIBLE);
                }
                // Unticking a package also unticks all its sub-packages, so none stays selected
                // under an unselected parent.
                if (checkbox.isChecked() == false) {
                    // Child 0 is the title line, sub-packages start at 1
                    for (int i = 1; i < subPackagesContainer.getChildCount(); i++) {
                        ViewGroup child = (ViewGroup) subPackagesContainer.getChildAt(i);
                        CustomCheckBox customChild = (CustomCheckBox) child.getChildAt(0);
                        customChild.setChecked(false);
                    }
                }
                operationsListener.onOperationSelected();
            }
        });

        final ImageView infoView = (ImageView) interventionView.getChildAt(1);
        // INVISIBLE rather than GONE keeps the space, so prices stay aligned whether or not a
        // description exists.
        if (packageBO.getDescriptions() == null || packageBO.getDescriptions().isEmpty()) {
            infoView.setVisibility(View.INVISIBLE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DealerAppointmentForfaitDetailsActivity.launchActivity(context, packageBO);
                }
            });

            Drawable wrappedInfo = DrawableCompat.wrap(infoView.getDrawable()).mutate();
            DrawableCompat.setTint(wrappedInfo, UIUtils.getTextColorFromStyle(context, R.style.DealerAppointment_Group_Radio));
        }
        TextView priceView = (TextView) interventionView.getChildAt(2);
        // Size 9 is passed on to UIUtils.spanAbsoluteSizeTextView for the currency part of the
        // price text.
        displayPrice(priceView, packageBO.getPrice(), 9);


        // The heading line is added only when sub-packages exist, ahead of them so it sits at
        // index 0.
        if (packageBO.getSubpackages() != null && packageBO.getSubpackages().size() > 0) {
            addSubPackageTitleLine(holder, subPackagesContainer);
            for (PackageBO subPackageBO : packageBO.getSubpackages()) {
                addSousInterventionLine(holder, subPackageBO, position, false, subPackagesContainer, checkbox);
            }
        }


        // Restyles the sub-packages container even when it holds no sub-packages.
        setSubPackagesView(subPackagesContainer);

    }

    /**
     * Builds one sub-package line in the given container and ties it to its parent package
     * checkbox; the caller passes false for isLast, so each separator shows.
     */
    private void addSousInterventionLine(ViewHolder holder, final PackageBO packageBO, int position, boolean isLast, LinearLayout subPackagesContainer, final CustomCheckBox parentCheckBox) {
        ViewGroup interventionView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.item_dealer_sous_appointment_intervention, holder.forfaitsView, false);

        // Add area
        subPackagesContainer.addView(interventionView);

        View separator = interventionView.findViewById(R.id.separator);
        if (isLast)
            separator.setVisibility(View.GONE);
        else
            separator.setVisibility(View.VISIBLE);
        // Set information
        final CustomCheckBox checkbox = (CustomCheckBox) interventionView.getChildAt(0);
        checkbox.setText(packageBO.getTitle());
        checkbox.setOnCheckedChangeListener(null);

        // Starts the list on the first sub-package of a parent and appends to it afterwards, so
        // the list follows the sub-package order.
        if (parentViews.get(parentCheckBox) == null) {
            List<CustomCheckBox> list = new ArrayList<>();
            list.add(checkbox);
            parentViews.put(parentCheckBox, list);
        } else {
            parentViews.get(parentCheckBox).add(checkbox);
        }

        map.put(packageBO, checkbox);

        // Same preselection handling as for packages, so a selected sub-package also opens its
        // container and the row.
        if (wasSelected(packageBO)) {
            checkbox.setChecked(true);
            animateColors(holder.txtName, true, 0);
            expandedState.set(position, true);
            subPackagesContainer.setVisibility(View.VISIBLE);
        }

        interventionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking a sub-package also ticks its parent; the parent's own click listener is
                // not run, so the container visibility is left as is.
                parentCheckBox.setChecked(true);
                checkbox.setChecked(!checkbox.isChecked());
                operationsListener.onOperationSelected();
            }
        });

        final ImageView infoView = (ImageView) interventionView.getChildAt(1);
        if (packageBO.getDescriptions() == null || packageBO.getDescriptions().isEmpty()) {
            infoView.setVisibility(View.INVISIBLE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DealerAppointmentForfaitDetailsActivity.launchActivity(context, packageBO);
                }
            });

            Drawable wrappedInfo = DrawableCompat.wrap(infoView.getDrawable()).mutate();
            DrawableCompat.setTint(wrappedInfo, UIUtils.getTextColorFromStyle(context, R.style.DealerAppointment_Group_Radio));
        }
        // The sub-package layout uses the same child order as the package line: checkbox, info
        // icon, price.
        TextView priceView = (TextView) interventionView.getChildAt(2);

        displayPrice(priceView, packageBO.getPrice(), 9);
    }

    /**
     * Same bottom-rounded shape as the row panel, but with the sub-package background colour.
     */
    private void setSubPackagesView(LinearLayout subPackagesContainer) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (!UIUtils.isDS(context)) shape.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15, 15, 15});
        shape.setColor(context.getResources().getColor(R.color.SubForfaitViewBackground));
        subPackagesContainer.setBackgroundDrawable(shape);
    }

    /**
     * Returns false when any ticked package has an unticked sub-package, and true otherwise,
     * including when no packages have sub-packages; for example a ticked parent with sub-packages
     * [ticked, unticked] gives false, while an unticked parent is skipped.
     */
    public boolean checkSubPackagesChecked() {
        for (CustomCheckBox customCheckBox : parentViews.keySet()) {
            List<CustomCheckBox> list = parentViews.get(customCheckBox);
            if (customCheckBox.isChecked()) {
                for (CustomCheckBox customCheckBox1 : list)
                    if (!customCheckBox1.isChecked()) return false;
            }
        }
        return true;
    }

    /**
     * The parameter hides the class constant, so callers choose the duration: 300 for user
     * toggles, 0 for rebinds.
     */
    private void animateColors(final TextView view, boolean requiredAnimation, int ANIMATION_DURATION) {
        if (requiredAnimation) {
            // The left icon is tinted at once with the title style when expanding and the header
            // style when collapsing; only the two colours below are animated.
            UIUtils.colorCompoundDrawableLeft(context, R.style.DealerAppointment_Group_TextTitle, view, true);
        } else {
            UIUtils.colorCompoundDrawableLeft(context, R.style.DealerAppointment_TextHeader, view, true);
        }

        ValueAnimator colorAnimation1;
        if (requiredAnimation) {
            colorAnimation1 =
                    ValueAnimator.ofObject(new ArgbEvaluator(), colorBackgroundCollapsed, colorBackgroundExpanded);
        } else {
            colorAnimation1 =
                    ValueAnimator.ofObject(new ArgbEvaluator(), colorBackgroundExpanded, colorBackgroundCollapsed);
        }

        colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // SRC_IN repaints the background's visible pixels with the animated colour, so the
                // header shape (and its corner radii) is kept.
                view.getBackground().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
            }
        });

        colorAnimation1.setDuration(ANIMATION_DURATION);
        colorAnimation1.start();

        ValueAnimator colorAnimation2;


        if (requiredAnimation) {
            colorAnimation2 =
                    ValueAnimator.ofObject(new ArgbEvaluator(), colorTitleCollapsed, colorTitleExpanded);
        } else {
            colorAnimation2 =
                    ValueAnimator.ofObject(new ArgbEvaluator(), colorTitleExpanded, colorTitleCollapsed);
        }

        colorAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The title text colour runs in parallel with the background, over the same
                // duration.
                view.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation2.setDuration(ANIMATION_DURATION);
        colorAnimation2.start();
    }


    /**
     * For price 120 the text is "120 " followed by the default price unit and "*"; that
     * unit-and-asterisk part gets the absolute size sizePrecompute.
     */
    protected void displayPrice(TextView priceView, int price, int sizePrecompute) {
        String currency = UnitService.getInstance(context).getDefaultPriceUnit() + "*";
        UIUtils.spanAbsoluteSizeTextView(priceView, price + " " + currency, currency, sizePrecompute);
    }


    public List<OperationBO> getItems() {
        // Returns the adapter's own list, not a copy, so callers' changes reach the adapter.
        return items;
    }


    /**
     * Holds the header text view, whose background GradientDrawable and left drawable are restyled
     * on bind and toggle, and the panel that receives the package lines.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {


        TextView txtName;
        LinearLayout forfaitsView;
        /**
         * Kept from onCreateViewHolder, where it is always 0.
         */
        int type;
        /**
         * Picasso holds its Target only weakly, so the Target of the row's latest bind is kept
         * here until the row is bound again.
         */
        Target iconTarget;

        public ViewHolder(View view, int type) {
            super(view);
            this.type = type;
            txtName = (TextView) view.findViewById(R.id.txt_name_forfait);
            forfaitsView = (LinearLayout) view.findViewById(R.id.forfaits);
        }
    }

    /**
     * Called after every package or sub-package click, once checkbox states have been updated.
     */
    public interface OperationsListener {
        void onOperationSelected();
    }

    /**
     * This copies the argument, clears the adapter's list and then adds the copied entries to it, so
     * passing that same list keeps its entries. All rows start collapsed,
     * whatever firstoperationListSize was.
     */
    public void setItems(List<OperationBO> items) {

        // Copying first matters because removeAll clears this.items, which may be the very list
        // passed in.
        items = new ArrayList<>(items);
        removeAll();

        this.items.addAll(items);

        // expandedState was cleared by removeAll, so this adds exactly one false per new item.
        for (int i = 0; i < this.items.size(); i++) {
            expandedState.add(false);
        }

        // All rows are reported as inserted from position 0, following the full change reported by
        // removeAll.
        notifyItemRangeInserted(0, this.items.size());
    }

    /**
     * Clears the items and their expanded flags together so positions stay matched, then redraws
     * the whole list.
     */
    public void removeAll() {
        this.items.clear();
        this.expandedState.clear();
        this.notifyDataSetChanged();
    }
}
