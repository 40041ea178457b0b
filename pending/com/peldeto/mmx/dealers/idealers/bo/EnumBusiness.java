package com.peldeto.mmx.dealers.idealers.bo;

public enum EnumBusiness {
}
