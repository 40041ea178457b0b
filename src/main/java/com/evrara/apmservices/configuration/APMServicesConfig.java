package com.evrara.apmservices.configuration;

/**
 * Description: Ensembles des constantes pour la gestion des services de l'API.<br>
 */
public class APMServicesConfig {

    /* ----- Batterie API ----- */

    /**
     * Indicateur de version de batterie.
     */
    public static final String APM_API_VERSION                       = "3.0";

    /* ----- Exceptions ----- */

    /**
     * Indicateur de réussite de la requête.
     */
    public static final int APM_EXCEPTION_NO_ERROR =  0;
    /**
     * Indicateur d'erreur de serveur.
     */
    public static final int APM_EXCEPTION_ERROR_SERVER =  1;
    /**
     * Indicateur du type d'erreur "unauthorized" (401).
     */
    public static final int APM_EXCEPTION_ERROR_401 =  401;
    /**
     * Indicateur d'erreur de type 404 : error_CODE_HTTP_NOT_FOUND.
     */
    public static final int APM_EXCEPTION_ERROR_404 =  404;
    /**
     * Indicateur d'erreur de type 500 : error_CODE_HTTP_INTERNAL_SERVER_ERROR.
     */
    public static final int APM_EXCEPTION_ERROR_500 =  500;
    /**
     * Indicateur d'erreur de token invalide.
     */
    public static final int APM_EXCEPTION_INVALID_TOKEN =  2;
    /**
     * Indicateur d'erreur du mode test.
     */
    public static final int APM_EXCEPTION_MODE_TEST =  5;
    /**
     * Indicateur d'exception d'absence de connexion : error_NO_NETWORK.
     */
    public static final int APM_EXCEPTION_NO_NETWORK =  -100;
    /**
     * Indicateur d'exception d'erreur inconnue.
     */
    public static final int APM_EXCEPTION_UNKNOWN_ERROR =  -101;
    /**
     * Indicateur d'exception d'erreur lors du chargement du service.
     */
    public static final int APM_EXCEPTION_SERVICE_LOADING =  -102;
    /**
     * Indicateur d'exception service non activé.
     */
    public static final int APM_EXCEPTION_SERVICE_NOT_ACTIVE =  -103;
    /**
     * Indicateur d'exception de configuration du service lors de l'appel d'une méthode de la librairie.
     */
    public static final int APM_EXCEPTION_CONFIG =-105;
    /**
     * Indicateur d'exception de compte utilisateur non connecté.
     */
    public static final int APM_EXCEPTION_ACCOUNT_NOT_CONNECTED =  -106;
    /**
     * Indicateur d'exception d'URL sans scheme HTTP ou HTTPS.
     */
    public static final int APM_EXCEPTION_URL_HTTP_INVALID =   -108;
    /**
     * Indicateur d'exception opt_in de l'utilisateur négatif.
     */
    public static final int APM_EXCEPTION_OPT_IN_NOT_ACCEPTED =  -109;
    /**
     * Indicateur d'exception d'action introuvable : error_ACTION_NOT_FOUND.
     */
    public static final int APM_EXCEPTION_ACTION_NOT_FOUND = -110;
    /**
     * Indicateur de statut du device en ligne.
     */
    public static final int APM_DEVICE_STATUS_OK             =   0;
    /**
     * Indicateur de statut du device en mode anonymisé.
     */
    public static final int APM_DEVICE_STATUS_ANONYMOUS      =   1;
    /**
     * Indicateur de statut du device en optin OFF.
     */
    public static final int APM_DEVICE_STATUS_OPTIN_OFF      =   2;
    /**
     * Indicateur de statut du device sans statut.
     */
    public static final int APM_DEVICE_STATUS_NOT_SET        =  -1;
    /**
     * Indicateur de lancement de la table de marques CNIL.
     */
    public static final int APM_SHOW_PAGE_CNIL               =   1;
    /**
     * Indicateur de lancement de la page des CGU.
     */
    public static final int APM_SHOW_PAGE_CGU                =   2;
    /**
     * Indicateur de lancement de la page des mentions.
     */
    public static final int APM_SHOW_PAGE_MENTIONS           =   3;
    /**
     * Indicateur de lancement de la page d'aide.
     */
    public static final int APM_SHOW_PAGE_HELPER             =   4;
    /**
     * Indicateur de lancement de l'action d'affichage du tuto.
     */
    public static final int APM_SHOW_PAGE_TUTO               =   5;
    /**
     * Indicateur de lancement de l'interstitiel.
     */
    public static final int APM_SHOW_PAGE_INTERSTITIAL       =   6;
    /**
     * Indicateur de lancement de la page d'onboarding.
     */
    public static final int APM_SHOW_PAGE_APP_ONBOARDING     =   7;
    /**
     * Indicateur de mention de l'application.
     */
    public static final int APM_SHOW_PAGE_APP_MENTION        =   8;
    /**
     * Indicateur de lancement du tuto de l'application.
     */
    public static final int APM_SHOW_PAGE_APP_TUTORIAL       =   9;
    /**
     * Indicateur de lancement de l'interstitiel de l'application.
     */
    public static final int APM_SHOW_PAGE_APP_INTERSTITIAL   =   10;
    /**
     * Type de baton de position initial progressif à appliquer à l'utilisateur.
     */
    public static final int APM_PARTNER_LEVEL_INITIAL        =   1;
    /**
     * Type de baton de position standard progressif à appliquer à l'utilisateur.
     */
    public static final int APM_PARTNER_LEVEL_STANDARD       =   2;
    /**
     * Type de baton de position premium progressif à appliquer à l'utilisateur.
     */
    public static final int APM_PARTNER_LEVEL_PREMIUM        =   3;
    /**
     * Indicateur de statut "burn" du point collecteur disponible.
     */
    public static final int APM_BURN_STATUS_ISSUED      = 0;
    /**
     * Indicateur de statut "burn" du point collecteur utilisé.
     */
    public static final int APM_BURN_STATUS_USED        = 1;
    /**
     * Indicateur de statut "burn" du point annulé.
     */
    public static final int APM_BURN_STATUS_CANCELED    = 2;
    /**
     * Indicateur de statut "burn" du point expiré.
     */
    public static final int APM_BURN_STATUS_EXPIRED     = 3;
    /**
     * Indicateur de statut "burn" du point indéfini.
     */
    public static final int APM_BURN_STATUS_UNDEFINED   = -1;
    /**
     *  Indicateur de genre "M.".
     */
    public static final int APM_K_USER_GENDER_M = 2;
    /**
     *  Indicateur de genre "Mme".
     */
    public static final int APM_K_USER_GENDER_MME = 1;

