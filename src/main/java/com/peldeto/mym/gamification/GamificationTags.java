/*
 * String constants for gamification: Action holds the codes sent to the gamification service, and
 * Label holds French display phrases. When global actions are registered, each Label constant is
 * paired with the Action constant of the same field name. Action also has codes with no Label,
 * which registerAllGlobalActions does not register. Values are what the SDK receives, so editing a
 * value changes the identifier it sees, while renaming a field does not.
 */
package com.peldeto.mym.gamification;

public final class GamificationTags {

	/**
	 * Private so the holder is never instantiated; only its nested constants are used.
	 */
	private GamificationTags() {
	}

	/**
	 * registerAllGlobalActions passes each phrase here together with the Action code of the same
	 * field name.
	 */
	public static final class Label {

		public static final String DISCOVER_CONTACT = "Contact et Assistance";
		public static final String DISCOVER_UNIVERSE = "l'univers Marque Exemple";
		public static final String LOCATE_CAR = "votre véhicule";
		/** Trip categorization */
		public static final String VIEW_TRIPS_STATS = "les Statistiques générales des trajets";
		public static final String VIEW_LIST_TRIPS = "la liste des trajets";
		public static final String VIEW_TRIP_DETAIL = "le détail d'un trajet";
		public static final String CATEGORIZE_TRIP = "un trajet";
		/** Vue d'ensemble du plan d'entretien */
		public static final String VIEW_MAINTENANCE_DETAILS = "le détail d'un entretien";
		public static final String VIEW_MAINTENANCE_DEZOOM = "le plan d'entretien (autre vue))";
		public static final String VIEW_MAINTENANCE_DEFAULT = "le plan d'entretien (vue par defaut)";
		/** VIEW_OFFERS **/
		public static final String VIEW_OFFERS = "mes offres et promotions";
		/** Trouver un point de vente **/
		public static final String SEARCH_DEALER = "un point de vente";
		public static final String FAVORITE_DEALER = "un point de vente favori";
		public static final String DISCOVER_ADVISOR = "les notes Marque Exemple Avis";
		public static final String DISCOVER_CAR_DOC_LIGHTS = "les voyants du tableau de bord";
		/** ADD_FUEL_PRICE **/
		public static final String ADD_FUEL_PRICE = "un prix de carburant";
		public static final String MAKE_DEALER_APPOINTMENT = "la prise de rendez-vous";
		public static final String REQUEST_DEALER_QUOTE = "un devis";
	}

	/**
	 * All the possible actions
	 */
	public static final class Action {

		/** HOME */
		public static final String DISCOVER_CONTACT = "discoverContact";
		public static final String DISCOVER_UNIVERSE = "discoverUniverse";
		public static final String LOCATE_CAR = "locateCar";

		public static final String DECLARE_MAINTENANCE = "declareMaintenance";

		/**
		 * Like DECLARE_MAINTENANCE, these two have no Label and are not among the globally
		 * registered actions.
		 */
		public static final String DECLARE_VIN = "declareVIN";
		/**
		 * triggerAuto with a null code sends the literal "launch", not this value.
		 */
		public static final String LAUNCH_APP = "launchApp";

		/** Contact & Assistance */
		public static final String CALL_BRAND = "callCitroen";
		public static final String CALL_DEALER = "callDealer";
		public static final String CALL_HELP = "callHelp";
		/** Trip categorization */
		public static final String VIEW_TRIPS_STATS = "viewJourneyStatistics";
		/**
		 * Field names and values differ here, e.g. VIEW_LIST_TRIPS sends
		 * "viewListJourneyStatistics", so match SDK data by value.
		 */
		public static final String VIEW_LIST_TRIPS = "viewListJourneyStatistics";
		public static final String VIEW_TRIP_DETAIL = "viewJourneyDetail";
		public static final String CATEGORIZE_TRIP = "categoriseJourney";
		/** Vue d'ensemble du plan d'entretien */
		public static final String VIEW_MAINTENANCE_DETAILS = "viewMaintenanceDetail";
		public static final String VIEW_MAINTENANCE_DEZOOM = "viewMaintenancePlanDezoom";
		public static final String VIEW_MAINTENANCE_DEFAULT = "viewMaintenancePlanDefault";

		/** App tierce */
		public static final String DISCOVER_APPS = "discoverApps";
		/** Recevoir les trajets */
		public static final String RECEIVE_TRIPS = "connectTrips";
		/** Choisir une adresse */
		public static final String SET_USER_ADDRESS = "setAddress";
		/** Choisir un numéro de téléphone */
		public static final String SET_USER_PHONE = "setPhone";
		/** VIEW_OFFERS **/
		public static final String VIEW_OFFERS = "viewOffers";
		/** Trouver un point de vente **/
		public static final String SEARCH_DEALER = "searchDealer";
		public static final String FAVORITE_DEALER = "favoriteDealer";
		public static final String DISCOVER_ADVISOR = "discoverAdvisor";
		public static final String DISCOVER_CAR_DOC_LIGHTS = "discoverLights";
		public static final String ADD_FUEL_PRICE = "addFuelPrice";
		/** Envoyer son avis sur un point de vente **/
		public static final String SUBMIT_ADVISOR_DEALER_REVIEW = "ScoreAdvisor";
		public static final String MAKE_DEALER_APPOINTMENT = "makeAppointment";
		/**
		 * The appointment sub-steps reuse the makeAppointment prefix with a suffix each and have
		 * no Label, so registerAllGlobalActions does not register them.
		 */
		public static final String DEALER_APPOINTMENT_TIME_SLOT_AGENDA = "makeAppointmentagenda";
		public static final String DEALER_APPOINTMENT_ADD_AGENDA = "makeAppointmentagendatel";
		public static final String DEALER_APPOINTMENT_CONFIRM = "makeAppointmentconfirm";
		public static final String REQUEST_DEALER_QUOTE = "requestQuote";
		/**
		 * Confirmation step of the quote flow, built the same way from the requestQuote prefix.
		 */
		public static final String DEALER_QUOTATION_CONFIRM = "requestQuoteconfirm";
	}
}
