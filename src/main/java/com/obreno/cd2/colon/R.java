package com.obreno.cd2.colon;

/** R class */
public final class R {

    // Restrain default constructor
    private R() {}

    public static final class string {
    
        public static final int app_name = 2131888813;
        
        // Restrain default constructor
        private string() {}
    }
    

}
