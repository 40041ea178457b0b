package com.peldeto.mmx.user.iuser.bo;

public enum EnumDealerPreferredStatus {
}
