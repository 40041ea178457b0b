/*
 * Tracks one certificate or revocation-list file on local storage and decides whether it needs
 * downloading again and whether it counts as expired. verifyEntry runs from the constructor and
 * ensures the file exists, creating it empty if missing. It then reads the file's last-modified
 * time, applies the lifespan check in verifyDate and a BouncyCastle parse check, and leaves the
 * outcome in downloadPending. isDownloadPending re-runs that check only while nothing is pending,
 * and isCertificateExpirated combines a fresh parse with the expiration code of the CeaCertificate
 * kind.
 */
package com.obreno.cd2.careasyapps.certificates;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.bouncycastle.jce.provider.X509CRLParser;
import org.bouncycastle.openssl.PEMParser;

public class CeaCertificateFile {
    /**
     * Periods are in milliseconds, with a month counted as 31 days: six months is 186 days and
     * eighteen months is 558 days.
     */
    private final static long MONTH_MILLISECONDS = 2678400000L;
    private final static long DAY_MILLISECONDS = 86400000L;
    private final static long WEEK_MILLISECONDS = 604800000L;
    private final static long TEN_DAYS_MILLISECONDS = 864000000L;
    private final static long SIX_MONTH_MILLISECONDS = 16070400000L;
    private final static long EIGHTEEN_MONTH_MILLISECONDS = 48211200000L;

    /**
     * Set only from the file's last-modified time when the file is non-empty, or through
     * setModificationDate; every age comparison reads it.
     */
    private Date modificationDate;
    private boolean downloadPending = false;
    private final String filename;
    private String path;
    private final CeaCertificate type;
    private CeaEnvironment environment;
    private CeaCertificateCypher cypher;

    public CeaCertificateFile(File file, CeaCertificate type, CeaEnvironment environment, CeaCertificateCypher cypher) {
        filename = file.getName();
        this.path = file.getPath();
        this.type = type;
        this.environment = environment;
        this.cypher = cypher;
        verifyEntry();
    }

    public CeaCertificate getType() {
        return type;
    }

    public CeaEnvironment getEnvironment() {
        return environment;
    }

    public CeaCertificateCypher getCypher() {
        return cypher;
    }

    public void verifyEntry() {
        // The flag is cleared first, so each call re-evaluates from scratch. An empty or missing
        // file marks it pending without reading a date.
        downloadPending = false;
        File file = new File(getPath());
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    CeaLogger.v("verifyEntry: Unable to create Empty file");
                }
            } catch (IOException e) {
                CeaLogger.v(e, "verifyEntry: Unable to create Empty file");
            }
        }
        if (!(file.exists() && file.length() != 0)) {
            downloadPending = true;
        } else {
            modificationDate = new Date(file.lastModified());
            verifyDate();
        }
        verifyCryptoData();
    }

    private void verifyCryptoData() {
        // A file that passed the age check is still marked pending if it cannot be parsed.
        downloadPending = downloadPending || !isCryptoOk();
    }

    public boolean isCryptoOk() {
        switch (type) {
            case ECCRT:
            case HUCRT:
            case ICCRT:
                return isCryptoCertOK();
            // ECCRL : VCACRL : ICCRL : CSCRL : default
            default:
                return isCryptoCrlOK();
        }
    }

    private boolean isCryptoCrlOK() {
        File file = new File(getPath());
        X509CRLParser parser = new X509CRLParser();
        boolean isOk = false;

        try (InputStream in = new FileInputStream(file)) {
            parser.engineInit(in);
            // engineReadAll returns every CRL in the stream, and at least one is needed. Any read
            // or parse exception also yields false.
            if (!parser.engineReadAll().isEmpty()) {
                isOk = true;
            } else {
                CeaLogger.v("verifyCryptoCrl: empty crl " + filename + " " + cypher + " " + environment);
            }
        } catch (FileNotFoundException e) {
            CeaLogger.v("verifyCryptoCrl: FileNotFoundException " + filename + " " + cypher + " " + environment);
        } catch (Exception e) {
            CeaLogger.v("verifyCryptoCrl: IOException " + filename + " " + cypher + " " + environment);
        }
        return isOk;
    }

    private boolean isCryptoCertOK() {
        boolean isOk = false;
        File file = new File(getPath());

        if (file.length() != 0) {

            try (InputStream in = new FileInputStream(file)) {
                PEMParser parser = new PEMParser(new InputStreamReader(in));
                // Only the first PEM object is read, and any non-null object counts as success,
                // whatever its type.
                Object obj = parser.readObject();
                if (obj != null) {
                    isOk = true;
                } else {
                    CeaLogger.v("verifyCryptoCrl: null certificate " + filename + " " + cypher + " " + environment);
                }
            } catch (FileNotFoundException e) {
                CeaLogger.v("verifyCryptoCert: FileNotFoundException " + filename + " " + cypher + " " + environment);
            } catch (Exception e) {
                CeaLogger.v("verifyCryptoCert: IOException " + filename + " " + cypher + " " + environment);
            }
        }
        return isOk;
    }

    public void verifyDate() {
        if (!downloadPending) {
            // Example: ICCRL has lifespan ONE_DAY, so a file last modified 25 hours ago becomes
            // pending. CSCRL's ONE_WEEK lifespan falls to the default branch.
            switch (type.getLifespan()) {
                case CeaCertificate.SIX_MONTH:
                    if (System.currentTimeMillis() - modificationDate.getTime() > SIX_MONTH_MILLISECONDS) {
                        downloadPending = true;
                    }
                    break;
                case CeaCertificate.ONE_DAY:
                    if (System.currentTimeMillis() - modificationDate.getTime() > DAY_MILLISECONDS) {
                        downloadPending = true;
                    }
                    break;
                case CeaCertificate.TEN_DAYS:
                    if (System.currentTimeMillis() - modificationDate.getTime() > TEN_DAYS_MILLISECONDS) {
                        downloadPending = true;
                    }
                    break;
                default: // any other lifespan, INFINITE included, is refreshed weekly
                    if (System.currentTimeMillis() - modificationDate.getTime() > WEEK_MILLISECONDS) {
                        downloadPending = true;
                    }
                    break;
            }
        }
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return this.path;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public boolean isDownloadPending() {
        // Once pending, the flag is returned without rechecking, so it stays true until
        // verifyEntry is called again.
        if (!downloadPending) {
            verifyEntry();
        }
        return downloadPending;
    }

    public boolean isFileAvailableAndCryptoOk() {
        File file = new File(getPath());
        // Re-parses the file on every call instead of using the cached flag.
        return file.exists() && file.length() != 0 && isCryptoOk();
    }

    public boolean isCertificateExpirated() {
        if (!isFileAvailableAndCryptoOk())
            return true;

        // The expiration code is checked first, and the lifespan check is reached only for other
        // codes. VCACRL (expiration 4, lifespan SIX_MONTH) expires after 558 days, though
        // verifyDate already asks for a download after 186. CSCRL's ONE_MONTH expiration falls
        // through to false.
        if (type.getExpiration() == CeaCertificate.INFINITE) {
            // No expiration date
            return false;
        } else if (type.getExpiration() == CeaCertificate.ONE_WEEK) {
            // Expired once the specified period is over
            return System.currentTimeMillis() - modificationDate.getTime() > WEEK_MILLISECONDS;
        } else if (type.getLifespan() == CeaCertificate.SIX_MONTH) {
            return System.currentTimeMillis() - modificationDate.getTime() > EIGHTEEN_MONTH_MILLISECONDS;
        }

        return false;
    }
}
