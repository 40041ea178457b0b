/*
 * Enumerates the certificate and revocation-list kinds that are handled. Each kind carries a
 * numeric code, a short name, a signal name, a local file name, and two period codes used
 * elsewhere to decide refresh and expiry. A static map built from the file names lets a file on
 * disk be mapped back to its kind. getCertificateValue turns stored bytes into the text form for
 * that kind.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.util.Base64;

import java.util.EnumSet;
import java.util.HashMap;

public enum CeaCertificate {
    /*
    CRL values are handed out Base64 encoded, certificate values as PEM text.
    */


    /*ECCRT: EC Certificate file in PEM format */
    ECCRT(0, "ECCRT", "CEA.PKI.EC.Certificate", "ECCRT.crt", CeaCertificate.INFINITE, 0),

    /*VCACRL: VCA Certificate Revocation list */
    VCACRL(1, "VCACRL", "CEA.PKI.PSAVCA.CRL", "VCACRL.crt", CeaCertificate.SIX_MONTH, 4),

    /*ICCRL: IC Certificate revocation list */
    ICCRL(2, "ICCRL", "CEA.PKI.IC.CRL", "ICCRL.crt", CeaCertificate.ONE_DAY, CeaCertificate.ONE_WEEK),

    /*ICCRT: IC Certificate file in PEM format */
    ICCRT(3, "ICCRT", "CEA.PKI.IC.Certificate", "ICCRT.crt", CeaCertificate.INFINITE, 0),

    /*HUCRT: Hardware Unique certificate in PEM format */
    HUCRT(4, "HUCRT", "CEA.PKI.HU.Certificate", "HUCRT.crt", CeaCertificate.INFINITE, 0),

    /*CSCRL: Certificate Status List */
    CSCRL(5, "CSCRL", "CEA.PKI.CS.CRL", "CSCRL.crt", CeaCertificate.ONE_WEEK, CeaCertificate.ONE_MONTH),

    /*ECCRL: EC Certificate revocation list */
    ECCRL(6, "ECCRL", "CEA.PKI.EC.CRL", "ECCRL.crt", CeaCertificate.ONE_DAY, CeaCertificate.ONE_WEEK);

    /**
     * These are period codes, not durations: the numbers are identifiers and do not grow with
     * period length (ONE_WEEK is 3, SIX_MONTH is 2). The entries above use the qualified name
     * because these fields are declared after them.
     */
    public static final int SIX_MONTH = 2;
    public static final int EIGHTEEN_MONTH = 4;
    public static final int ONE_WEEK = 3;
    public static final int ONE_DAY = 1;
    public static final int INFINITE = 0;
    public static final int TEN_DAYS = 5;
    public static final int ONE_MONTH = 6;

    // Reverse-lookup
    private static final HashMap<String, CeaCertificate> lookup = new HashMap<>();

    static {
        for (CeaCertificate s : EnumSet.allOf(CeaCertificate.class))
            lookup.put(s.getFileName(), s);
    }

    private final int expiration;
    private final int lifespan;

    private int code;
    private String name;
    private String ceaSignalName;
    private String fileName;

    /**
     * Note the argument order: lifespan comes before expiration. So VCACRL has lifespan SIX_MONTH
     * and expiration 4, the value of EIGHTEEN_MONTH.
     */
    CeaCertificate(int code, String name, String ceaSignalName, String fileName, int lifespan, int expiration) {
        this.code = code;
        this.name = name;
        this.ceaSignalName = ceaSignalName;
        this.fileName = fileName;
        this.lifespan = lifespan;
        this.expiration = expiration;
    }

    /**
     * Any file name not in the table, including null, falls back to HUCRT.
     */
    public static CeaCertificate getCeaCertificateTypeFromFilename(String filename) {
        if (lookup.containsKey(filename)) {
            return lookup.get(filename);
        }
        return HUCRT;
    }

    public int getExpiration() {
        return expiration;
    }

    public int getLifespan() {
        return lifespan;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCeaSignalName() {
        return ceaSignalName;
    }

    public String getCertificateValue(byte[] data) {
        // The four revocation-list kinds become single-line Base64 text. The other kinds are
        // decoded with the platform default charset.
        if (code == VCACRL.getCode() || code == ICCRL.getCode() || code == CSCRL.getCode() || code == ECCRL.getCode()) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
        return new String(data);
    }

    public String getFileName() {
        return fileName;
    }
}
