/*
 * A serializable, ordered list of generosity buffer entries that adds nothing to ArrayList.
 */
package com.evrara.apmservices.model.generosity;

import java.io.Serializable;
import java.util.ArrayList;

public class APMGenerositiesBuffer
    extends ArrayList<APMGenerosityBuffer>
    implements Serializable
{
    private static final long serialVersionUID = 1L;

}
