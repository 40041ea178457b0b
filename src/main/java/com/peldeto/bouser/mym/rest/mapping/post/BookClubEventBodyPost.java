package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Body of booking a club event (a quantity) or a club benefit (a quantity, a date and a comment).
 */
public class BookClubEventBodyPost extends BaseBodyPost {

    @SerializedName("quantity")
    private final int quantity;

    /** Epoch seconds; null for an event. */
    @SerializedName("date")
    private Long date;

    @SerializedName("comment")
    private String comment;

    public BookClubEventBodyPost(String token, String siteCode, int quantity) {
        super(token, siteCode);
        this.quantity = quantity;
    }

    public BookClubEventBodyPost(String token, String siteCode, int quantity, Date date, String comment) {
        this(token, siteCode, quantity);
        this.date = date != null ? date.getTime() / 1000L : null;
        this.comment = comment;
    }
}
