/*
 * Constant configuration for certificate handling: a hostname pattern, a set of SHA-256 pin
 * strings, and download locations for certificates and revocation lists. The locations are grouped
 * by key algorithm (RSA or ECC) and then by environment (preproduction or production). Every value
 * is a static final field, so callers read it directly without creating instances.
 */
package com.obreno.cd2.careasyapps;

import java.util.HashSet;
import java.util.Set;

public class Config {

    public static class Certificates {
        /**
         * The pattern is anchored at both ends. An optional preprod label may be followed by an
         * optional nea label, in that order only, so four host forms match and a name with extra
         * leading or trailing labels does not.
         */
        public static final String HOSTNAME_VERIFICATION_REGEX = "^pki(\\.preprod)?(\\.nea)?\\.carpki\\.example$";

        // SHA-256
        public static final Set<String> VALID_PINS = initValidPins();
        /**
         * Builds the pin set once during class initialization. The pins are held as Base64
         * strings, and the HashSet ignores duplicates and keeps no order.
         */
        private static Set<String> initValidPins() {
            Set<String> set = new HashSet<>();
            set.add("fO2Gi23v05hrffMWknwEDpmIKuuyalJNfQu1bQ5ITsw=");
            set.add("Q7yEYyM3IC6XXe56vNcO2WTBUb1cOg7i9ZNVTx+Zu48=");
            set.add("LkHfTq01omV9bmGKUoMIOjMHTZrKKqAOnLjwlQVssLU=");
            set.add("viVC4NLzMfNjC4BBz3+YA23h8kQgqpRqFIf/vo1tqIg=");
            set.add("cHuYd9DKyuBfD5uJQJ/pE9w14EF10zOCEP7giV6t8SY=");
            set.add("fQ7f9a19pBSACAoVYodwvdIw44m+JxPJURFxzm6zZF0=");
            set.add("9rYEINMeeNu9DJlIpEZlwCxUphGwV0q7apMEBbEfi5E=");
            set.add("D/pGq0qlihCoqWnyItlfpkCLynng8+3+3xZbuLAUIB4=");
            return set;
        }

        /**
         * RSA locations use the host without the nea label, while the ECC group below uses the nea
         * host, matching the optional label in HOSTNAME_VERIFICATION_REGEX.
         */
        public static class RSA {
            public static class Preproduction {
                public static final String ECCRT = "https://pki.preprod.carpki.example/RSA-EC-G1.crt";
                public static final String ICCRT = "https://pki.preprod.carpki.example/RSA-IC-G1.crt";
                /**
                 * HUCRT is a base location ending in a slash, not a complete file location like
                 * the other entries.
                 */
                public static final String HUCRT = "https://pki.preprod.carpki.example/cert/";
                public static final String VCACRL = "https://pki.preprod.carpki.example/RSA-CA-G1.crl";
                public static final String ECCRL = "https://pki.preprod.carpki.example/RSA-EC-G1.crl";
                public static final String ICCRL = "https://pki.preprod.carpki.example/RSA-IC-G1.crl";
            }
            public static class Production {
                public static final String ECCRT = "https://pki.carpki.example/RSA-EC-G1.crt";
                public static final String ICCRT = "https://pki.carpki.example/RSA-IC-G1.crt";
                public static final String HUCRT = "https://pki.carpki.example/cert/";
                public static final String VCACRL = "https://pki.carpki.example/RSA-CA-G1.crl";
                public static final String ECCRL = "https://pki.carpki.example/RSA-EC-G1.crl";
                public static final String ICCRL = "https://pki.carpki.example/RSA-IC-G1.crl";
            }
        }

        public static class ECC {
            public static class Preproduction {
                public static final String ECCRT = "https://pki.preprod.nea.carpki.example/ECC-EC-G1.crt";
                public static final String ICCRT = "https://pki.preprod.nea.carpki.example/ECC-IC-G1.crt";
                public static final String HUCRT = "https://pki.preprod.nea.carpki.example/cert/";
                public static final String VCACRL = "https://pki.preprod.nea.carpki.example/ECC-CA.crl";
                public static final String ECCRL = "https://pki.preprod.nea.carpki.example/ECC-EC-G1.crl";
                public static final String ICCRL = "https://pki.preprod.nea.carpki.example/ECC-IC-G1.crl";
            }

            /**
             * Production entries mirror Preproduction with the preprod label removed from the
             * host, and the file names are the same in both.
             */
            public static class Production {
                public static final String ECCRT = "https://pki.nea.carpki.example/ECC-EC-G1.crt";
                public static final String ICCRT = "https://pki.nea.carpki.example/ECC-IC-G1.crt";
                public static final String HUCRT = "https://pki.nea.carpki.example/cert/";
                public static final String VCACRL = "https://pki.nea.carpki.example/ECC-CA.crl";
                public static final String ECCRL = "https://pki.nea.carpki.example/ECC-EC-G1.crl";
                public static final String ICCRL = "https://pki.nea.carpki.example/ECC-IC-G1.crl";
            }
        }
    }

}
