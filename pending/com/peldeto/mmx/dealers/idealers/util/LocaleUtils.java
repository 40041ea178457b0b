package com.peldeto.mmx.dealers.idealers.util;

public class LocaleUtils {
}
