package com.peldeto.mmx.dealers.idealers.bo;

public class ServicesBO {
}
