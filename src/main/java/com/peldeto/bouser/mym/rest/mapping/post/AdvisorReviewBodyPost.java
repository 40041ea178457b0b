package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;

import java.util.Date;

/**
 * Body of a review of a dealer visit or of a vehicle: the category, its reason and the score.
 */
public class AdvisorReviewBodyPost extends BaseBodyPost {

    @SerializedName("appointment_id")
    private String appointmentId;

    @SerializedName("category")
    private final String category;

    @SerializedName("category_reason")
    private final String categoryReason;

    @SerializedName("kilometers")
    private String kilometers;

    @SerializedName("score")
    private final int score;

    /** Epoch seconds; null when not known. */
    @SerializedName("last_revision_date")
    private final Long lastRevisionDate;

    @SerializedName("dealer_type")
    private String dealerType;

    /** Review of a dealer visit. */
    public AdvisorReviewBodyPost(String token, String siteCode, String appointmentId, String category, String categoryReason,
                                 int score, Date lastRevisionDate, EnumTypeDealer typeDealer) {
        super(token, siteCode);
        this.appointmentId = appointmentId;
        this.category = category;
        this.categoryReason = categoryReason;
        this.score = score;
        this.lastRevisionDate = lastRevisionDate != null ? lastRevisionDate.getTime() / 1000L : null;
        this.dealerType = typeDealer != null ? typeDealer.name() : null;
    }

    /** Review of a vehicle, with its mileage. */
    public AdvisorReviewBodyPost(String token, String siteCode, String category, String categoryReason, String kilometers,
                                 int score, Date lastRevisionDate) {
        super(token, siteCode);
        this.category = category;
        this.categoryReason = categoryReason;
        this.kilometers = kilometers;
        this.score = score;
        this.lastRevisionDate = lastRevisionDate != null ? lastRevisionDate.getTime() / 1000L : null;
    }
}