    // Tokens & Identifiers

    /**
     * Politique de cache des triggers : toujours stocker.
     */
    public static final int APM_TRIGGER_CACHE_POLICY_STORE_ALWAYS = 0;
    /**
     * Politique de cache des triggers : ignorer.
     */
    public static final int APM_TRIGGER_CACHE_POLICY_DISCARD = -1;
    /**
     * Indicateur de consommation des points du solde.
     */
    public static final int           APM_GIFT_NATURE_POINTS                  = 1;
    /**
     * Indicateur de cadeau de nature statut.
     */
    public static final int           APM_GIFT_NATURE_STATUS                  = 2;
    /**
     * Indicateur d'acceptation de participation au programme.
     */
    public static final int APM_DEVICE_OPT_IN_ACCEPT    = 0;
    /**
     * Indicateur de refus de participation au programme.
     */
    public static final int APM_DEVICE_OPT_IN_REFUSE    = 1;
    /**
     * Indicateur de valeur de l'opt_in non défini.
     */
    public static final int APM_DEVICE_OPT_IN_NOT_SET  = -1;
    /**
     * Identifiant de classe global.
     */
    public static final String APM_CLASS_ID_GLOBAL            = "global";
    /**
     * URL de l'API de sandbox.
     */
    public static final String APM_URL_API_SANDBOX                    = "https://api-sandbox.loyaltyservice.example/";
    /**
     * URL de l'API de production.
     */
    public static final String APM_URL_API_PROD                     = "https://api.loyaltyservice.example/";

    // ENUM

    /**
     * Indicateur pour utilisateur anonyme (de type WalkThrough réalisé offline).
     */
    public static final int APM_WALKTHROUGH_STATUS_OFFLINE = 0;
    /**
     * Indicateur pour utilisateur non anonyme
     */
    public static final int APM_WALKTHROUGH_STATUS_ONLINE = 1;
    /**
     * Indicateur d'ouverture de page après connexion au compte utilisateur.
     */
    public static final int APM_PAGE_TARGET_ONLY_CONNECTED = 1;
    /**
     * Indicateur d'ouverture de page sans connexion au compte utilisateur.
     */
    public static final int APM_PAGE_TARGET_ONLY_NOT_CONNECTED = 0;
    /**
     * Indicateur d'ouverture de page avant/après connexion au compte utilisateur.
     */
    public static final int APM_PAGE_TARGET_BOTH = 2;
    /**
     * Indicateur générosité systématique.
     */
    public static final int APM_GENEROSITY_TYPE_SYSTEMATIC                 = 1;
    /**
     * Indicateur générosité suggérée.
     */
    public static final int APM_GENEROSITY_TYPE_SUGGESTED                  = 2;
    /**
     * Indicateur générosité automatique.
     */
    public static final int APM_GENEROSITY_TYPE_AUTOMATIC                  = 3;
    /**
     * Indicateur de mode "comment ça marche" via une WebView.
     */
    public static final int APM_HOW_WORKS_TYPE_WEBVIEW                 = 1;
    /**
     * Indicateur de mode "comment ça marche" à partir des actions du programme.
     */
    public static final int APM_HOW_WORKS_TYPE_ACTIONS                 = 2;
    /**
     * Indicateur de mode "comment ça marche" à partir des cadeaux du programme.
     */
    public static final int APM_HOW_WORKS_TYPE_GIFTS                   = 3;
    /**
     * Indicateur type de cadeaux "Texte".
     */
    public static final int                APM_GIFT_TYPE_TEXT                      = 1;
    /**
     * Indicateur type de cadeaux "Code-barres".
     */
    public static final int                APM_GIFT_TYPE_BARCODE                   = 2;
    /**
     * Indicateur type de cadeaux "Object".
     */
    public static final int                APM_GIFT_TYPE_OBJECT                    = 3;
    /**
     * Indicateur type de cadeaux "URL".
     */
    public static final int                APM_GIFT_TYPE_URL                       = 4;
    /**
     * Indicateur type de cadeaux "Email".
     */
    public static final int                APM_GIFT_TYPE_EMAIL                       = 5;
    /**
     * Indicateur de publicité de type news.
     */
    public static final int APM_AD_TYPE_NEWS                       = 4;
    /**
     * Indicateur de publicité de type bonus.
     */
    public static final int APM_AD_TYPE_BONUS                      = 3;
    /**
     * Indicateur de publicité de type specials.
     */
    public static final int APM_AD_TYPE_SPECIALS                   = 5;

    // Configuration

    /**
     * Indicateur de configuration du format de date par défaut (peut être personnalisé).
     */
    public static final String APM_DEFAULT_DATE_FORMAT   = "dd/MM/yyyy";
    /**
     * Indicateur de lancement de la page web du service.
     */
    public static final String APM_URL_SITE_APPSMILES = "http://www.loyaltyservice.example";

}
