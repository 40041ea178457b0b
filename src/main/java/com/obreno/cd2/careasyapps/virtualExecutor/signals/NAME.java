package com.obreno.cd2.careasyapps.virtualExecutor.signals;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a {@link CeaApi} class to the CEA signal it handles ({@link #name()}) and to the name the
 * head unit uses for it ({@link #iviName()}). Read at run time by {@link CeaApiManager}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NAME {
    String iviName();

    String name();
}
