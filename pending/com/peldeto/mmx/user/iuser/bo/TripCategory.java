package com.peldeto.mmx.user.iuser.bo;

public class TripCategory {
}
