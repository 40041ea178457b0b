/*
 * Shows the detail screen for one club offer, treated either as an event or as a benefit, and lets
 * the user book it. newInstance packs the offer, the type flag and the filter group into the
 * fragment arguments; onCreateView reads them back and binds every view, so init, run from
 * onViewCreated, can fill them. init fills the title, address, paragraphs, credits, reservation
 * text, images and booking status, then applies benefit-only views. The reserve buttons call
 * reserve, which opens a booking form, scrolls to a coupon, or asks for confirmation before
 * calling BOUserService.bookClubOffer behind a loader. A successful result or success event sets
 * booking status 1 and redraws the status block and buttons.
 */
package com.peldeto.mym.activity.clubs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.base.utils.MapUtils;
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.event.BOBookClubEventErrorEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.TextLinkView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class OfferDetailFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same keys or the offer, flag or filters come back missing.
     */
    private static String EVENT = "EVENT";
    private static String TYPE = "TYPE";
    private static String FILTERS = "FILTERS";
    TextView title;

    TextView subTitle;

    TextView creditsLabels;

    TextView addressLabel;

    TextView eventLabelSource;

    TextView reserve;

    ImageView upAction;

    TextView reserveButton;

    private RelativeLayout mReservationLayout;

    LinearLayout paragraphs;

    ClubOfferBO clubOfferBO;
    ClubFilterGroupBO clubFilterGroupBO;

    ScrollView scrollView;
    TextView reservationEtat;

    TextView categorie;

    ViewGroup groupCoupon;

    EditText coupon;

    TextView linkRedirectPartnerSites;

    private LinearLayout mBlocReservationStatus;
    private ClubBookingBO clubBooking;
    private ImageView mReservationStatusImage;

    private TextLinkView mReservationStatusMessage;

    ProgressDialog progress;

    /**
     * Resolved from Koin when the fragment is constructed; used only by the map links that
     * initLocation adds to paragraphs.
     */
    protected final MapUtils mapUtils = KoinJavaComponent.get(MapUtils.class);

    /**
     * true : type event
     * false: type Offers
     */
    private boolean isEvent = true;

    /**
     * The values go into the argument Bundle rather than fields, so Android can hand them back
     * when it recreates the fragment; the offer and filter group must be Parcelable.
     */
    public static OfferDetailFragment newInstance(ClubOfferBO event, boolean isEvent, ClubFilterGroupBO clubFilterGroupBO) {
        OfferDetailFragment fragment = new OfferDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(EVENT, event);
        args.putBoolean(TYPE, isEvent);
        args.putParcelable(FILTERS, clubFilterGroupBO);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance; every view is bound here because init runs later and dereferences them all.
        View layout = inflater.inflate(R.layout.event_detail_light, container, false);
        clubOfferBO = getArguments().getParcelable(EVENT);
        isEvent = getArguments().getBoolean(TYPE);
        clubFilterGroupBO = getArguments().getParcelable(FILTERS);
        title = layout.findViewById(R.id.title);
        subTitle = layout.findViewById(R.id.subTitle);
        addressLabel = layout.findViewById(R.id.address);
        creditsLabels = layout.findViewById(R.id.credits);
        reserve = layout.findViewById(R.id.reserve);
        upAction = layout.findViewById(R.id.upAction);
        reserveButton = layout.findViewById(R.id.reserveButton);
        mReservationLayout = layout.findViewById(R.id.reservationLayout);
        paragraphs = layout.findViewById(R.id.paragraphs);
        scrollView = layout.findViewById(R.id.scrollView);
        reservationEtat = layout.findViewById(R.id.reservationEtat);
        categorie = layout.findViewById(R.id.categorie);
        groupCoupon = layout.findViewById(R.id.group_coupon);
        coupon = layout.findViewById(R.id.coupon);
        linkRedirectPartnerSites = layout.findViewById(R.id.linkRedirectPartnerSites);
        eventLabelSource = layout.findViewById(R.id.eventLabelSource);
        mBlocReservationStatus = layout.findViewById(R.id.bloc_reservation_status);
        mReservationStatusImage = layout.findViewById(R.id.reservation_status_image);
        mReservationStatusMessage = layout.findViewById(R.id.reservation_status_message);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * getSubtitle() is called with isEmpty() directly, so the offer must carry a non-null
     * subtitle, possibly empty.
     */
    private void init() {
        title.setText(clubOfferBO.getTitle());
        if (clubOfferBO.getSubtitle().isEmpty()) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(clubOfferBO.getSubtitle());
        }

        // The address text is built back to front: the date part comes first with a leading
        // newline, then the location is put in front of it. With a city "Lyon", a country "France"
        // and a date, it reads "Lyon - France" then the formatted date and time on a second line;
        // with no location the label starts with that newline; with neither the label is hidden.
        String address = "";
        if (clubOfferBO.getDate() != null) {
            address = "\n" + getActivity().getString(R.string.Common_Date_At_Mileage,
                    DateUtils.formatDateTime(getActivity(), clubOfferBO.getDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                    DateUtils.formatDateTime(getActivity(), clubOfferBO.getDate().getTime(), DateUtils.FORMAT_SHOW_TIME));
        }

        if (clubOfferBO.getLocation() != null) {
            address = clubOfferBO.getLocation().getCity() + " - " + clubOfferBO.getLocation().getCountry() + address;
        }
        if (address.isEmpty()) {
            addressLabel.setVisibility(View.GONE);
        } else {
            addressLabel.setText(address);
        }
        // The order matters: initBlocReservationStatus sets the buttons' enabled state through
        // setReservationButton, and setViewForBenefit, called last, rewrites the button labels for
        // benefits without touching that state.
        initParagraphs();
        initCredit();
        initReservation();
        initImages();
        initBlocReservationStatus();

        // The up arrow only scrolls the page back to the top; it does not leave the screen.
        upAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });


        setViewForBenefit();
    }

    /**
     * affiche l'état de la reservation en fonction de booking status du club event BO
     */
    private void initBlocReservationStatus() {
        // Stays true unless the status shows a request in progress or confirmed; cancelled, denied
        // and unknown statuses still let the user book again.
        boolean isReservationEnabled = true;
        // Statuses 1 and 2 show the processing block and hide the reservation layout, 3 shows the
        // confirmed block and also hides it, 4 and 5 show the denied or cancelled block with the
        // reservation layout kept, and any other value hides the status block entirely.
        switch (clubOfferBO.getBookingStatus()) {
            case 1: //pending
            case 2:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_processing);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Processing, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.GONE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                isReservationEnabled = false;
                break;
            case 5:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_cancelled);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Cancelled, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.VISIBLE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                break;
            case 4:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_cancelled);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Denied, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.VISIBLE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                break;
            case 3:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_confirmed);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Confirmed, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.GONE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                isReservationEnabled = false;
                break;
            default:
                mBlocReservationStatus.setVisibility(View.GONE);
                break;
        }
        // The link inside the status message opens a mailto URI built from the offer's email, the
        // same address passed into each status message.
        mReservationStatusMessage.setOnClickableSpanListener(new TextLinkView.OnClickableSpanListener() {
            @Override
            public void onClickTextLink(TextLinkView textView, int linkId) {
                Uri u = Uri.parse("mailto:" + clubOfferBO.getEmail());
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                startActivity(i);
            }
        });

        // Status only allows booking here; setReservationButton then also checks the validity
        // window before enabling.
        setReservationButton(isReservationEnabled);
    }

    /**
     * affiche les données spécifiques avantage
     */
    private void setViewForBenefit() {
        // Benefit-only setup; for events the category and coupon groups are hidden and the event
        // labels from the layout stay as they are.
        if (!isEvent) {
            eventLabelSource.setVisibility(View.GONE);
            reserveButton.setText(getString(R.string.Benefits_Take_Advantage));
            reserve.setText(getString(R.string.Benefits_Take_Advantage));
            String nameCategorie = "";
            // clubFilterGroupBO must be non-null for benefits; the loop does not stop on a match,
            // so if two filters share the offer's filter1 id, the last one's name wins.
            for (ClubFilterGroupBO.ClubFilterBO clubFilterBO : clubFilterGroupBO.getItems()) {
                if (clubOfferBO.getFilter1Id() == clubFilterBO.getId()) {
                    nameCategorie = clubFilterBO.getName();
                }
            }
            if (nameCategorie.isEmpty()) {
                categorie.setVisibility(View.GONE);
            } else {
                categorie.setText(nameCategorie);
            }

            // A direct-coupon benefit shows its coupon code in the EditText; reserve then only
            // scrolls down to it.
            if (clubOfferBO.isDirectCoupon()) {
                groupCoupon.setVisibility(View.VISIBLE);
                coupon.setText(clubOfferBO.getCouponCode());
            } else {
                groupCoupon.setVisibility(View.GONE);
            }

            // The partner link is shown only when both the CTA label and the CTA URL are non-null
            // and non-empty; otherwise its visibility is left as the layout set it.
            if (!(clubOfferBO.getCTALibelle() == null || clubOfferBO.getCTALibelle().isEmpty()) && !(clubOfferBO.getCTAUrl() == null || clubOfferBO.getCTAUrl().isEmpty())) {
                linkRedirectPartnerSites.setVisibility(View.VISIBLE);
                linkRedirectPartnerSites.setText(clubOfferBO.getCTALibelle());
                linkRedirectPartnerSites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES", "OPEN_PARTNER_SITES", "");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clubOfferBO.getCTAUrl())));
                    }
                });
            }
        } else {
            categorie.setVisibility(View.GONE);
            groupCoupon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful result, the offer is set to status 1 and the status block and button
        // are redrawn.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        clubOfferBO.setBookingStatus(1);
        initBlocReservationStatus();
    }

    private void sendEmailAction(String email) {
        if (isEvent) {
            //analytic click sur la réservation event
            pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_CONTACT_EMAIL", "OPEN_CLIENT_EMAIL", "");
        } else {
            //analytic click sur la réservation bénéfice
            pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_CONTACT_EMAIL", "OPEN_CLIENT_EMAIL", "");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    /**
     * Permet de savoir si la réservation est disponible
     */
    private void setReservationButton(boolean isEnabled) {
        if (isEnabled) {
            if (clubOfferBO.getValidity() == null) {
                enableReservation(false);
            } else {
                if (clubOfferBO.getValidity().isFull() || clubOfferBO.getValidity().getEnd().compareTo(new Date()) <= 0) {
                    enableReservation(false);
                } else {
                    if (clubOfferBO.getValidity().getStart().compareTo(new Date()) > 0) {
                        enableReservation(false);
                    } else {
                        if (clubBooking != null) {
                            //TODO check une reservation non null signifie toujours qu'elle existe
                            enableReservation(false);
                        } else {
                            enableReservation(true);
                        }
                    }
                }
            }
        } else {
            enableReservation(false);
        }
    }

    /**
     * For benefits the booking type is checked before the direct coupon, so an offer flagged as
     * both opens the booking form; events always go through showReservationAlert.
     */
    private void reserve() {
        if (!isEvent) {
            if (clubOfferBO.isBookingType()) {
                pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_BUTTON", "OPEN_CLUB_BOOKING_FORM", "");
                ClubDSReserveOfferActivity.launchActivity(getActivity(), clubOfferBO, false);
            } else if (clubOfferBO.isDirectCoupon()) {
                pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_BUTTON", "SCROLL_CLUB_COUPON", "");
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_BUTTON", "OPEN_POPIN_CONFIRMATION", "");
                showSimpleConfirmationReservationAlert(getString(R.string.Benefits_Reservation_Popup));
            }
        } else {
            showReservationAlert();
        }
    }

    /**
     * The loader stays up after the call; it is hidden by the success or error onEvent handler, or
     * right away if the call throws NoConnectivityException. The benefit booking passes false as
     * the event flag and -1 as the people count.
     */
    private void emailBenefitReservation() {
        showLoader();
        try {
            //analytic click sur popin confirmation benetif
            pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON", "CONFIRM_CLUB_BENEFIT_POPIN", "");
            //analytic confirmation action booking benefit
            BOUserService.getInstance(getActivity()).bookClubOffer(getUserEmail(), carRepository.getSelectedCarVin(), false, clubOfferBO.getId(), -1, null, null);
        } catch (NoConnectivityException e) {
            hideLoader();
            showNetworkError();
        }
    }

    /**
     * The people count is appended to the analytics label, so booking for 2 sends
     * "CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON2"; the same count is passed to
     * bookClubOffer with the event flag set to true.
     */
    private void reservationAction(int nbPeople) {
        showLoader();
        try {
            //analytic click sur popin confirmation event
            pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON" + nbPeople, "CONFIRM_CLUB_EVENT_BOOKING", "");
            //analytic confirmation action booking event
            BOUserService.getInstance(getActivity()).bookClubOffer(getUserEmail(), carRepository.getSelectedCarVin(), true, clubOfferBO.getId(), nbPeople, null, null);
        } catch (NoConnectivityException e) {
            hideLoader();
            showNetworkError();
        }
    }

    /**
     * Events whose amount is below 2 get a simple confirm that books one person; otherwise a
     * dialog offers one or two people. The cast means the hosting context must be a BaseActivity.
     */
    private void showReservationAlert() {

        //analytic click sur réservation event
        pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_BOOK_BUTTON", "OPEN_POPIN_CONFIRMATION", "");


        if (clubOfferBO.getAmount() < 2) {
            showSimpleConfirmationReservationAlert(getString(R.string.Events_Reservation_Popup));
            return;
        }

        BookDialogFragment dialog = new BookDialogFragment();
        dialog.setOption1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reservationAction(1);
            }
        });
        dialog.setOption2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reservationAction(2);
            }
        });
        ((BaseActivity) getContext()).showDialog(dialog);
    }

    /**
     * Confirming books one person for an event or calls emailBenefitReservation for a benefit; the
     * negative button does nothing beyond the dialog's own dismissal.
     */
    private void showSimpleConfirmationReservationAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.Common_Confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isEvent) {
                    reservationAction(1);
                } else {
                    emailBenefitReservation();
                }

            }
        });
        builder.setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final androidx.appcompat.app.AlertDialog alert = builder.create();
        // Button colours are set in onShow because AlertDialog only creates its buttons once the
        // dialog is shown; getButton would return null before that.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.EventDialogButtonColor));
                alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(UIUtils.getTextColor(getContext(), R.style.EventFilterStyle));
            }
        });
        alert.show();
    }


    /**
     * Mirrors onActivityResult: marks the offer as status 1 locally and redraws, which hides the
     * reservation layout and disables the buttons.
     */
    public void onEvent(BOBookClubEventSuccessEvent event) {
        hideLoader();
        clubOfferBO.setBookingStatus(1);
        initBlocReservationStatus();
    }

    /**
     * Only the loader is cleared and the error shown; the booking status and buttons are left
     * unchanged, so the user can try again.
     */
    public void onEvent(BOBookClubEventErrorEvent event) {
        hideLoader();
        showError(null, event.getErrorCode());
    }

    /**
     * Permet d'activer/désactiver le bouton de réservation
     */
    private void enableReservation(boolean isEnable) {
        if (clubOfferBO.isDirectCoupon()) {
            reserve.setVisibility(View.GONE);
        }
        reserve.setAlpha(isEnable ? 1.0f : 0.5f);
        reserveButton.setAlpha(isEnable ? 1.0f : 0.5f);
        reserve.setEnabled(isEnable);
        reserveButton.setEnabled(isEnable);
        reserve.setOnClickListener(isEnable ? view -> reserve() : null);
        reserveButton.setOnClickListener(isEnable ? view -> reserve() : null);
    }

    /**
     * Image URLs are collected in picture order and handed to an ImagePagerFragment that replaces
     * whatever is in fragment_container; the transaction is added to the child back stack under
     * the pager's class name.
     */
    private void initImages() {
        ArrayList<String> images = new ArrayList<>();
        for (ClubOfferBO.ClubImageBO clubImageBO : clubOfferBO.getPictures()) {
            images.add(clubImageBO.getUrl());
        }

        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, ImagePagerFragment.newInstance(images)).addToBackStack(ImagePagerFragment.class.getSimpleName()).commit();
    }

    /**
     * Existing rows are removed first, so calling this again rebuilds the list instead of
     * appending duplicates. Each paragraph hides its title or text when that value is null and
     * shows the map link only when isViewMap is set.
     */
    private void initParagraphs() {
        paragraphs.removeAllViews();
        for (ClubOfferBO.ClubParagraphBO paragraph : clubOfferBO.getParagraphs()) {
            View row2 = getActivity().getLayoutInflater().inflate(R.layout.event_paragraphe_light, null);

            TextView title = (TextView) row2.findViewById(R.id.titleEvent);
            TextView text = (TextView) row2.findViewById(R.id.detail);
            TextView maps = (TextView) row2.findViewById(R.id.maps);
            if (paragraph.getTitle() != null) {
                title.setText(paragraph.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }

            if (paragraph.getText() != null) {
                text.setText(paragraph.getText());
            } else {
                text.setVisibility(View.GONE);
            }

            if (paragraph.isViewMap()) {
                initLocation(maps);
            } else {
                maps.setVisibility(View.GONE);
            }
            paragraphs.addView(row2);
        }
    }

    /**
     * The click handler is attached only when the offer has a location, and it reads that
     * location's latitude and longitude again at click time.
     */
    private void initLocation(TextView textView) {
        if (clubOfferBO.getLocation() != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mapUtils.launchGoogleMapsForNavigationWalking(0.0, 0.0, clubOfferBO.getLocation().getLatitude(), clubOfferBO.getLocation().getLongitude());
                }
            });

        }
    }

    private void initCredit() {
        List<String> copyrights = new ArrayList<String>();

        for (ClubOfferBO.ClubImageBO image : clubOfferBO.getPictures()) {
            if (!copyrights.contains(image.getCopyright())) {
                copyrights.add(image.getCopyright());
            }
        }
        String credit = getString(R.string.Events_Copyright1) + " ";

        for (int i = 0; i < copyrights.size(); i++) {
            if (i == copyrights.size() - 1) {
                credit += copyrights.get(i);
            } else {
                credit += copyrights.get(i) + ",";
            }
        }
        creditsLabels.setText(credit);
    }

    /**
     * Without validity the label keeps its layout text. Otherwise the checks run in order: an end
     * at or before now shows the closed text, in upper case; full shows the full text; a start at
     * or after now shows the opening date; anything else shows the closing date. Events show date
     * and time, benefits only the date.
     */
    private void initReservation() {
        if (clubOfferBO.getValidity() == null) {
            return;
        }

        if (clubOfferBO.getValidity().getEnd().compareTo(new Date()) <= 0) {
            if (isEvent) {
                reservationEtat.setText(getActivity().getString(R.string.Events_Reservation_Close).toUpperCase());
            } else {
                reservationEtat.setText(getActivity().getString(R.string.Benefits_Reservation_Close).toUpperCase());
            }

        } else {

            if (clubOfferBO.getValidity().isFull()) {
                reservationEtat.setText(getString(R.string.Events_Full));
            } else {
                if (clubOfferBO.getValidity().getStart().compareTo(new Date()) >= 0) {
                    if (isEvent) {
                        reservationEtat.setText(getString(R.string.Events_Open_Reservation_Date,
                                DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getStart().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                                DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getStart().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                    } else {
                        reservationEtat.setText(getString(R.string.Benefits_Open_Date,
                                DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getStart().getTime(), DateUtils.FORMAT_SHOW_YEAR)));
                    }

                } else {

                    if (isEvent) {
                        reservationEtat.setText(getString(R.string.Events_Close_Reservation_Date,
                                DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getEnd().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                                DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getEnd().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                    } else {
                        reservationEtat.setText(getString(R.string.Benefits_Close_Date,
                                DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getEnd().getTime(), DateUtils.FORMAT_SHOW_YEAR)));
                    }

                }
            }
        }
    }

    /**
     * Each call creates a new cancelable ProgressDialog and replaces the stored reference; the
     * window background is made transparent so only the custom loader layout shows.
     */
    @Override
    public void showLoader() {
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progress.setContentView(R.layout.loader_view);
    }

    /**
     * Cancels only the dialog from the latest showLoader call; it is safe to call before any
     * loader was shown, because of the null check.
     */
    public void hideLoader() {
        if (progress != null) {
            progress.cancel();
        }
    }

    /**
     * Lets the user choose a one- or two-person event booking. The listeners are plain fields set
     * before the dialog is shown and are not saved with its state; the null checks let each option
     * still close the dialog when no listener is set.
     */
    public static class BookDialogFragment extends BaseDialogFragment {
        private View.OnClickListener option1ClickListener;
        private View.OnClickListener option2ClickListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder;
            ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.MyBase_Dialog);
            builder = new AlertDialog.Builder(ctw);
            ViewGroup dialogLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_club_book_event_2_people, null);
            dialogLayout.findViewById(R.id.btn_one_people).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option1ClickListener != null) {
                        option1ClickListener.onClick(v);
                    }
                    // The callback runs before the dismissal, so reservationAction starts its
                    // loader while this dialog is still attached; dismissAllowingStateLoss avoids
                    // an exception if state was already saved.
                    dismissAllowingStateLoss();
                }
            });
            ((TextView) dialogLayout.findViewById(R.id.btn_two_people)).setText(getString(R.string.Events_Reservation_Popup_ForMany, String.valueOf(2)));
            // The two-person button's label is filled from a format string with the count 2 on the
            // line above, and it triggers option 2.
            dialogLayout.findViewById(R.id.btn_two_people).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option2ClickListener != null) {
                        option2ClickListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
            // Closing dismisses without calling either listener, so no booking is made.
            dialogLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            builder.setView(dialogLayout);
            return builder.create();
        }

        public void setOption1ClickListener(View.OnClickListener option1ClickListener) {
            this.option1ClickListener = option1ClickListener;
        }

        public void setOption2ClickListener(View.OnClickListener option2ClickListener) {
            this.option2ClickListener = option2ClickListener;
        }
    }
}
